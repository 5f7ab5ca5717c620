package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

/*
 * Stand-in (stubs/): android.arch.lifecycle MutableLiveData 1.1.1 is not served; this small replacement is written
 * from what the support library (fragment, loader) calls of it.
 */
public class MutableLiveData<T> extends LiveData<T> {
    @Override
    public void postValue(final T value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }
}
