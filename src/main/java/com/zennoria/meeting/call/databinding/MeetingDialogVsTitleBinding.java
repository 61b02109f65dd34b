/*
 * Wraps an inflated meeting_dialog_vs_title view and keeps an EditText and a TextView from it,
 * each found once by id; bind is the only way in.
 */
package com.zennoria.meeting.call.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.ten.cyzj.R;

/**
 * View binding of layout meeting_dialog_vs_title.
 */
public final class MeetingDialogVsTitleBinding implements ViewBinding {
    private final View root;
    public final EditText titleEdit;
    public final TextView clearButton;

    private MeetingDialogVsTitleBinding(View root) {
        this.root = root;
        titleEdit = root.findViewById(R.id.title_edit);
        // Typed as TextView, so the layout may put a TextView or any subclass, such as Button, at
        // clear_button.
        clearButton = root.findViewById(R.id.clear_button);
    }

    public static MeetingDialogVsTitleBinding bind(View root) {
        return new MeetingDialogVsTitleBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
