// Stand-in for the data binding runtime's androidx.databinding.ObservableField (databinding-runtime
// AAR, not served): a value that notifies when set to another value.
package androidx.databinding;

import java.util.Objects;

public class ObservableField<T> extends BaseObservable {
    private T value;

    public ObservableField() {
    }

    public ObservableField(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(T value) {
        // Compares with equals, so setting an equal new object notifies nobody; the library
        // compares references.
        if (!Objects.equals(this.value, value)) {
            this.value = value;
            notifyChange();
        }
    }
}
