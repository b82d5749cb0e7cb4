/*
 * Reports milliseconds since this class was loaded; the int cast wraps to negative after about
 * 24.8 days.
 */
package unnamed;

public final class Clock {
    private static long startTime;
    static {
        startTime = System.currentTimeMillis();
    }
    
    public static int elapsedMillis() {
        return (int)(System.currentTimeMillis() - startTime);
    }
}
