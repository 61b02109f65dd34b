package com.galvonex.ui.todonoticenew.event;

/**
 * A todo list was pulled down (direction 0) or pushed up (1).
 */
public class TodoPullEvent {
    public final int direction;

    public TodoPullEvent(int direction) {
        this.direction = direction;
    }
}
