/*
 * Holds four ObservableInt values for data binding; the constructor takes total, progress, offset
 * and count, an order that differs from the field order.
 */
package app.observable;

import androidx.databinding.ObservableInt;

public class ObservableState {
    public ObservableInt count;
    public ObservableInt progress;
    public ObservableInt total;
    public ObservableInt offset;

    public ObservableState(int total, int progress, int offset, int count) {
        this.count = new ObservableInt(count);
        this.progress = new ObservableInt(progress);
        this.total = new ObservableInt(total);
        this.offset = new ObservableInt(offset);
    }
}
