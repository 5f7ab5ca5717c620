package android.arch.lifecycle;

/*
 * Stand-in (stubs/): android.arch.lifecycle ViewModelProvider 1.1.1 is not served; this small replacement is written
 * from what the support library (fragment, loader) calls of it.
 */
public class ViewModelProvider {
    public interface Factory {
        <T extends ViewModel> T create(Class<T> modelClass);
    }

    private final ViewModelStore store;
    private final Factory factory;

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    /** The store's model of that class, made by the factory the first time. */
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T get(Class<T> modelClass) {
        // Local and anonymous classes key as null; the library throws.
        String key = modelClass.getCanonicalName();
        ViewModel viewModel = store.viewModels.get(key);
        if (!modelClass.isInstance(viewModel)) {
            viewModel = factory.create(modelClass);
            store.viewModels.put(key, viewModel);
        }
        return (T) viewModel;
    }
}
