/*
 * Takes a snapshot of a store's records as Record2 entries in ascending id order. It also
 * registers with the store so that it is rebuilt after records are added.
 */
package unnamed;

import java.util.Vector;

public final class RecordEnumerator {

	public int recordId;
	
	public RecordStoreFile store;
	
	public Vector records;

	RecordEnumerator(RecordStoreFile store)
	{
		this.store = store;
		records = new Vector();
		store.enumerators.addElement(new EnumeratorHandle(this));
		rebuild();
	}
	
	public final void rebuild()
	{
		records.removeAllElements();
		int recordCount = 0;
		int id = 1;
		// The lock is the store object itself, so no store operation can change the records while
		// the scan runs.
		synchronized (store)
		{
			try
			{
				// Ids can have gaps. For example, with ids 1 and 3 and a count of two, id 1 is
				// found, id 2 is skipped and id 3 is found.
				while (recordCount < store.getNumRecords())
				{
					try
					{
						byte[] data = store.getRecord(id);
						recordCount++;
						Record2 record = new Record2();
		                record.id = id;
		                record.data = data;
		                records.add(record);
					}
					catch (RecordNotFoundException rnfe)
					{
						id++;
						continue;
					}
					id++;
				}
			}
			catch (RecordStoreException rse)
			{
			}
		}
	}
}
