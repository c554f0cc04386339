package holder;

/**
 * Interface fields are implicitly public static final, so INSTANCE is created once.
 */
public class Holder {

    // Holds the shared instance, created on first access.
    public interface InstanceHolder {
        Holder INSTANCE = new Holder();
    }

}
