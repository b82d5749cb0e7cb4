/*
 * Keeps records in memory as byte arrays keyed by integer id, and the open flag guards most
 * operations. A StoreListener is told about each added record and is asked before a lookup fails.
 * Records read and write in a fixed binary layout: the header first, then one block per record.
 * After an add, every registered RecordEnumerator is rebuilt. Methods that touch the table lock on
 * this instance.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class RecordStoreFile extends RecordStoreBase {

	private StoreListener listener2;
	private String name;
	private Hashtable records;
	private long lastModified = 0;
	private int lastRecordId = 0;
	private int numRecords = 0;
	private int version = 0;
	private transient boolean open;
	/**
	 * Six bytes that writeHeader emits and readHeader requires at the start of the stream.
	 */
	private static byte[] magic = { 77, 73, 68, 82, 77, 83 };
	/**
	 * Holds the EnumeratorHandle objects that RecordEnumerator's constructor adds; closeStore
	 * empties it.
	 */
	transient Vector enumerators = new Vector();

	RecordStoreFile(StoreListener listener) {
		records = new Hashtable();
		listener2 = listener;
	}

	RecordStoreFile(StoreListener listener, String name) {
		records = new Hashtable();
		listener2 = listener;
		// Names longer than 32 characters are cut to their first 32.
		if (name.length() <= 32) {
			this.name = name;
		} else {
			this.name = name.substring(0, 32);
		}
		open = false;
	}

	/**
	 * Only kinds 1, 3 and 4 rebuild the registered enumerators; addRecord passes 1.
	 */
	private void rebuildEnumerators(int kind) {
		if (enumerators != null) {
			Enumeration enummerationElements = enumerators.elements();
			while (enummerationElements.hasMoreElements()) {
				EnumeratorHandle handle = (EnumeratorHandle) enummerationElements.nextElement();
				switch (kind) {
				case 1:
					handle.enumerator.rebuild();
					break;
				case 3:
					handle.enumerator.rebuild();
					break;
				case 4:
					handle.enumerator.rebuild();
				}
			}
		}
	}

	@Override
	public final int getNextRecordId() throws RecordStoreNotOpenException {
		if (!open) {
			throw new RecordStoreNotOpenException();
		}
		if (!open) {
			throw new RecordStoreNotOpenException();
		}
		RecordEnumerator enm = new RecordEnumerator(this);
		synchronized (this) {
			// Ids are never reused, because lastRecordId only grows: addRecord adds one and
			// readRecordFrom raises it to the largest id loaded. For example, a lastRecordId of 5
			// gives 6.
			return lastRecordId + 1;
		}
	}

	@Override
	public final int getRecordSize(int id) throws RecordNotFoundException, RecordStoreNotOpenException {
		if (!open) {
			throw new RecordStoreNotOpenException();
		}
		synchronized (this) {
			byte[] data = (byte[]) records.get(id);
			if (data == null) {
				// The listener gets one chance to supply the record, and the table is checked
				// again before the lookup fails.
				listener2.onRecordRequested(this, id);
				data = (byte[]) records.get(id);
				if (data == null) {
					throw new RecordNotFoundException();
				}
			}
			return data.length;
		}
	}

	@Override
	public final int readRecord(int id, byte[] dest) throws RecordNotFoundException, RecordStoreNotOpenException {
		int data_size;
		// There is no open check here, but getRecordSize throws when the store is closed. dest
		// must hold at least the record's size.
		synchronized (this) {
			data_size = getRecordSize(id);
			byte[] rec = (byte[]) records.get(id);
			System.arraycopy(rec, 0, dest, 0, data_size);
		}
		rebuildEnumerators(2);
		return data_size;
	}

	final int readHeader(DataInputStream dis) throws IOException {
		// Any byte that differs from magic rejects the stream with an IOException.
		for (int i = 0; i < magic.length; i++) {
			if (dis.read() != magic[i]) {
				throw new IOException();
			}
		}
		// These three bytes match the 3, 0, 0 that writeHeader writes.
		dis.read();
		dis.read();
		dis.read();
		name = dis.readUTF();
		lastModified = dis.readLong();
		version = dis.readInt();
		dis.readInt();
		dis.readByte();
		// The count read here is how many record blocks follow, each read by readRecordFrom.
		numRecords = dis.readInt();
		return numRecords;
	}

	@Override
	public final int addRecord(byte[] data, int len) throws RecordStoreException {
		if (!open) {
			throw new RecordStoreNotOpenException();
		}
		// A null data with len 0 stores an empty record.
		if ((data == null) && (len > 0)) {
			throw new NullPointerException();
		}
		// Records are limited to 1048576 bytes.
		if (len > 1048576) {
			throw new RecordStoreFullException();
		}
		if (!open) {
			throw new RecordStoreNotOpenException();
		}

		RecordEnumerator enum2 = new RecordEnumerator(this);
		// The first len bytes are copied, so later changes to the caller's array leave the record
		// as it was.
		byte[] temp = new byte[len];
		if (data != null) {
			System.arraycopy(data, 0, temp, 0, len);
		}
		int oldNextRecordId;
		synchronized (this) {
			// Taking the id, storing the record and updating the counters all happen under one
			// lock, so two adds cannot get the same id.
			oldNextRecordId = getNextRecordId();
			records.put(oldNextRecordId, temp);
			int i = version;
			version = (i + 1);
			lastModified = System.currentTimeMillis();
			lastRecordId += 1;
			numRecords += 1;
		}
		// The listener and the enumerators are notified after the lock is released.
		listener2.onRecordAdded(this, oldNextRecordId);
		rebuildEnumerators(1);
		return oldNextRecordId;
	}

	@Override
	public final String getName() throws RecordStoreNotOpenException {
		if (!open) {
			throw new RecordStoreNotOpenException();
		}
		return name;
	}

	@Override
	public final RecordEnumerator enumerateRecords() throws RecordStoreNotOpenException {
		if (!open) {
			throw new RecordStoreNotOpenException();
		}
		return new RecordEnumerator(this);
	}

	@Override
	public final void closeStore() throws RecordStoreNotOpenException {
		if (!open) {
			throw new RecordStoreNotOpenException();
		}
		// Dropped enumerators are no longer rebuilt; after this every guarded call throws until
		// setOpen(true) is called.
		if (enumerators != null) {
			enumerators.removeAllElements();
		}
		open = false;
	}

	/**
	 * Reads the block that writeRecord produces: the id, an unused int, the size and then the
	 * bytes. numRecords comes from readHeader, not from here.
	 */
	final void readRecordFrom(DataInputStream dis) throws IOException {
		int id = dis.readInt();
		// Raising lastRecordId to the largest loaded id keeps later ids from overwriting loaded
		// records.
		if (id > lastRecordId) {
			lastRecordId = id;
		}
		dis.readInt();
		int size = dis.readInt();
		byte[] data = new byte[size];
		dis.readFully(data, 0, data.length);
		records.put(id, data);
	}

	/**
	 * Writes fields in the same order readHeader reads them.
	 */
	final void writeHeader(DataOutputStream dos) throws IOException {
		dos.write(magic);
		dos.write(3);
		dos.write(0);
		dos.write(0);
		dos.writeUTF(name);
		dos.writeLong(lastModified);
		dos.writeInt(version);
		dos.writeInt(0);
		dos.writeByte(0);
		dos.writeInt(numRecords);
	}

	final void writeRecord(DataOutputStream dos, int id) throws IOException {
		dos.writeInt(id);
		dos.writeInt(0);
		try {
			// getRecord returns null for an empty record, which is written as size 0.
			byte[] data = getRecord(id);
			if (data == null) {
				dos.writeInt(0);
			} else {
				dos.writeInt(data.length);
				dos.write(data);
			}
		} catch (RecordStoreException e) {
			// Store errors, including a closed store, surface as IOException.
			throw new IOException();
		}
	}

	final void setOpen(boolean isOpen) {
		open = isOpen;
	}

	public final boolean isOpen() {
		return open;
	}

	@Override
	public final byte[] getRecord(int id) throws RecordNotFoundException, RecordStoreNotOpenException {
		if (!open) {
			throw new RecordStoreNotOpenException();
		}
		synchronized (this) {
			// A zero-length record is returned as null instead of an empty array.
			byte[] data = new byte[getRecordSize(id)];
			readRecord(id, data);
			return data.length > 0 ? data : null;
		}
	}
	
	@Override
	public final int getNumRecords() throws RecordStoreNotOpenException{
		if (!open) {
			throw new RecordStoreNotOpenException();
		}
		return numRecords;
	}
}
