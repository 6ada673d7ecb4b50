/* Stand-in for the data-binding runtime, which no registry here serves: only what the app calls. */
package androidx.databinding;

public interface DataBindingComponent {
}
