package com.tencent.temm.mummodule.login.v1.view;

import com.tencent.temm.basemodule.ui.base.CommonFragmentActivity;

/**
 * Host of the account login screens (V1): the login module opens AccountLoginFragment in it and
 * checks it to avoid opening the screen twice.
 */
public class LoginActivity extends CommonFragmentActivity {
}
