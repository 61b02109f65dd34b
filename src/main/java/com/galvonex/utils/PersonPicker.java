package com.galvonex.utils;

import android.content.Context;

import com.dornemex.eas.eclite.model.PersonDetail;

/**
 * Lets the user pick one person, for the caller named by "from". The contacts selector it opens
 * belongs to the contacts module, which is not in this build; until it is, a pick ends as
 * cancelled with the person given at the start.
 */
public class PersonPicker {

    public interface Listener {
        void onSelected(PersonDetail personDetail, String desc);

        void onCancel(PersonDetail personDetail);
    }

    private final PersonDetail selected;
    private final Listener listener;

    public PersonPicker(Context context, String from, PersonDetail selected, Listener listener) {
        this.selected = selected;
        this.listener = listener;
    }

    public void show() {
        listener.onCancel(selected);
    }
}
