/*
 * Reuses all of the V1 handling and changes only which login manager the callback removes itself
 * from.
 */
package secondary;

/**
 * Result of closing the gesture through the V2 login: the same as through V1, registered with the
 * V2 login manager.
 */
public class CloseGraphicCallbackV2 extends CloseGraphicCallbackV1 {

    public CloseGraphicCallbackV2(SecondaryPwdManager manager) {
        super(manager);
    }

    @Override
    protected void unregister() {
        // Must match the manager this callback was registered with, or it keeps receiving results.
        app.login3.LoginManager.LoginManagerHolder.instance.unregisterSecondaryCallback3(this);
    }
}
