/*
 * Plain mutable holder for an index, text, active flag and dialog listener.
 */
package notice;

import dialog.DialogApi;

public class SessionState {
    public int index = 0;
    public String text = "";
    public boolean active = false;
    public DialogApi listener = null;
}
