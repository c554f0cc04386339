/*
 * Login result listener that only keeps the MainService it was created with; it has no methods of
 * its own.
 */
package app.bootstrap;

import com.tencent.temm.mummodule.api.ILoginService;

/**
 * Handed to the login service with the device settings; the login page checks the device id
 * against the one its register module saved.
 */
public class LoginDelegateImpl implements ILoginService.LoginResultListener {
    public final MainService module;

    public LoginDelegateImpl(MainService module) {
        this.module = module;
    }
}
