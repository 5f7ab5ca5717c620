package android.arch.lifecycle;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/*
 * Stand-in (stubs/): android.arch.lifecycle LiveData 1.1.1 is not served; this small replacement is written
 * from what the support library (fragment, loader) calls of it.
 */
public abstract class LiveData<T> {
    /** Each observer with its owner; it hears of values while the owner is at least started. */
    private final LinkedHashMap<Observer<? super T>, Binding> bindings = new LinkedHashMap<>();
    private int activeCount;
    private T value;

    private class Binding implements GenericLifecycleObserver {
        final LifecycleOwner owner;
        final Observer<? super T> observer;
        boolean active;

        Binding(LifecycleOwner owner, Observer<? super T> observer) {
            this.owner = owner;
            this.observer = observer;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
                removeObserver(observer);
            } else {
                setActive(owner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED));
            }
        }

        void setActive(boolean nowActive) {
            if (nowActive == active) {
                return;
            }
            active = nowActive;
            activeCount += active ? 1 : -1;
            if (active && activeCount == 1) {
                onActive();
            } else if (!active && activeCount == 0) {
                onInactive();
            }
            // Here a binding that turns active gets the current value every time, whereas the
            // library's LiveData skips a value the observer has already seen; a null value is
            // never redelivered here.
            if (active && value != null) {
                observer.onChanged(value);
            }
        }
    }

    public void observe(LifecycleOwner owner, Observer<? super T> observer) {
        // An observer that is already bound is ignored here even with another owner, where the
        // library's LiveData throws IllegalArgumentException.
        if (owner.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED || bindings.containsKey(observer)) {
            return;
        }
        Binding binding = new Binding(owner, observer);
        bindings.put(observer, binding);
        owner.getLifecycle().addObserver(binding);
    }

    public void removeObserver(Observer<? super T> observer) {
        Binding binding = bindings.remove(observer);
        if (binding != null) {
            binding.owner.getLifecycle().removeObserver(binding);
            binding.setActive(false);
        }
    }

    /** Sets the value on the main thread, from any thread. */
    protected void postValue(final T value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                setValue(value);
            }
        });
    }

    protected void setValue(T value) {
        this.value = value;
        for (Binding binding : new ArrayList<>(bindings.values())) {
            if (binding.active) {
                binding.observer.onChanged(value);
            }
        }
    }

    public T getValue() {
        return value;
    }

    public boolean hasActiveObservers() {
        return activeCount > 0;
    }

    protected void onActive() {
    }

    protected void onInactive() {
    }
}
