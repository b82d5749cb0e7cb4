/*
 * Thrown when an id has no data, even after the listener is asked.
 */
package unnamed;

public final class RecordNotFoundException extends RecordStoreException {
}
