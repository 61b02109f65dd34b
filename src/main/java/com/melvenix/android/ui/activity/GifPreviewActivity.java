package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * An animated picture shown whole: the app lacks this screen, so it is a plain one that shows its title.
 */
public class GifPreviewActivity extends SwipeBackActivity {
    public static void start(Activity activity, String path) {
        activity.startActivity(new Intent(activity, GifPreviewActivity.class).putExtra("path", path));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.plain_gif_preview_activity);
        setContentView(title);
    }
}
