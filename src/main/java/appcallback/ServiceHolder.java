package appcallback;

public class ServiceHolder {

    public interface ServiceMarker {
    }

    public static ServiceMarker instance;

    /**
     * Overwrites the static instance. The last constructed holder wins.
     */
    public ServiceHolder(ServiceMarker marker) {

        instance = marker;

    }


}
