/*
 * A plain mutable record with no checks: the sizes stay 0 and the names stay null until a caller
 * sets them.
 */
package app.sample;

/**
 * One bitmap that a view shows bigger than the view needs: where it is (activity, view path) and
 * both sizes in pixels.
 */
public class BitmapInfo {
    public String activityName;
    public String viewPath;
    public int bitmapWidth;
    public int bitmapHeight;
    public int viewWidth;
    public int viewHeight;
}
