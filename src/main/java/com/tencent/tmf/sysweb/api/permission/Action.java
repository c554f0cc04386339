/*
 * Lists the page actions that a permission controller decides on.
 */
package com.tencent.tmf.sysweb.api.permission;

/**
 * What a page wants to do that may need a runtime permission.
 */
public enum Action {
    DOWNLOAD, CAMERA, GALLERY, AUDIO, STORAGE
}
