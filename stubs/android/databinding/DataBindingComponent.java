package android.databinding;

/**
 * Stand-in for the data binding runtime's component interface (com.android.databinding:library,
 * served by no registry here). The project hands it on and never implements it.
 */
public interface DataBindingComponent {
}
