package android.arch.lifecycle;

/*
 * Stand-in (stubs/): android.arch.lifecycle ViewModel 1.1.1 is not served; this small replacement is written
 * from what the support library (fragment, loader) calls of it.
 */
public abstract class ViewModel {
    protected void onCleared() {
    }
}
