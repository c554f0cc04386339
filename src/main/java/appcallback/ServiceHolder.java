package appcallback;

import android.os.Bundle;

public class ServiceHolder {

    /**
     * The login module's handlers: start the login UI for a request, clear local state on logout.
     */
    public interface ServiceMarker {
        void onLoginRequest(Bundle args);

        void logout();
    }

    public static ServiceMarker instance;

    /**
     * Overwrites the static instance. The last constructed holder wins.
     */
    public ServiceHolder(ServiceMarker marker) {

        instance = marker;

    }


}
