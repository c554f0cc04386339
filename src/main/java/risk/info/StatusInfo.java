/*
 * Plain holder for a status code, 0 by default, and an optional message.
 */
package risk.info;

public class StatusInfo {
    public int code = 0;
    public String message = null;
}
