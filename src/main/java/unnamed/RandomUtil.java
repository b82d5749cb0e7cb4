/*
 * Draws non-negative pseudo-random ints from one shared generator; nextRandomInRange yields min to
 * max-1 and needs max greater than min.
 */
package unnamed;

import java.util.Random;

public final class RandomUtil {
    private static Random random = new Random();
    
    public static int nextRandom() {
        return (random.nextInt()>>>1)%10000;
    }

    public static int nextRandomInRange(int min, int max) {
        int d = max-min;
        return (random.nextInt()>>>1)%d+min;
    }
}
