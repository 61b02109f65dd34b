package sk;

import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

/**
 * Handles a scheme URI whose outcome is reported back later through the callback; true when it
 * took the URI.
 */
public interface CallbackNormalSchemeDelegate {

    class Result {
    }

    interface Callback {
        void onResult(Result result);
    }

    boolean parseCallbackNormalScheme(FragmentActivity fragmentActivity, Uri uri, Callback iCallback);
}
