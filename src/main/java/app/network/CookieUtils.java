/*
 * Turns a semicolon-separated cookie string into OkHttp Cookie objects bound to the given URL,
 * dropping any entry Cookie.parse rejects.
 */
package app.network;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

public final class CookieUtils {
    /**
     * 解析字符串的cookies
     */
    public static List<Cookie> parseCookies(HttpUrl httpUrl, String cookies) {
        // Stays null, not an empty list, when the URL is null or the string is empty, so callers
        // must check for null.
        List<Cookie> cookieList = null;
        if (httpUrl != null && !TextUtils.isEmpty(cookies)) {
            String[] cookiesArr = cookies.split(";");
            if (cookiesArr.length > 0) {
                cookieList = new ArrayList<>();
                for (String cookie : cookiesArr) {
                    Cookie parsed = Cookie.parse(httpUrl, cookie);
                    if (parsed != null) {
                        cookieList.add(parsed);
                    }
                }
            }
        }
        return cookieList;
    }
}
