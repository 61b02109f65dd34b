package com.melvenix.android.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.contact.status.domain.StatusInfo;
import com.melvenix.android.dailog.PopupMenuWindow;
import com.ten.cyzj.R;

/**
 * A screen's title bar: a back button on the left, the title in the middle and an optional button
 * on the right. As a screen's action bar, the title the system sets shows in the middle.
 */
public class TitleBar extends Toolbar {

    private TextView leftBtn;
    private TextView titleView;
    private TextView rightBtn;
    private TextView rightBtnTwo;
    private TextView announcementBtn;
    private TextView todoTitle;
    private View progress;
    private TextView popUpBtn;
    private TextView closeBtn;
    private View leftAvatar;
    private PopupMenuWindow popUpWindow;
    private BadgeView rightBadge;
    private boolean topTitleSet;

    public TitleBar(Context context) {
        this(context, null);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.toolbarStyle);
    }

    public TitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setContentInsetsRelative(0, 0);
        LayoutInflater.from(context).inflate(R.layout.titlebar_content, this, true);
        leftBtn = findViewById(R.id.titlebar_btn_left);
        titleView = findViewById(R.id.titlebar_title);
        rightBtn = findViewById(R.id.titlebar_btn_right);
        rightBtnTwo = findViewById(R.id.titlebar_btn_right_two);
        announcementBtn = findViewById(R.id.titlebar_btn_announcement);
        progress = findViewById(R.id.titlebar_progress);
        popUpBtn = findViewById(R.id.titlebar_btn_popup);
        todoTitle = findViewById(R.id.titlebar_todo_title);
        closeBtn = findViewById(R.id.titlebar_btn_close);
        leftAvatar = findViewById(R.id.titlebar_left_avatar);
    }

    /** A web page's close button, beside the back button; visibility: View.VISIBLE, INVISIBLE or GONE. */
    public void setBtnClose(int visibility) {
        closeBtn.setVisibility(visibility);
    }

    /**
     * dark: dark text and icons, for a light bar; else light ones.
     */
    public void setBtnStyleDark(boolean dark) {
        int color = dark ? Color.rgb(34, 34, 34) : Color.WHITE;
        leftBtn.setTextColor(color);
        titleView.setTextColor(color);
        rightBtn.setTextColor(color);
    }

    public void setLeftBtnIconAndText(int iconId, String text) {
        leftBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(iconId, 0, 0, 0);
        leftBtn.setText(text);
    }

    /** A long title ends in an ellipsis within two thirds of the screen's width. */
    public void setTitleMaxWidth() {
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxWidth(getResources().getDisplayMetrics().widthPixels * 2 / 3);
    }

    public void setTopTitle(String title) {
        titleView.setText(title);
        topTitleSet = !TextUtils.isEmpty(title);
    }

    public void setTopTitle(int resId) {
        titleView.setText(resId);
        topTitleSet = true;
    }

    /** The window's title (the action bar sets the screen's label) shows unless the screen set its own. */
    @Override
    public void setTitle(CharSequence title) {
        if (titleView != null && !topTitleSet) {
            titleView.setText(title);
        }
    }

    public void setTopLeftClickListener(View.OnClickListener listener) {
        leftBtn.setOnClickListener(listener);
    }

    public void setTopRightClickListener(View.OnClickListener listener) {
        rightBtn.setOnClickListener(listener);
    }

    /**
     * visibility: View.VISIBLE, INVISIBLE or GONE.
     */
    public void setRightBtnStatus(int visibility) {
        rightBtn.setVisibility(visibility);
    }

    /** A right button with a text shows. */
    public void setRightBtnText(String text) {
        rightBtn.setText(text);
        rightBtn.setVisibility(VISIBLE);
    }

    public TextView getTopRightBtn() {
        return rightBtn;
    }

    public void setRightBtnText(int resId) {
        rightBtn.setText(resId);
        rightBtn.setVisibility(VISIBLE);
    }

    /**
     * The bar's background colour, and dark or light buttons and title (see setBtnStyleDark).
     */
    public void setTitleBgColorAndStyle(int colorId, boolean btnStyleDark, boolean titleStyleDark) {
        setBackgroundColor(ContextCompat.getColor(getContext(), colorId));
        setBtnStyleDark(btnStyleDark);
        titleView.setTextColor(titleStyleDark ? Color.rgb(34, 34, 34) : Color.WHITE);
    }

    /**
     * Gives the status bar the bar's background colour.
     */
    public void setSystemStatusBg(android.app.Activity activity) {
        if (getBackground() instanceof android.graphics.drawable.ColorDrawable) {
            activity.getWindow().setStatusBarColor(((android.graphics.drawable.ColorDrawable) getBackground()).getColor());
        }
    }

    // the chat's title bar: its title, a second right button, the announcement button, a badge
    // on the right button and the sign that messages are being fetched

    public TextView getChatTitle() {
        return titleView;
    }

    public void setTitlebarBackground(int color) {
        setBackgroundColor(color);
    }

    /** A group's name, with its member count for a group (type 2). */
    public void setChatTopTitle(Group group) {
        String name = group.groupName == null ? "" : group.groupName;
        if (group.groupType == 2 && group.paticipantIds != null) {
            name = name + "(" + (group.paticipantIds.size() + 1) + ")";
        }
        setTopTitle(name);
    }

    /** A person's name; a tap on it goes to the listener. */
    public void setChatTopTitle(PersonDetail person, View.OnClickListener listener) {
        setTopTitle(person.name);
        titleView.setOnClickListener(listener);
    }

    /** Shows the person's work status after the name. */
    public void setWorkStatus(Group group, PersonDetail person, StatusInfo status, Integer emojiId) {
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, emojiId == null ? 0 : emojiId, 0);
        if (!TextUtils.isEmpty(status.getText())) {
            titleView.setText(person.name + " · " + status.getText());
        }
    }

    public void setGroupNameRightDrawable(int resId) {
        titleView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, resId, 0);
    }

    public void setRightBtnIcon(int resId) {
        rightBtn.setText("");
        rightBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
        rightBtn.setVisibility(VISIBLE);
    }

    public void setRightBtnIconTwo(int resId) {
        rightBtnTwo.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
        rightBtnTwo.setVisibility(VISIBLE);
    }

    public TextView getRightBtnIconTwo() {
        return rightBtnTwo;
    }

    public void setTopRightTwoClickListener(View.OnClickListener listener) {
        rightBtnTwo.setOnClickListener(listener);
    }

    public void setTopRightBadge() {
        if (rightBadge == null) {
            rightBadge = new BadgeView(getContext(), rightBtn);
            rightBadge.setBadgePosition(2);
        }
        rightBadge.showDot(9, 2, 2);
    }

    public void hideTopRightBadge() {
        if (rightBadge != null) {
            rightBadge.hide();
        }
    }

    public void setAnnouncementVisibility(int visibility) {
        announcementBtn.setVisibility(visibility);
    }

    public void setAnnouncementBackgroup(int resId) {
        announcementBtn.setBackgroundResource(resId);
    }

    public void setAnnouncementListener(View.OnClickListener listener) {
        announcementBtn.setOnClickListener(listener);
    }

    /** Shows (View.VISIBLE) or hides the sign that messages are being fetched. */
    public void setFetchingMode(int visibility, boolean external) {
        progress.setVisibility(visibility);
    }

    public boolean isFetching() {
        return progress.getVisibility() == VISIBLE;
    }

    public void hideLoading() {
        progress.setVisibility(GONE);
    }

    // a web page's menu: the pop-up button and the menu it drops

    public PopupMenuWindow getPopUpWindow() {
        if (popUpWindow == null) {
            popUpWindow = new PopupMenuWindow(getContext());
        }
        return popUpWindow;
    }

    /** visibility: View.VISIBLE, INVISIBLE or GONE. */
    public void setPopUpBtnStatus(int visibility) {
        popUpBtn.setVisibility(visibility);
    }

    public void setPopUpBtnText(String text) {
        popUpBtn.setText(text);
    }

    public void setPopUpBtnText(int resId) {
        popUpBtn.setText(resId);
    }

    /** size in pixels. */
    public void setPopUpBtnTextSize(float size) {
        popUpBtn.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, size);
    }

    public TextView getTopTitleView() {
        return titleView;
    }

    public void setLeftBtnStatus(int visibility) {
        leftBtn.setVisibility(visibility);
    }

    public void setRightBtnIconAndText(int iconId, String text) {
        rightBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(iconId, 0, 0, 0);
        rightBtn.setText(text);
    }

    // the todo screens' title: bold, after the back button, in place of the centred title

    public void setTodoTitle(int resId) {
        todoTitle.setText(resId);
    }

    public void setTodoTitleShow() {
        todoTitle.setVisibility(VISIBLE);
    }

    /** The pop-up button's icon, beside its word. */
    public void setPopUpBtnIcon(int resId) {
        popUpBtn.setCompoundDrawablesRelativeWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public View getPopUpBtn() {
        return popUpBtn;
    }

    // a light app's bar: its service button (the second right one), the close button, the
    // avatar on the left and the title's width

    public void setRightIconButton(int iconId, String text, View.OnClickListener listener) {
        rightBtnTwo.setCompoundDrawablesRelativeWithIntrinsicBounds(iconId, 0, 0, 0);
        rightBtnTwo.setText(text);
        rightBtnTwo.setOnClickListener(listener);
        rightBtnTwo.setVisibility(VISIBLE);
    }

    public TextView getBtn_close() {
        return closeBtn;
    }

    public View getLeftAvatar() {
        return leftAvatar;
    }

    public TextView getTopLeftBtn() {
        return leftBtn;
    }

    /** A longer title ends in an ellipsis; width in pixels. */
    public void setTitleTextWidth(int width) {
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxWidth(width);
    }

    public void setTopPopClickListener(View.OnClickListener listener) {
        popUpBtn.setOnClickListener(listener);
    }

    /** The bar's action that a page asks for with hideWebViewTitle: the bar hides. */
    public void performAction() {
        setVisibility(GONE);
    }
}
