/*
 * Supplies an ArgReader for an integer index.
 */
package wifi.scan;

import app.params.ArgReader;

public interface TaskProvider {
    ArgReader getTask(int index);
}
