package com.melvenix.android.bizservice;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A service of the app whose results reach its listeners on the main thread: notifyUpdate hands
 * the update type and its values to dispatchUpdate once for each listener.
 */
public abstract class BaseBizService<L extends BaseBizService.BizListener, U> {

    /** What listens to a service. */
    public interface BizListener {
    }

    private final List<L> listeners = new CopyOnWriteArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onHandleMessage(msg);
        }
    };

    public void addListener(L listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(L listener) {
        listeners.remove(listener);
    }

    protected abstract void onHandleMessage(Message msg);

    protected abstract void dispatchUpdate(L listener, U updateType, Object... param);

    protected void notifyUpdate(final U updateType, final Object... param) {
        handler.post(() -> {
            for (L listener : listeners) {
                dispatchUpdate(listener, updateType, param);
            }
        });
    }
}
