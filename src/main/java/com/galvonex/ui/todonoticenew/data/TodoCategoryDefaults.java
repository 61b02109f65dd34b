package com.galvonex.ui.todonoticenew.data;

import com.galvonex.ui.todonoticenew.category.TodoCategory;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.TodoLocalRefresher;
import com.ten.cyzj.R;

/**
 * The todo categories' shared state: once all are done, nothing is pending.
 */
public class TodoCategoryDefaults {
    private static final TodoCategoryDefaults instance = new TodoCategoryDefaults();

    /** The category of all todos (id ""). */
    public static TodoCategory createDefault() {
        return new TodoCategory("", MelvenixApplication.getAppContext().getString(R.string.todo_category_all));
    }

    public static TodoCategoryDefaults getInstance() {
        return instance;
    }

    public void notifyAllDone() {
        TodoLocalRefresher.refreshTodoLocal(null, 0);
    }
}
