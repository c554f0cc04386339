// Stand-in for the data binding runtime's androidx.databinding.ObservableInt (databinding-runtime
// AAR, not served): an int that notifies when set to another value.
package androidx.databinding;

/**
 * Neither Parcelable nor Serializable, unlike the library's class.
 */
public class ObservableInt extends BaseObservable {
    private int value;

    public ObservableInt() {
    }

    public ObservableInt(int value) {
        this.value = value;
    }

    public int get() {
        return value;
    }

    public void set(int value) {
        if (this.value != value) {
            this.value = value;
            notifyChange();
        }
    }
}
