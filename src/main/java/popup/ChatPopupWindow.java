package popup;

import android.widget.PopupWindow;

/**
 * A popup that the chat opens over its input bar.
 */
public class ChatPopupWindow extends PopupWindow {
}
