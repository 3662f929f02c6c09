package android.databinding;

/**
 * The component interface the data-binding compiler would generate; this app binds no adapters
 * through it.
 */
public interface DataBindingComponent {
}
