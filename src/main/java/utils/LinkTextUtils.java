/*
 * Sets a TextView's text and colours from resources. It turns the web addresses in the text into
 * links that respond to taps.
 */
package utils;

import android.app.Activity;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/** Shows a text with its web addresses as links in the link colour. */
public class LinkTextUtils {

    public static void bindText(Activity activity, TextView view, CharSequence text, Object linkListener, Object phoneListener,
                                Object mailListener, int linkColorRes, int pressedColorRes, int textColorRes, boolean longClickable) {
        view.setTextColor(ContextCompat.getColor(activity, textColorRes));
        view.setLinkTextColor(ContextCompat.getColor(activity, linkColorRes));
        view.setText(text);
        // Linkify runs after setText because it adds spans to the text already in the view; only
        // web URLs become links.
        Linkify.addLinks(view, Linkify.WEB_URLS);
        // Without LinkMovementMethod, the link spans would show but would not react to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setLongClickable(longClickable);
    }
}
