/*
 * Looks up a person's cached group off the UI thread, then posts a ChatOpener to the activity's UI
 * thread with the result, which may be null; the opener then picks a group chat or a person chat.
 */
package com.dornemex.eas.eclite.ui;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;

class GroupLoader implements Runnable {
    final PublicSubscriptionActivity activity;
    final PersonDetail detail;

    GroupLoader(PublicSubscriptionActivity activity, PersonDetail detail) {
        this.activity = activity;
        this.detail = detail;
    }

    @Override
    public void run() {
        Group group = Cache.getGroupByPersonId(detail.id);
        activity.runOnUiThread(new ChatOpener(this, group));
    }
}
