/*
 * Process-wide ReentrantReadWriteLock shared through a public static field.
 */
package lock;

import java.util.concurrent.locks.ReentrantReadWriteLock;

public class RwLockHolder {
    public static ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

}
