/*
 * Wraps one shared Random with the default seed, so all filter draws come from a single sequence;
 * gaussian scales a standard normal draw by stdDev and shifts it by mean.
 */
package unnamed;

import java.util.Random;

/**
 * Random numbers of the particle filter.
 */
public final class RandomSource {

    private static final Random random = new Random();

    private RandomSource() {
    }

    public static double gaussian(double mean, double stdDev) {
        return mean + stdDev * random.nextGaussian();
    }

    /**
     * bound must be positive, as Random.nextInt requires.
     */
    public static int nextInt(int bound) {
        return random.nextInt(bound);
    }

    public static double nextDouble() {
        return random.nextDouble();
    }
}
