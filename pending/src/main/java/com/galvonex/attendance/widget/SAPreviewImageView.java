/*
 * Shows one attendance photo with zoom, taking the first source available: a local file, then a
 * cached copy of the original URL, then a download with a circular progress ring. Only the
 * four-argument constructor inflates the layout through initViews. So photoView, progressLayout
 * and downloadProgress exist only for views built that way, and loadPhoto depends on them. During
 * a download, the progress lambda feeds updateProgress, which hides the ring once it reaches 100
 * percent. Taps on the photo go to the listener, along with the URL and position given to the
 * constructor.
 */
package com.galvonex.attendance.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.melvenix.android.integration.ProgressTarget;
import com.galvonex.attendance.data.external.PhotoUrl;

import core.AppContext;

import java.io.File;

import res.ResColor;
import res.ResDrawable;
import res.ResLayout;
import res.ResId;

import me.panpf.sketch.SketchImageView;

import app.drawable.transition.c_2;

import ru.truba.touchgallery.TouchView.CircleProgressView;

import s0.g_2;

import listener.PhotoItemClickListener;

import filecache.FileCacheUtils;

/**
 * 图片展示View
 */
public class SAPreviewImageView extends RelativeLayout implements View.OnClickListener {

    /**
     * Set only in initViews; it stays null for views built with the one- or two-argument
     * constructor.
     */
    public SketchImageView photoView;
    private View progressLayout;
    private CircleProgressView downloadProgress;
    /**
     * Kept from the four-argument constructor and passed to Glide.with; the other constructors
     * leave it null.
     */
    private Context context;
    private PhotoUrl photoUrl;
    /**
     * Reported back with photoUrl in onClick and not used for loading.
     */
    private int position;

    private PhotoItemClickListener itemClickListener;

    public SAPreviewImageView(Context context) {
        super(context);
    }

    public SAPreviewImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SAPreviewImageView(Context context, PhotoUrl url, ViewGroup mRootContainer, int position) {
        super(context);
        this.position = position;
        photoUrl = url;
        this.context = context;
        initViews();
    }

    private void showImage(String path) {
        photoView.j(path);
    }

    /**
     * Turns a 0..1 fraction into a whole percent by truncation. For example, 0.456 gives 45 and
     * 0.999 gives 99, so the ring stays until a report reaches exactly 1.0. At 100 or above, the
     * whole layer is hidden instead of drawing 100.
     */
    private void updateProgress(float progress) {
        int progressed = (int) (progress * 100);

        if (progressed >= 100) {
            progressLayout.setVisibility(View.GONE);
        } else {
            if (progressLayout.getVisibility() == View.GONE) {
                progressLayout.setVisibility(View.VISIBLE);
            }
            downloadProgress.setProgress(progressed);
        }
    }

    /**
     * While the photo is visible, the answer comes from it, so a scrolling parent can learn
     * whether the zoomed image can still pan before taking the gesture. Otherwise RelativeLayout's
     * default applies.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        return photoView != null && photoView.getVisibility() == View.VISIBLE ?
                photoView.canScrollHorizontally(direction) :
                super.canScrollHorizontally(direction);
    }

    /**
     * Same rule as canScrollHorizontally, for the vertical axis.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        return photoView != null && photoView.getVisibility() == View.VISIBLE ?
                photoView.canScrollVertically(direction) :
                super.canScrollVertically(direction);
    }

    protected void initViews() {
        // Inflates into this view itself, so the lookups below search the inflated children.
        final View root = LayoutInflater.from(getContext())
                .inflate(ResLayout.item_attend_image_preview, this);
        photoView = root.findViewById(ResId.imageView);
        photoView.setZoomEnabled(true);
        photoView.getOptions().E(false);
        photoView.setOnClickListener(this);
        progressLayout = findViewById(ResId.rl_progress);
        // A transparent background keeps the image behind visible while the progress layer shows.
        progressLayout.setBackgroundColor(getResources().getColor(ResColor.transparent));
        downloadProgress = (CircleProgressView) findViewById(ResId.downloadCircle);
        // Hidden until loadPhoto finds that a download is needed.
        progressLayout.setVisibility(GONE);
    }

    /**
     * 加载图片
     */
    public void loadPhoto(PhotoUrl url) {
        // 如果图片有本地路径，则直接展示本地路径上到图片
        String localPath = url.getLocalPath();
        // An empty path or a missing local file falls through to the URL sources instead of
        // failing.
        if (!TextUtils.isEmpty(localPath)) {
            File file = new File(localPath);
            if (file.exists()) {
                showImage(Uri.fromFile(file).toString());
                return;
            }
        }

        // 如果本地路径为空或文件不存在，则加载原图
        String url1 = url.getOriginUrl();
        // With no usable local file and no origin URL there is nothing to fetch, so no_photo is
        // passed to k and no progress is shown.
        if (TextUtils.isEmpty(url1)) {
            photoView.k(ResDrawable.no_photo);
            return;
        }
        // Reuses a cached copy of the URL. If the cache reports it but the file is null or gone,
        // the code downloads it again.
        if (FileCacheUtils.isCached(AppContext.getContext(), url1)) {
            File file = FileCacheUtils.getCachedFile(AppContext.getContext(), url1);
            if (file != null && file.exists()) {
                showImage(Uri.fromFile(file).toString());
                return;
            }
        }

        //显示进度
        progressLayout.setVisibility(View.VISIBLE);
        downloadProgress.setVisibility(View.VISIBLE);

        // The h override hides the progress layer and passes no_photo to k. The g override shows
        // the delivered file, or passes no_photo to k if the file is null or gone.
        g_2<File> fileTarget = new g_2<File>() {

            @Override
            public void h(Exception e, Drawable errorDrawable) {
                super.h(e, errorDrawable);
                progressLayout.setVisibility(View.GONE);
                photoView.k(ResDrawable.no_photo);
            }

            @Override
            public void g(File file, c_2<? super File> animation) {
                if (file != null && file.exists()) {
                    showImage(Uri.fromFile(file).toString());
                } else {
                    photoView.k(ResDrawable.no_photo);
                }
            }
        };

        // Wraps fileTarget so that download progress reaches updateProgress; the URL set next ties
        // the reports to this download.
        ProgressTarget<File> target = new ProgressTarget<>(fileTarget, progress -> updateProgress(progress));
        target.setUrl(url1);
        // downloadOnly makes Glide fetch the URL to a File instead of decoding a bitmap, so the
        // target above receives a file it can hand to showImage.
        Glide.with(context).downloadOnly().load(url1).into(target);
    }

    // 点击View的点击事件
    @Override
    public void onClick(View v) {
        // Only taps on the photo are forwarded, and only when a listener is set. The URL reported
        // is the constructor's, not the one last passed to loadPhoto.
        if (v == photoView) {
            if (itemClickListener != null) {
                itemClickListener.onPhotoClick(photoUrl, position, this);
            }
        }
    }

    // View的点击事件控制
    public void setItemClickListener(PhotoItemClickListener listener) {
        this.itemClickListener = listener;
    }
}
