// Stand-in for androidx.databinding.DataBindingComponent (data-binding runtime, not served): the per-binding adapter component.
package androidx.databinding;

public interface DataBindingComponent {
}
