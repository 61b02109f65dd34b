package com.galvonex.im.forward;

import android.app.Activity;
import android.content.Intent;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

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
        dialog.show();
        return dialog;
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
        dialog.show();
        return dialog;
    }
}
