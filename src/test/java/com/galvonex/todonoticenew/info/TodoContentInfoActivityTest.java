package com.galvonex.todonoticenew.info;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import todo.TodoNoticeData;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TodoContentInfoActivityTest {

    /** start hands the notice's text to the page; a notice without a title shows no title row. */
    @Test
    public void showsTheNoticesText() {
        // A plain Activity is enough as host, since start only needs something to launch from.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        TodoNoticeData data = new TodoNoticeData();
        data.content = "Sign the report @Ann please";
        TodoContentInfoActivity.Companion.start(host, data, "Todo");
        Intent started = shadowOf(host).getNextStartedActivity();

        Activity page = Robolectric.buildActivity(TodoContentInfoActivity.class, started).setup().get();
        // The notice's title is never set, which is what makes the title row gone.
        assertEquals(View.GONE, page.findViewById(R.id.tv_title).getVisibility());
        assertEquals("Sign the report @Ann please", ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("Todo", ((TextView) page.findViewById(R.id.titlebar_title)).getText().toString());
    }
}
