package image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Loads pictures into views (Glide).
 */
public class ImageLoader {

    /** The corner radius (px) of the app's rounded pictures. */
    public static final float cornerRadius = 12f;

    /**
     * The picture's URL asking the server for the given size (parameter "spec").
     */
    public static String getSizedUrl(String url, int size) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("spec", String.valueOf(size)).build().toString();
    }

    /** The picture's file when it is on the device (a local path), else null: a web picture is fetched. */
    public static java.io.File getCachedFile(String url) {
        java.io.File file = TextUtils.isEmpty(url) ? null : new java.io.File(url);
        return file != null && file.isFile() ? file : null;
    }

    /**
     * An avatar, the placeholder while loading and when there is none; round crops it to a circle.
     */
    public static void loadAvatar(Context context, String url, ImageView view, int placeholder, boolean round) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(placeholder);
            return;
        }
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
        if (round) {
            options = options.circleCrop();
        }
        Glide.with(context).load(url).apply(options).into(view);
    }

    /**
     * A picture, the placeholder while loading and when there is none.
     */
    public static void loadImage(Context context, String url, ImageView view, int placeholder) {
        loadAvatar(context, url, view, placeholder, false);
    }

    /** A picture, the placeholder while loading and when there is none; {@code failed} runs when it can't be had. */
    public static void loadImage(Context context, String url, ImageView view, int placeholder, final Runnable failed) {
        RequestOptions options = new RequestOptions().placeholder(placeholder).error(placeholder);
        Glide.with(context).load(url).apply(options).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model,
                                        Target<Drawable> target, boolean isFirstResource) {
                failed.run();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model,
                                           Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(view);
    }

    /** A picture with no placeholder. */
    public static void loadImage(Context context, String url, ImageView view) {
        loadImage(context, url, view, 0);
    }

    /** A picture kept on the device, the placeholder (0: none) while loading and when it can't be read. */
    public static void loadLocalImage(Context context, java.io.File file, int placeholder, ImageView view) {
        RequestOptions options = placeholder == 0 ? new RequestOptions() : new RequestOptions().placeholder(placeholder).error(placeholder);
        Glide.with(context).load(file).apply(options).into(view);
    }

    /** A picture at the address, the placeholder while loading and when there is none. */
    public static void loadUrlImage(Context context, String url, ImageView view, int placeholder) {
        loadImage(context, url, view, placeholder);
    }

    /** Fetches the picture only to learn its size, which the listener hears (as loaded and shown). */
    public static void loadImageSize(Context context, String url, final ImageLoadListener listener) {
        Glide.with(context).asBitmap().load(url).into(new com.bumptech.glide.request.target.CustomTarget<android.graphics.Bitmap>() {
            @Override
            public void onResourceReady(android.graphics.Bitmap resource, com.bumptech.glide.request.transition.Transition<? super android.graphics.Bitmap> transition) {
                listener.onLoaded(resource.getWidth(), resource.getHeight(), resource.getWidth(), resource.getHeight());
            }

            @Override
            public void onLoadCleared(android.graphics.drawable.Drawable placeholder) {
            }
        });
    }

    /** Hears that a picture was loaded: its size and the size it shows at. */
    public interface ImageLoadListener {
        void onLoaded(int width, int height, int visibleWidth, int visibleHeight);
    }

    /** A picture (cropped to the view where {@code crop}); the listener hears when it shows. */
    public static void loadImageWithListener(Context context, String url, final ImageView view, boolean crop,
                                             final ImageLoadListener listener) {
        RequestOptions options = crop ? new RequestOptions().centerCrop() : new RequestOptions();
        Glide.with(context).load(url).apply(options).into(new com.bumptech.glide.request.target.ImageViewTarget<android.graphics.drawable.Drawable>(view) {
            @Override
            protected void setResource(Drawable resource) {
                view.setImageDrawable(resource);
                if (resource != null) {
                    listener.onLoaded(resource.getIntrinsicWidth(), resource.getIntrinsicHeight(), view.getWidth(), view.getHeight());
                }
            }
        });
    }

    /** A picture with rounded corners of the radius (px), the placeholder while loading and when there is none. */
    public static void loadRoundedImage(Context context, String url, ImageView view, int placeholder, int radius) {
        if (TextUtils.isEmpty(url)) {
            view.setImageResource(placeholder);
            return;
        }
        RequestOptions options = new RequestOptions().transform(new com.bumptech.glide.load.resource.bitmap.RoundedCorners(Math.max(1, radius)));
        if (placeholder != 0) {
            options = options.placeholder(placeholder).error(placeholder);
        }
        Glide.with(context).load(url).apply(options).into(view);
    }
}
