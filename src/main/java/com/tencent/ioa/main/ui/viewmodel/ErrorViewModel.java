/*
 * Holds a message and a retry listener, both fixed at construction. No checks are made, so a null
 * message or listener is stored as given.
 */
package com.tencent.ioa.main.ui.viewmodel;

import android.view.View;

import androidx.lifecycle.ViewModel;

/**
 * What the error view shows: a message and an optional retry action.
 */
public class ErrorViewModel extends ViewModel {
    public final String message;
    public final View.OnClickListener retryListener;

    public ErrorViewModel(String message, View.OnClickListener retryListener) {
        this.message = message;
        this.retryListener = retryListener;
    }
}
