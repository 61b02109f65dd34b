package com.galvonex.ui.todonoticenew.event;

/**
 * A todo list of a category became empty (empty true) or holds todos.
 */
public class TodoListStateEvent {
    public final String category;
    public final boolean empty;

    public TodoListStateEvent(String category, boolean empty) {
        this.category = category;
        this.empty = empty;
    }
}
