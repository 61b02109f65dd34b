package common;

import android.text.TextUtils;

import com.melvenix.android.util.UrlUtils;

/**
 * Picture URLs: a path the server gives is made whole at the app's server.
 */
public class ImageUrlUtils {

    public static String buildUrl(String url) {
        return TextUtils.isEmpty(url) || url.startsWith("http") ? url : UrlUtils.buildUrl(url);
    }
}
