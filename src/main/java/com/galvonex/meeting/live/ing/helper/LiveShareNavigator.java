package com.galvonex.meeting.live.ing.helper;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.meeting.live.request.model.LiveShareCtoModel;
import com.ten.cyzj.R;

import common.ResourceUtils;
import common.ToastUtils;

/**
 * Shares the live room's link to one of the server's share targets: copying the link puts it on
 * the clipboard; every other target gets it (title and link) through the system's share sheet.
 */
public class LiveShareNavigator {

    public static boolean isSupportedType(int type) {
        return type >= LiveShareCtoModel.APP && type <= LiveShareCtoModel.FEED;
    }

    public static void share(Activity activity, LiveShareCtoModel cto, int requestCode) {
        if (cto.getType() == LiveShareCtoModel.COPY) {
            ResourceUtils.copyToClipboard(activity, cto.getWebPageUrl());
            ToastUtils.showToast(activity, R.string.meeting_toast_link_copied);
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, cto.getTitle())
                .putExtra(Intent.EXTRA_TEXT, cto.getTitle() + "\n" + cto.getWebPageUrl());
        activity.startActivityForResult(Intent.createChooser(send, cto.getIconName()), requestCode);
    }
}
