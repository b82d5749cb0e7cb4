package unnamed;

import android.app.Activity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Keeps the record stores in memory by name and saves a store to a file of the app (in the
 * activity's files folder, when there is one) each time a record is added; a store not in memory
 * is read back from its file when it is opened.
 */
public final class StoreListener {

	private Hashtable stores = new Hashtable();

	public static String getDefaultName() {
		return "default";
	}

	private static File fileOf(String name) {
		Activity activity = GameActivity.instance;
		if (activity == null) {
			return null;
		}
		return new File(activity.getFilesDir(), name + ".rms");
	}

	/**
	 * Opens the named store, reading it from its file when it is not in memory. A store that is
	 * nowhere is made when create is true; otherwise a RecordStoreException is thrown.
	 */
	public synchronized RecordStoreBase openStore(String name, boolean create) throws RecordStoreException {
		RecordStoreFile store = (RecordStoreFile) stores.get(name);
		if (store == null) {
			store = new RecordStoreFile(this, name);
			File file = fileOf(name);
			if (file != null && file.exists()) {
				try {
					DataInputStream dis = new DataInputStream(new FileInputStream(file));
					try {
						int count = store.readHeader(dis);
						for (int i = 0; i < count; i++) {
							store.readRecordFrom(dis);
						}
					} finally {
						dis.close();
					}
				} catch (Exception e) {
					throw new RecordStoreException(name);
				}
			} else if (!create) {
				throw new RecordStoreException(name);
			}
			stores.put(name, store);
		}
		store.setOpen(true);
		return store;
	}

	public synchronized void deleteStore(String name) throws RecordStoreException {
		Object store = stores.remove(name);
		File file = fileOf(name);
		boolean onFile = file != null && file.exists();
		if (onFile) {
			file.delete();
		}
		if (store == null && !onFile) {
			throw new RecordStoreException(name);
		}
	}

	/** Every record is read when the store opens, so there is nothing more to load here. */
	public void onRecordRequested(RecordStoreFile store, int id) {
	}

	/** Saves the whole store to its file: the header, then every record in id order. */
	public void onRecordAdded(RecordStoreFile store, int id) {
		try {
			File file = fileOf(store.getName());
			if (file == null) {
				return;
			}
			DataOutputStream dos = new DataOutputStream(new FileOutputStream(file));
			try {
				store.writeHeader(dos);
				Enumeration e = store.enumerateRecords().records.elements();
				while (e.hasMoreElements()) {
					store.writeRecord(dos, ((Record2) e.nextElement()).id);
				}
			} finally {
				dos.close();
			}
		} catch (Exception e) {
		}
	}
}
