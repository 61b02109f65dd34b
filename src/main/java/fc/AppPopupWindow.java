package fc;

import android.widget.PopupWindow;

/**
 * A popup that an app of the chat opens over it.
 */
public class AppPopupWindow extends PopupWindow {
}
