/*
 * Shows a birthday tip popup below an anchor view at most once per time the preference flag is
 * set, because the flag is cleared before the popup is built.
 */
package com.galvonex.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.melvenix.android.config.MelvenixApplication;
import com.ten.cyzj.R;

import popup.TipPopupWindow;
import app.prefs.AppPrefs;

public class BirthdayTipPopup {

    /**
     * 显示生日提示窗口.
     *
     * @param xOff    tip窗口的x轴偏移量
     * @param yOff    tip窗口的y轴偏移量
     * @param anchor 锚点view,tip窗口显示在该View的下方
     */
    public static void showTipPopup(int xOff, int yOff, View anchor) {
        // A null anchor returns before the flag is read, so the tip stays pending for a later
        // call.
        if (anchor == null) {
            return;
        }
        if (AppPrefs.shouldShowBirthdayTip()) {
            // Clearing the flag first means the tip is not offered again even if the popup never
            // appears.
            AppPrefs.setShowBirthdayTip(false);
            TipPopupWindow popupAdminTips = new TipPopupWindow(MelvenixApplication.getAppContext(),
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    R.style.adminlocation_popupwindow_anim, xOff, yOff);
            if (!popupAdminTips.isShowing()) {
                popupAdminTips.getTextView().setText(R.string.tips_birthday);
                popupAdminTips.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                // xOff and yOff only go to the popup constructor; the drop-down itself uses fixed
                // pixel offsets of 300 right and 10 up from the anchor's bottom-left corner.
                popupAdminTips.showAsDropDown(anchor, 300, -10);
            }
        }
    }
}
