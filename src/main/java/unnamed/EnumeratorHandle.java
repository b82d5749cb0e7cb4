/*
 * Lets RecordStoreFile hold registered RecordEnumerator instances and rebuild them later.
 */
package unnamed;

public final class EnumeratorHandle {

	final RecordEnumerator enumerator;
	
	EnumeratorHandle(RecordEnumerator enumerator)
	{
		this.enumerator = enumerator;
	}
}
