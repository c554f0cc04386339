/*
 * Abstract receiver for a finished Scanner.ScanResult; instances are what Scanner.submit accepts.
 */
package app.risk2;

public abstract class ScanCallback {
    public abstract void onScanFinished(Scanner.ScanResult result);
}
