/*
 * Shows a titled dialog whose only content is a list view. setUndertakers fills one row per
 * undertaker with its name, and the listener given to setOnItemClickListener receives the row's
 * position, which matches the index in the list last passed to setUndertakers.
 */
package com.melvenix.android.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.dornemex.eas.eclite.message.openapi.operation.params.GetActionUnderTakerParams;
import com.ten.cyzj.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user choose which of the light apps takes on the action: one row per app, by name.
 */
public class LightAppActionDialog extends Dialog {
    private final ListView list;

    public LightAppActionDialog(Activity activity) {
        super(activity);
        setTitle(R.string.light_app_action_choose);
        list = new ListView(activity);
        list.setId(R.id.light_app_action_list);
        setContentView(list);
    }

    /**
     * Each call builds a new adapter, so the rows follow the latest list; an empty list gives a
     * dialog with no rows.
     */
    public void setUndertakers(List<GetActionUnderTakerParams.UnderTaker> undertakers) {
        List<String> names = new ArrayList<>();
        for (GetActionUnderTakerParams.UnderTaker undertaker : undertakers) {
            names.add(undertaker.name);
        }
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        list.setOnItemClickListener(listener);
    }
}
