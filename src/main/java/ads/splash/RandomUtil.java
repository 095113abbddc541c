/*
 * One shared Random serves every nextInt call, including AdUtil.randomIndexes.
 */
package ads.splash;

import java.util.Random;

public class RandomUtil {
    private static final Random random = new Random();

    /**
     * Uniform in 0..n-1.
     */
    public static int nextInt(int n) {
        return random.nextInt(n);
    }
}
