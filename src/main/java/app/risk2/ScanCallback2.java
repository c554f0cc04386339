/*
 * Single-method listener for a Scanner.ScanResult; BaseScanner stores the one given to its
 * constructor.
 */
package app.risk2;

public interface ScanCallback2 {
    void onResult(Scanner.ScanResult result);
}
