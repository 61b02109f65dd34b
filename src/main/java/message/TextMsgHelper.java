package message;

import android.app.Activity;

/** Handles the taps in a chat's text messages: their links open in the app's web page. */
public class TextMsgHelper {

    /** Hears a tap on a link of a text. */
    public interface Callback {
        void onLinkClick(String url);
    }

    public final Callback callback;

    public TextMsgHelper(Activity activity, String groupId, Callback outer) {
        this.callback = outer != null ? outer : url -> common.AppLaunchUtils.openUrl(activity, url, null);
    }
}
