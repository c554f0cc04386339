/*
 * Implementers get show and hide calls keyed by the name of the permission being asked for.
 */
package permission;

/**
 * Shows or hides the explanation of a runtime permission while the system asks for it.
 */
public interface PermissionView {

    void onShowView(String permission);

    void onHideView(String permission);
}
