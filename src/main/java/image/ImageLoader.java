package image;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * Loads pictures into views (Glide).
 */
public class ImageLoader {

    /**
     * The picture's URL asking the server for the given size (parameter "spec").
     */
    public static String getSizedUrl(String url, int size) {
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) {
            return url;
        }
        return Uri.parse(url).buildUpon().appendQueryParameter("spec", String.valueOf(size)).build().toString();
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
}
