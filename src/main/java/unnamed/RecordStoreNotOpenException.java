/*
 * Thrown by RecordStoreFile calls made while the store is closed.
 */
package unnamed;

public final class RecordStoreNotOpenException extends RecordStoreException
{
}
