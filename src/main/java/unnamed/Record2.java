/*
 * Pairs a record id with its bytes; filled by RecordEnumerator.rebuild.
 */
package unnamed;

public final class Record2 {

	int id;
	
	public byte[] data;
	
	Record2(){}
}
