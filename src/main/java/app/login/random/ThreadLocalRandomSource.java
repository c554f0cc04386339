/*
 * A RandomSource backed by ThreadLocalRandom, so each thread draws from its own generator with no
 * shared state between threads.
 */
package app.login.random;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import logger.AppLogger;
import random.RandomSource;

public final class ThreadLocalRandomSource extends RandomSource {

    @Override
    public int nextInt(final int origin, final int bound) {
        // bound is exclusive, and ThreadLocalRandom throws IllegalArgumentException when origin is
        // not below bound.
        return ThreadLocalRandom.current().nextInt(origin, bound);
    }

    @Override
    public Random getRandom() {
        final Random random = ThreadLocalRandom.current();
        AppLogger.requireValue(random, "ThreadLocalRandom.current()");
        return random;
    }
}
