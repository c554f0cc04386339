// Stand-in for the data binding runtime's androidx.databinding.DataBindingComponent (databinding-
// runtime AAR, not served): the component handed to bindings; the app defines no adapters on it.
package androidx.databinding;

public interface DataBindingComponent {
}
