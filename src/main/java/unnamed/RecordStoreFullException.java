/*
 * Thrown by RecordStoreFile.addRecord for records over 1048576 bytes.
 */
package unnamed;

public final class RecordStoreFullException extends RecordStoreException
{
}
