/*
 * setValue chooses between a direct set and postValue by checking the current looper. Both observe
 * methods go through EntityObserver, which drops null values before the subscriber sees them.
 */
package com.galvonex.livedata;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

/**
 * LiveData that may be set from any thread (off the main thread the value is posted), with
 * observers that are only called for non-null values.
 */
public class ThreadMutableLiveData<T> extends MutableLiveData<T> {

    @Override
    public void setValue(T value) {
        // On the main thread the value is stored and dispatched at once; from other threads,
        // postValue queues it for the main thread, and several quick posts may arrive as only the
        // last value.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.setValue(value);
        } else {
            postValue(value);
        }
    }

    public void observeData(@NonNull LifecycleOwner owner, @NonNull final Observer<T> observer) {
        // The wrapper ties the plain Observer to the owner's lifecycle and filters out nulls.
        observe(owner, new EntityObserver<T>() {
            @Override
            protected void onEntityChanged(@NonNull T data) {
                observer.onChanged(data);
            }
        });
    }

    public void observeEntityForever(@NonNull EntityObserver<T> observer) {
        // observeForever has no owner, so the caller must call removeObserver to stop updates.
        observeForever(observer);
    }

    public interface Observer<T> {
        void onChanged(@NonNull T data);
    }

    public abstract static class EntityObserver<T> implements androidx.lifecycle.Observer<T> {
        @Override
        public final void onChanged(@Nullable T t) {
            // setValue(null) still stores null, but subscribers are not called for it.
            if (t != null) {
                onEntityChanged(t);
            }
        }

        protected abstract void onEntityChanged(@NonNull T data);
    }
}
