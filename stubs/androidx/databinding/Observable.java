// Stand-in for the data binding runtime's androidx.databinding.Observable (databinding-runtime AAR,
// not served): an object whose properties tell callbacks when they change.
package androidx.databinding;

public interface Observable {

    void addOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback);

    abstract class OnPropertyChangedCallback {
        /**
         * propertyId is a BR id; 0 means every property.
         */
        public abstract void onPropertyChanged(Observable sender, int propertyId);
    }
}
