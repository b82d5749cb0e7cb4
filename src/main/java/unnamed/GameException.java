package unnamed;

/**
 * Thrown by GameLogic.start(); GameActivity catches and ignores it.
 */
public class GameException extends Exception
{
	public GameException(){
		
	}
	
	public GameException(String s){
		super(s);
	}
}
