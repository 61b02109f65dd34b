package x5web;

import androidx.fragment.app.FragmentActivity;

import com.galvonex.web.view.WebOptions;
import com.galvonex.web.x5.X5WebView;

import sysweb.SysWebControl;

/**
 * Drives an X5WebView the same way SysWebControl drives the system one.
 */
public class X5WebControl extends SysWebControl<X5WebView> {
    public X5WebControl(FragmentActivity activity, X5WebView webView, WebOptions options) {
        super(activity, webView, options);
    }
}
