package com.galvonex.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.galvonex.domain.ChatBannerBean;

/**
 * A group's new announcement, shown once when its chat opens.
 */
public class AnnouncementDialog extends Dialog {
    private final TextView text;
    private boolean groupManager;
    private String groupId;

    public AnnouncementDialog(Context context, int themeResId) {
        super(context, themeResId);
        text = new TextView(context);
        setContentView(text);
    }

    public void setGroupManager(boolean groupManager) {
        this.groupManager = groupManager;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setBanner(ChatBannerBean banner) {
        banner.parseParam();
        text.setText(banner.getTitle() + "\n" + banner.getContent());
    }

    /** Lets a tap outside close it once it shows. */
    public void afterShow() {
        setCanceledOnTouchOutside(true);
    }
}
