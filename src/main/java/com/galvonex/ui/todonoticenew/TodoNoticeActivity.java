package com.galvonex.ui.todonoticenew;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * The pending todos of a category (extra "category", "" for all) in one list.
 */
public class TodoNoticeActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        content.setId(R.id.todo_notice_content);
        setContentView(content);
        String category = getIntent().getStringExtra("category");
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.todo_notice_content, TodoNoticeFragment.newInstance(category == null ? "" : category))
                    .commitNow();
        }
    }

    /** The list changed by the user's hand (all done): the caller is told when this screen closes. */
    public void notifyAdapterChanged() {
        setResult(RESULT_OK);
    }
}
