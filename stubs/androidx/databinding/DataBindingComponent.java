/*
 * Stand-in for the interface that the data binding compiler generates for the app. It lists the
 * instance binding adapters; the SDK's bindings use only static ones, so it has no members.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
