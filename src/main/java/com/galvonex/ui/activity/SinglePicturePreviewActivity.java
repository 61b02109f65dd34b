/*
 * Shows the image file at the "path" extra, decoded at full size into a plain ImageView.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.melvenix.android.ui.SwipeBackActivity;

/** Shows one picture kept on the device, whole. */
public class SinglePicturePreviewActivity extends SwipeBackActivity {

    public static void start(Context context, String path) {
        context.startActivity(new Intent(context, SinglePicturePreviewActivity.class).putExtra("path", path));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView picture = new ImageView(this);
        // decodeFile gives null for a file it can't read or decode, which leaves the view empty.
        picture.setImageBitmap(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));
        setContentView(picture);
    }
}
