package com.galvonex.ui.activity.announcement;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvonex.domain.ChatBannerBean;
import com.ten.cyzj.R;

/**
 * A group's announcement, dropped down under the chat's title bar.
 */
public class AnnouncementPopupWindow extends PopupWindow {
    private final TextView text;
    private AnnouncementPopupParams params;

    public AnnouncementPopupWindow(Activity activity) {
        super(new TextView(activity), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        text = (TextView) getContentView();
        text.setBackgroundResource(R.color.chat_bg);
        setOutsideTouchable(true);
    }

    public void setParams(AnnouncementPopupParams params) {
        this.params = params;
    }

    /** Shows the announcement's title and text, or that the group has none. */
    public void bindBanner(ChatBannerBean banner) {
        if (banner == null) {
            text.setText(R.string.chat_announcement_none);
            return;
        }
        banner.parseParam();
        text.setText(banner.getTitle() + "\n" + banner.getContent());
    }
}
