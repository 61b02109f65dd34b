package com.melvenix.android.ui.model;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A screen's model: it does the work that talks to the server and keeps the listeners that
 * registered with it.
 */
public abstract class BaseModel {
    /** What registers with a model. */
    public interface Listener {
    }

    protected final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public void register(Listener listener) {
        listeners.add(listener);
    }
}
