package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.utils.helper.YzjRemoteUrlAssembler;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import image.ImageLoader;
import ru.truba.touchgallery.bean.ImageInfo;
import ru.truba.touchgallery.bean.Picture;

/**
 * The pictures of a chat, a chat record or a page, shown one by one from the given position, with
 * the current index of the count and next and previous. A chat's pictures (ImageInfo, "images") are
 * their file on the device, else the document store's download of their id; a page's (Picture,
 * "pictures" with "click_positon") their address.
 */
public class MultiImagesFrameActivity extends SwipeBackActivity {
    private final List<String> sources = new ArrayList<>();
    private int position;
    private ImageView picture;
    private TextView index;
    private TextView missing;
    private View previous;
    private View next;

    public static void start(Activity activity, String publicId, ArrayList<?> images, int position, boolean fromWeb, String groupId) {
        activity.startActivity(intent(activity, publicId, images, position).putExtra("groupId", groupId));
    }

    /** The pictures from any screen (no chat of their own). */
    public static void start(Context context, String publicId, ArrayList<?> images, int position) {
        context.startActivity(intent(context, publicId, images, position));
    }

    /** The pictures of a chat record (no chat of their own); {@code fromRecord} marks them so. */
    public static void start(Activity activity, String publicId, ArrayList<?> images, int position, boolean fromWeb,
                             String groupId, boolean fromRecord) {
        start(activity, publicId, images, position, fromWeb, groupId);
    }

    private static Intent intent(Context context, String publicId, ArrayList<?> images, int position) {
        return new Intent(context, MultiImagesFrameActivity.class).putExtra("publicId", publicId)
                .putExtra("images", images).putExtra("position", position);
    }

    /** Where a picture is had from: its file on the device, its address, or its download by id. */
    private static String source(Object item) {
        if (item instanceof Picture) {
            Picture pic = (Picture) item;
            return !TextUtils.isEmpty(pic.original_pic) ? pic.original_pic
                    : !TextUtils.isEmpty(pic.bmiddle_pic) ? pic.bmiddle_pic : pic.thumbnail_pic;
        }
        ImageInfo info = (ImageInfo) item;
        if (!TextUtils.isEmpty(info.localPath) && new File(info.localPath).isFile()) {
            return info.localPath;
        }
        if (!TextUtils.isEmpty(info.url)) {
            return info.url;
        }
        return YzjRemoteUrlAssembler.assembleUrl(info.idOnServer, YzjRemoteUrlAssembler.DownloadType.ORIGINAL, "xuntong");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_multi_images_frame);
        initTitleBar(this);
        Intent intent = getIntent();
        Serializable list = intent.hasExtra("pictures") ? intent.getSerializableExtra("pictures") : intent.getSerializableExtra("images");
        if (list instanceof List) {
            for (Object item : (List<?>) list) {
                sources.add(source(item));
            }
        }
        position = intent.hasExtra("click_positon") ? intent.getIntExtra("click_positon", 0) : intent.getIntExtra("position", 0);
        picture = findViewById(R.id.multi_images_picture);
        index = findViewById(R.id.multi_images_index);
        missing = findViewById(R.id.multi_images_missing);
        previous = findViewById(R.id.multi_images_previous);
        next = findViewById(R.id.multi_images_next);
        index.setVisibility(intent.getBooleanExtra("extra_index", true) ? View.VISIBLE : View.GONE);
        previous.setOnClickListener(v -> show(position - 1));
        next.setOnClickListener(v -> show(position + 1));
        show(position);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.multi_images_title);
    }

    private void show(int at) {
        if (sources.isEmpty()) {
            missing.setVisibility(View.VISIBLE);
            previous.setEnabled(false);
            next.setEnabled(false);
            return;
        }
        position = Math.max(0, Math.min(at, sources.size() - 1));
        String source = sources.get(position);
        boolean local = source != null && !source.contains("://");
        // a picture named by a path on the device that isn't there, or that can't be fetched, says so
        missing.setVisibility(source == null || local && !new File(source).isFile() ? View.VISIBLE : View.GONE);
        ImageLoader.loadImage(this, source, picture, R.drawable.image_default_pic, () -> missing.setVisibility(View.VISIBLE));
        index.setText(getString(R.string.multi_images_index, position + 1, sources.size()));
        previous.setEnabled(position > 0);
        next.setEnabled(position < sources.size() - 1);
    }
}
