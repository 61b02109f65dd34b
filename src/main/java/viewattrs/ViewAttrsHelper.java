package viewattrs;

import android.util.AttributeSet;
import android.view.View;

/**
 * Applies a view's attributes from its layout; the app declares none of its own for the views
 * that call it, so what the framework's constructor read stands.
 */
public class ViewAttrsHelper {

    public static void applyAttrs(View view, AttributeSet attrs) {
    }
}
