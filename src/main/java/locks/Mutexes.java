/*
 * Holds fifteen static ThreadPoolHolder objects, lockA through lockO, each built with the argument
 * 2 when the class is initialised. All of them except lockH are final; lockH can be reassigned, so
 * code that reads it may get a replacement object. RestrictTo with LIBRARY_GROUP marks the class
 * for use only inside its own library group.
 */
package locks;

import androidx.annotation.RestrictTo;

import app.threads.ThreadPoolHolder;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public final class Mutexes {

    public static final ThreadPoolHolder lockA = new ThreadPoolHolder(2);

    public static final ThreadPoolHolder lockB = new ThreadPoolHolder(2);

    public static final ThreadPoolHolder lockC = new ThreadPoolHolder(2);

    public static final ThreadPoolHolder lockD = new ThreadPoolHolder(2);

    public static final ThreadPoolHolder lockE = new ThreadPoolHolder(2);

    public static final ThreadPoolHolder lockF = new ThreadPoolHolder(2);

    public static final ThreadPoolHolder lockG = new ThreadPoolHolder(2);

    public static ThreadPoolHolder lockH = new ThreadPoolHolder(2);

    public static final ThreadPoolHolder lockI = new ThreadPoolHolder(2);

    public static final ThreadPoolHolder lockJ = new ThreadPoolHolder(2);

    public static final ThreadPoolHolder lockK = new ThreadPoolHolder(2);

    public static final ThreadPoolHolder lockL = new ThreadPoolHolder(2);

    public static final ThreadPoolHolder lockM = new ThreadPoolHolder(2);

    public static final ThreadPoolHolder lockN = new ThreadPoolHolder(2);

    public static final ThreadPoolHolder lockO = new ThreadPoolHolder(2);
}
