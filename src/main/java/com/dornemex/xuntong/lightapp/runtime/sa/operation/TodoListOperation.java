package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.ui.todonoticenew.TodoNoticeActivity;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * todoList: opens the user's to-dos.
 */
public class TodoListOperation extends BaseOperation {
    public TodoListOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        // Started from the host screen itself, so pressing back on the to-do screen returns to the
        // light app's page.
        activity.startActivity(new Intent(activity, TodoNoticeActivity.class));
    }
}
