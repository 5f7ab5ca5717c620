package android.arch.lifecycle;

/*
 * Stand-in (stubs/): android.arch.lifecycle ViewModelStoreOwner 1.1.1 is not served; this small replacement is written
 * from what the support library (fragment, loader) calls of it.
 */
public interface ViewModelStoreOwner {
    ViewModelStore getViewModelStore();
}
