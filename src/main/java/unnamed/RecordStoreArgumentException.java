/*
 * RecordStoreException subtype, built with or without a message.
 */
package unnamed;

public final class RecordStoreArgumentException extends RecordStoreException
{
	public RecordStoreArgumentException(){
		
	}
	
	public RecordStoreArgumentException(String s){
		super(s);
	}
}
