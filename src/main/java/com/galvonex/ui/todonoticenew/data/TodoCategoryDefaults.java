package com.galvonex.ui.todonoticenew.data;

import com.melvenix.android.domain.TodoLocalRefresher;

/**
 * The todo categories' shared state: once all are done, nothing is pending.
 */
public class TodoCategoryDefaults {
    private static final TodoCategoryDefaults instance = new TodoCategoryDefaults();

    public static TodoCategoryDefaults getInstance() {
        return instance;
    }

    public void notifyAllDone() {
        TodoLocalRefresher.refreshTodoLocal(null, 0);
    }
}
