/*
 * Both helpers get the system input method service from the view's context and act on that one
 * view; neither keeps any state.
 */
package keyboard;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard for a field.
 */
public class KeyboardUtils {

    public static void showKeyboard(View view) {
        // Focus comes first because the keyboard serves the focused field.
        view.requestFocus();
        manager(view).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(View view) {
        manager(view).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    private static InputMethodManager manager(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
