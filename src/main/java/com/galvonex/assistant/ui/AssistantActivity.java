/*
 * Shows the smart assistant's screen. start opens it from any activity with an explicit intent,
 * and onCreate makes a single TextView holding the assistant title the whole content, with no
 * layout file.
 */
package com.galvonex.assistant.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ten.cyzj.R;

/**
 * The smart assistant's screen.
 */
public class AssistantActivity extends FragmentActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AssistantActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText(R.string.assistant_title);
        setContentView(text);
    }
}
