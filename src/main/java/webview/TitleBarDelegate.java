package webview;

import com.melvenix.android.ui.view.TitleBar;

/**
 * The title bar of the screen that hosts a web view, as the page's operations change it.
 */
public interface TitleBarDelegate {
    void setTitle(String title);

    void setTitleBarVisible(boolean visible);

    TitleBar getTitleBar();
}
