package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * The pictures of a chat, shown one by one: the app lacks this screen, so it is a plain one that shows its title.
 */
public class MultiImagesFrameActivity extends SwipeBackActivity {
    public static void start(Activity activity, String publicId, java.util.ArrayList<?> images, int position, boolean fromWeb, String groupId) {
        activity.startActivity(new Intent(activity, MultiImagesFrameActivity.class).putExtra("publicId", publicId)
                .putExtra("position", position).putExtra("groupId", groupId));
    }

    /** The pictures from any screen (no chat of their own). */
    public static void start(android.content.Context context, String publicId, java.util.ArrayList<?> images, int position) {
        context.startActivity(new Intent(context, MultiImagesFrameActivity.class).putExtra("publicId", publicId)
                .putExtra("position", position));
    }

    /** The pictures of a chat record (no chat of their own); {@code fromRecord} marks them so. */
    public static void start(Activity activity, String publicId, java.util.ArrayList<?> images, int position, boolean fromWeb,
                             String groupId, boolean fromRecord) {
        start(activity, publicId, images, position, fromWeb, groupId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(R.string.plain_multi_images_frame_activity);
        setContentView(title);
    }
}
