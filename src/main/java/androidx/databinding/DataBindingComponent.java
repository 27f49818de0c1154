package androidx.databinding;

/**
 * Component passed to the app's bindings. Every binding adapter of the app is static, so the
 * component provides no adapter instances.
 */
public interface DataBindingComponent {
}
