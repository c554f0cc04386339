/*
 * Serializable status holder: a status of 0 counts as success, and the message defaults to an
 * empty string.
 */
package app.model2;

import java.io.Serializable;

public class StatusInfo implements Serializable {
    public int status;
    public String message = "";

    public boolean isOk() {
        return status == 0;
    }
}
