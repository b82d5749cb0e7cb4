package unnamed;

/**
 * The base of the record store errors (not open, not found, full, bad argument).
 */
public class RecordStoreException extends Exception
{
	public RecordStoreException(){
		
	}
	
	public RecordStoreException(String s){
		super(s);
	}
}
