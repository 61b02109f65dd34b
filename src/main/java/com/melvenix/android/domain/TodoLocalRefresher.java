package com.melvenix.android.domain;

import com.galvonex.ui.todonoticenew.data.TodoItem;

import app.prefs.StoreProvider;

/**
 * Keeps the newest pending todo and how many were loaded, for the todo entry outside the list.
 */
public class TodoLocalRefresher {

    public static void refreshTodoLocal(TodoItem latest, int count) {
        StoreProvider.userStore().putString("todo_latest_title", latest == null ? "" : latest.title);
        StoreProvider.userStore().putInt("todo_count", count);
    }
}
