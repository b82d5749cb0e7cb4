/*
 * Declares the record store operations with placeholder results. Ids, sizes and counts return -1,
 * records and enumerators return null, and getName returns the listener's default name.
 * RecordStoreFile overrides each of these.
 */
package unnamed;

public class RecordStoreBase {
	
	/**
	 * Static and shared by every store; RecordStoreFile keeps its own listener for each instance.
	 */
	public static StoreListener listener;

	public int getNextRecordId() throws RecordStoreNotOpenException {
		return -1;
	}

	public int getRecordSize(int id) throws RecordNotFoundException, RecordStoreNotOpenException {
		return -1;
	}

	public int readRecord(int id, byte[] data) throws RecordNotFoundException, RecordStoreNotOpenException {
		return -1;
	}

	public int addRecord(byte[] data, int len) throws RecordStoreException {
		return -1;
	}

	public String getName() throws RecordStoreNotOpenException {
		return StoreListener.getDefaultName();
	}

	public RecordEnumerator enumerateRecords() throws RecordStoreNotOpenException {
		return null;
	}

	public void closeStore() throws RecordStoreNotOpenException {
	}

	public byte[] getRecord(int id) throws RecordNotFoundException, RecordStoreNotOpenException {
		return null;
	}
	
	public int getNumRecords() throws RecordStoreNotOpenException{
		return -1;
	}
}
