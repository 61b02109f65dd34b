package codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes an app id for the mini-app page's start bundle (URL-safe Base64, no padding or wrap).
 */
public class AppIdCodec {

    public static String encode(String appId) {
        if (appId == null) {
            return null;
        }
        return Base64.encodeToString(appId.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
    }

    public static String decode(String encoded) {
        if (encoded == null) {
            return null;
        }
        return new String(Base64.decode(encoded, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP), StandardCharsets.UTF_8);
    }
}
