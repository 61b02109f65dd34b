package com.galvonex.im.forward;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.Collections;
import java.util.List;

import com.dornemex.eas.eclite.model.SendMessageItem;
import com.ten.cyzj.R;

import forward.ForwardItemHolder;
import forwardmsg.AdaptiveCardHolder;
import forwardmsg.ForwardImageHolder;
import forwardmsg.ForwardTextHolder;

import bo.ForwardTarget;

/**
 * Shows the forward dialog for the given targets.
 */
public class ForwardDialogs {

    /**
     * The dialog for forwarding the intent's message to the targets; null where there is none to
     * forward to.
     */
    public static ForwardDialog showForward(Activity activity, List<ForwardTarget> targets, Intent intent,
                                            int requestCode, ForwardDialog.ForwardCallback callback) {
        if (targets == null || targets.isEmpty()) {
            return null;
        }
        StringBuilder names = new StringBuilder();
        for (ForwardTarget target : targets) {
            names.append(names.length() > 0 ? ", " : "")
                    .append(target instanceof Group ? ((Group) target).groupName : ((PersonDetail) target).name);
        }
        ForwardDialog dialog = new ForwardDialog(activity, names, callback);
        showPreview(dialog, intent);
        dialog.show();
        return dialog;
    }

    /**
     * Previews the message that the intent forwards ("ShareMsg"): an adaptive card (type 21) with
     * its picture, a picture (type 4) as its thumbnail, any other as its text summary; expanding
     * it shows the whole text. A merged record of a chat ("forwardGroupId") names that chat.
     */
    private static void showPreview(ForwardDialog dialog, Intent intent) {
        final SendMessageItem item = intent == null ? null : (SendMessageItem) intent.getSerializableExtra("ShareMsg");
        if (item == null) {
            return;
        }
        ForwardItemHolder holder = item.msgType == 21 ? new AdaptiveCardHolder()
                : item.msgType == 4 ? new ForwardImageHolder() : new ForwardTextHolder();
        holder.createView(dialog.getContext(), dialog.findViewById(R.id.forward_dialog_preview));
        String fromGroupId = intent.getStringExtra("forwardGroupId");
        holder.setForwardMode(fromGroupId != null, fromGroupId);
        holder.setCallback(() -> new android.app.AlertDialog.Builder(dialog.getContext()).setMessage(item.content).show());
        holder.bind(Collections.singletonList(item));
    }

    /** The dialog for sending to several people, for whom a group is made first. */
    public static ForwardDialog showForwardWithCreateGroup(Activity activity, List<ForwardTarget> targets, Intent intent,
                                                           List<PersonDetail> persons, int requestCode,
                                                           ForwardDialog.OnCreateGroupListener listener,
                                                           ForwardDialog.ForwardCallback callback) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; persons != null && i < persons.size(); i++) {
            names.append(i > 0 ? ", " : "").append(persons.get(i).name);
        }
        ForwardDialog dialog = new ForwardDialog(activity, names, callback);
        dialog.setOnCreateGroupListener(listener);
        showPreview(dialog, intent);
        dialog.show();
        return dialog;
    }
}
