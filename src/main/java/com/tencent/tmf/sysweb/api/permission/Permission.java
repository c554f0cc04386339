/*
 * Lists the three decisions a permission controller can return.
 */
package com.tencent.tmf.sysweb.api.permission;

/**
 * An IPermissionController's answer to an Action: go on, ask the user first, or refuse.
 */
public enum Permission {
    ALLOW, ASK, REJECT
}
