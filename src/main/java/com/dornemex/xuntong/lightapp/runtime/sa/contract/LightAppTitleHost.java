package com.dornemex.xuntong.lightapp.runtime.sa.contract;

import android.view.View;
import android.widget.TextView;

/**
 * The title bar of a light app's screen as its page changes it: the service button, the more menu
 * and its share item, the bar's buttons, and a transparent bar over the page.
 */
public interface LightAppTitleHost {
    boolean setKefuUrl(String serviceUrl);

    void setKefuButton(View.OnClickListener clickListener, boolean lock);

    void initPopupMenu();

    void enableMenuItem();

    void disableMenuItem();

    View getLeftAvatarView();

    TextView getTopLeftButton();

    TextView getTopRightButton();

    TextView getRightIconButton();

    void setNavTransparent(boolean navTransparent);
}
