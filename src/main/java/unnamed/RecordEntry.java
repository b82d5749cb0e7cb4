/*
 * Holds an id, name, major, minor and flags for one entry, and provides two static helpers that
 * store and read a single byte array as the record of a named store. Both helpers create the
 * shared store listener on first use. saveRecord replaces the store's contents, and loadRecord
 * reads back its first record.
 */
package unnamed;

public final class RecordEntry {
	public RecordEntry() {

	}

	public RecordEntry(final int id, final String name, final int major, final int minor, final int flags) {
		this.id = id;
		this.name = name;
		this.major = major;
		this.minor = minor;
		this.flags = flags;
	}

	boolean valid;
	int id;
	public String name;
	public int major;
	public int minor;
	int flags;

	/**
	 * Deletes any existing store first so the new data becomes its only record; a failed delete,
	 * such as for a store that does not exist, is ignored.
	 */
	public final static boolean saveRecord(String name, byte[] data) {
		boolean ok = true;

		try {
			if (RecordStoreBase.listener == null)
				RecordStoreBase.listener = new StoreListener();
			RecordStoreBase.listener.deleteStore(name);
		} catch (Exception e) {

		}

		RecordStoreBase store = null;

		try {
			if (RecordStoreBase.listener == null)
				RecordStoreBase.listener = new StoreListener();
			store = RecordStoreBase.listener.openStore(name, true);

			store.addRecord(data, data.length);

			store.closeStore();
		} catch (Exception e) {
			// On any failure the store is closed and deleted again so no partial store remains,
			// and false is returned.
			if (store != null)
				try {
					store.closeStore();
				} catch (Exception e2) {

				}

			try {
				if (RecordStoreBase.listener == null)
					RecordStoreBase.listener = new StoreListener();
				RecordStoreBase.listener.deleteStore(name);
			} catch (Exception e2) {

			}

			ok = false;
		}

		return ok;
	}

	/**
	 * Returns the first record's bytes, or null if anything throws, including when the store has
	 * no record. The store is closed in the finally block whenever it was opened.
	 */
	public static byte[] loadRecord(String name) {
		RecordStoreBase store = null;
		byte[] data;

		try {
			if (RecordStoreBase.listener == null)
				RecordStoreBase.listener = new StoreListener();
			store = RecordStoreBase.listener.openStore(name, false);

			RecordEnumerator records = store.enumerateRecords();

			if (!records.store.isOpen())
				throw new RecordStoreNotOpenException();
			if (records.recordId >= records.records.size())
				throw new RecordNotFoundException();
			data = ((Record2) records.records.elementAt(records.recordId)).data;

			records.recordId++;

			return data;
		} catch (Exception e) {
			return null;
		} finally {
			if (store != null)
				try {
					store.closeStore();
				} catch (Exception e) {

				}
		}
	}

}
