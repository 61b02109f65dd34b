/*
 * Builds a screen whose only view is a RecyclerView listing two open modes, own downloads and
 * phone storage, each with a label, an icon and an OpenMode value. A tap on a row passes that
 * row's mode to the adapter and redraws the list. The activity keeps no selection of its own; only
 * the adapter is told.
 */
package com.galvonex.filemanager.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FEOModeData;
import com.galvonex.filemanager.ui.adapter.OpenModeAdapter;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import java.util.Arrays;
import java.util.List;

/**
 * Which files the file picker opens on first: the app's downloads or the phone's storage; a tap
 * ticks the mode.
 */
public class LocalFileOpenSettingUI extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RecyclerView list = new RecyclerView(this);
        // Views with an id get their state saved and restored when the activity is recreated.
        list.setId(R.id.open_mode_list);
        setContentView(list);
        // List order fixes the row positions, 0 for own downloads and 1 for local storage; the
        // click handler maps a position back through this same list.
        List<FEOModeData> modes = Arrays.asList(
                new FEOModeData(getString(R.string.fm_open_mode_own), R.drawable.app_icon, OpenMode.YZJ_OWN.getValue()),
                new FEOModeData(getString(R.string.fm_open_mode_local), R.drawable.ic_device_phone, OpenMode.LOCAL.getValue()));
        OpenModeAdapter adapter = new OpenModeAdapter(this, modes);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.SimpleItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Example: tapping position 1 selects OpenMode.LOCAL's value.
                adapter.setSelectedMode(modes.get(position).getOpenMode());
                // Every row is rebound, so the row that was selected before loses its mark as
                // well.
                adapter.notifyDataSetChanged();
            }
        });
        // A RecyclerView lays out no rows until it has a layout manager.
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
    }
}
