package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for AndroidX's ViewBinding interface (its artifact is not served by the registry): a
 * binding of a layout's views, with the layout's root view.
 */
public interface ViewBinding {

    View getRoot();
}
