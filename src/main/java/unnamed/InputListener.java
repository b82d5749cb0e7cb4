/*
 * Declares the two input callbacks: a touch point and a key code.
 */
package unnamed;

public interface InputListener {
    public abstract void onTouch(int[] paramArrayOfInt);

    public abstract void onKey(int paramInt);
}
