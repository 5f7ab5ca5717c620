package android.arch.lifecycle;

import java.util.HashMap;

/*
 * Stand-in (stubs/): android.arch.lifecycle ViewModelStore 1.1.1 is not served; this small replacement is written
 * from what the support library (fragment, loader) calls of it.
 */
public class ViewModelStore {
    final HashMap<String, ViewModel> viewModels = new HashMap<>();

    public final void clear() {
        for (ViewModel viewModel : viewModels.values()) {
            viewModel.onCleared();
        }
        viewModels.clear();
    }
}
