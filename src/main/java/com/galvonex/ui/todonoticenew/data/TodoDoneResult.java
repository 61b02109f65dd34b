package com.galvonex.ui.todonoticenew.data;

import java.util.LinkedHashMap;

/**
 * A page of todos by id, in order, and whether more follow.
 */
public class TodoDoneResult {
    public LinkedHashMap<String, TodoItem> itemMap = new LinkedHashMap<>();
    public boolean more;
}
