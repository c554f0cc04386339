/*
 * Receives the single result that PermissionDispatcher derives for one permission.
 */
package app.permission.api;

/**
 * The outcome of one permission request: PackageManager.PERMISSION_GRANTED or _DENIED.
 */
public interface PermissionCallback {
    void onResult(String permission, int result);
}
