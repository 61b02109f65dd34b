/*
 * Wraps an inflated meeting_dialog_vs_setting view and finds its three CommonListItem rows by id
 * once, in the private constructor reached only through bind.
 */
package com.zennoria.meeting.call.databinding;

import android.view.View;

import com.galvonex.ui.common.CommonListItem;

import androidx.viewbinding.ViewBinding;

import com.ten.cyzj.R;

/**
 * View binding of layout meeting_dialog_vs_setting.
 */
public final class MeetingDialogVsSettingBinding implements ViewBinding {
    private final View root;
    public final CommonListItem titleItem;
    public final CommonListItem privacyItem;
    public final CommonListItem muteItem;

    private MeetingDialogVsSettingBinding(View root) {
        this.root = root;
        // findViewById returns the first match it meets, so an id repeated inside root resolves to
        // one view only.
        titleItem = root.findViewById(R.id.title_item);
        privacyItem = root.findViewById(R.id.privacy_item);
        muteItem = root.findViewById(R.id.mute_item);
    }

    public static MeetingDialogVsSettingBinding bind(View root) {
        return new MeetingDialogVsSettingBinding(root);
    }

    @Override
    public View getRoot() {
        return root;
    }
}
