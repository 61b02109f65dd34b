package parser;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * The query parameters of a URL, by name; empty for none.
 */
public class UrlParser {
    public static Map<String, String> parse(String url) {
        Map<String, String> params = new HashMap<>();
        if (url == null) {
            return params;
        }
        Uri uri = Uri.parse(url);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        return params;
    }
}
