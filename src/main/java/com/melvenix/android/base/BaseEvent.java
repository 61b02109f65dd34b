package com.melvenix.android.base;

/**
 * What a screen's helper hands back to the screen when its work is done: whether it went through.
 */
public class BaseEvent {
    public final boolean success;

    public BaseEvent(boolean success) {
        this.success = success;
    }
}
