package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.galvonex.mediapicker.bean.PictureFile;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import java.io.File;
import java.util.ArrayList;

import image.ImageLoader;

/**
 * An animated picture (a sticker, a GIF) shown whole from its file, or from its address; a file
 * that isn't there, or can't be fetched, says so. Started for a result (ImagePreviewLauncher), its
 * Send hands the picture back as the picked file ("EXTRA_MEDIA_PICK_DATA").
 */
public class GifPreviewActivity extends SwipeBackActivity {
    public static void start(Activity activity, String path) {
        activity.startActivity(new Intent(activity, GifPreviewActivity.class).putExtra("path", path));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_gif_preview);
        initTitleBar(this);
        final String path = getIntent().getStringExtra("path");
        boolean remote = path != null && path.contains("://");
        boolean there = !TextUtils.isEmpty(path) && (remote || new File(path).isFile());
        findViewById(R.id.gif_preview_missing).setVisibility(there ? View.GONE : View.VISIBLE);
        View send = findViewById(R.id.gif_preview_send);
        send.setVisibility(there && !remote && getCallingActivity() != null ? View.VISIBLE : View.GONE);
        send.setOnClickListener(v -> {
            PictureFile file = new PictureFile();
            file.setPath(path);
            file.setSize(new File(path).length());
            ArrayList<PictureFile> picked = new ArrayList<>();
            picked.add(file);
            setResult(RESULT_OK, new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", picked));
            finish();
        });
        if (there) {
            ImageLoader.loadImage(this, path, (ImageView) findViewById(R.id.gif_preview_picture), 0,
                    () -> findViewById(R.id.gif_preview_missing).setVisibility(View.VISIBLE));
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.gif_preview_title);
    }
}
