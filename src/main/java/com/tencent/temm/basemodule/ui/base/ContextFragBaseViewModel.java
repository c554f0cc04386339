/*
 * ViewModel base that holds its Context through a weak reference, so the model does not keep an
 * activity alive. getContext falls back to the application once the referent is gone. The Factory
 * builds subclasses through their public constructor that takes a Context.
 */
package com.tencent.temm.basemodule.ui.base;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.tencent.tmf.android.application.TApplication;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;

/**
 *
 *带Context的ViewModel
 */
public abstract class ContextFragBaseViewModel extends ViewModel {

    @NonNull
    public final WeakReference<Context> contextRef;

    public ContextFragBaseViewModel(@NonNull Context context) {
        contextRef = new WeakReference<>(context);
    }

    public Context getContext() {
        // Falls back to the application when the referent has been collected.
        return contextRef.get() == null ? TApplication.getApplication() : contextRef.get();
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        @NonNull
        public final WeakReference<Context> contextRef;

        public Factory(@NonNull Context context) {
            contextRef = new WeakReference<>(context);
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            try {
                // Passes the current referent, which may already be null. If the subclass has no
                // public Context constructor, or that constructor throws, creation falls through
                // to the default no-argument factory.
                return (T) modelClass.getConstructor(Context.class).newInstance(contextRef.get());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return super.create(modelClass);
        }
    }
}
