package com.galvonex.biz.todo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.ten.cyzj.R;

/**
 * View binding of layout todo_act_content.
 */
public final class TodoActContentBinding implements ViewBinding {
    private final View root;
    public final TextView tvTitle;
    public final TextView tvContent;

    private TodoActContentBinding(View root) {
        this.root = root;
        tvTitle = root.findViewById(R.id.tv_title);
        tvContent = root.findViewById(R.id.tv_content);
    }

    public static TodoActContentBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the caller attaches getRoot itself, for example as its content
        // view.
        return new TodoActContentBinding(inflater.inflate(R.layout.todo_act_content, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
