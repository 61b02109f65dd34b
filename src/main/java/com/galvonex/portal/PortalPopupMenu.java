/*
 * Flattens the portal tree depth first into the parallel rows and labels lists, and rebuilds the
 * ListView adapter from them on each data change, selection change or show. A click maps its
 * position back through rows. The first selection comes from the data, and a selection already
 * held stays in place when new data arrives.
 */
package com.galvonex.portal;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galvonex.portal.js.PortalBean;
import com.galvonex.portal.js.operation.SetPortalListData;

import java.util.ArrayList;
import java.util.List;

/**
 * The menu of portals under the workbench title: the portal tree as an indented list, the
 * selected one ticked; picking a portal the user may open closes the menu.
 */
public class PortalPopupMenu extends PopupWindow {
    private final Activity activity;
    private final Listener listener;
    private final ListView listView;
    /**
     * Kept in step with labels index for index, so a clicked position maps back to its bean.
     */
    private final List<PortalBean> rows = new ArrayList<>();
    private final List<String> labels = new ArrayList<>();
    private SetPortalListData data;
    private String selectedId;

    public interface Listener {
        void onPortalSelected(PortalBean portalBean);
    }

    public PortalPopupMenu(Activity activity, SetPortalListData data, Listener listener) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.activity = activity;
        this.listener = listener;
        listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            PortalBean portal = rows.get(position);
            // A tap on a portal without permission leaves the menu open and tells the listener
            // nothing.
            if (portal.isHasPermission()) {
                dismiss();
                this.listener.onPortalSelected(portal);
            }
        });
        setContentView(listView);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Focusable together with outside-touchable lets a tap outside the popup or the back key
        // close it.
        setFocusable(true);
        setPortalList(data);
    }

    public void setPortalList(SetPortalListData data) {
        this.data = data;
        if (data != null && selectedId == null) {
            selectedId = data.getSelected();
        }
        refresh();
    }

    public void setSelectedId(String selectedId) {
        this.selectedId = selectedId;
        refresh();
    }

    public void show(View anchor) {
        refresh();
        showAsDropDown(anchor);
    }

    private void refresh() {
        rows.clear();
        labels.clear();
        if (data != null && data.getItems() != null) {
            addRows(data.getItems(), 0);
        }
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, labels));
    }

    private void addRows(List<PortalBean> items, int depth) {
        for (PortalBean portal : items) {
            rows.add(portal);
            // Two spaces per level: a char array of zeros is turned into spaces, so depth 2 puts
            // four spaces before the title.
            String indent = new String(new char[depth * 2]).replace('\0', ' ');
            String tick = TextUtils.equals(portal.getId(), selectedId) ? " ✓" : "";
            labels.add(indent + portal.getShowTitle() + tick);
            // Children follow their parent one level deeper; each portal's items list must not be
            // null, because it is iterated without a check.
            addRows(portal.getItems(), depth + 1);
        }
    }
}
