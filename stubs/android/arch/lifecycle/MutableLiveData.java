package android.arch.lifecycle;

/*
 * Stand-in (stubs/): android.arch.lifecycle MutableLiveData 1.1.1 is not served; this small replacement is written
 * from what the support library (fragment, loader) calls of it.
 */
public class MutableLiveData<T> extends LiveData<T> {
    @Override
    public void postValue(T value) {
        super.postValue(value);
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
