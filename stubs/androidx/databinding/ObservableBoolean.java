// Stand-in for the data binding runtime's androidx.databinding.ObservableBoolean (databinding-runtime
// AAR, not served): a boolean that notifies when set to another value.
package androidx.databinding;

/**
 * Neither Parcelable nor Serializable, unlike the library's class.
 */
public class ObservableBoolean extends BaseObservable {
    private boolean value;

    public ObservableBoolean() {
    }

    public ObservableBoolean(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        if (this.value != value) {
            this.value = value;
            notifyChange();
        }
    }
}
