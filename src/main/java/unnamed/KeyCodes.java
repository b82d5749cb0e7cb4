package unnamed;

/**
 * The key codes that GameState.toGameKey maps to game keys: indexes 0 to 4 give up, down, left,
 * right and fire (keys 1 to 5), indexes 5 to 8 give game keys 9 to 12. The codes are the ones
 * GameSurfaceView hands on: 1 to 5 for the d-pad, the digit characters '1', '3', '7', '9' for
 * the four others.
 */
public final class KeyCodes {

	public static int[] keys = { 1, 2, 3, 4, 5, 49, 51, 55, 57 };
}
