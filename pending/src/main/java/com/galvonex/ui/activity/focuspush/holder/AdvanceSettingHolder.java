/*
 * Shows one config option as a row with a title and a check icon, and applies a click to the
 * selection flags of the option list. `bindData` hands the holder the item, the listener and the
 * whole option list, and stores the item as the row's tag. Until `bindData` has run, clicks do
 * nothing. On a click, `applySelection` updates the flags according to the mode given at
 * construction, and then the listener gets the clicked item.
 */
package com.galvonex.ui.activity.focuspush.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ten.cyzj.R;
import com.galvonex.ui.activity.focuspush.adapter.AdvancedSettingAdapter;
import com.galvonex.ui.activity.focuspush.data.BaseConfigInfo;

import java.util.List;

public class AdvanceSettingHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    private View rowView;
    private TextView titleView;
    private ImageView selectedIcon;
    private AdvancedSettingAdapter.OnConfigSelectListener callback;
    /**
     * The constructor fixes this value. Any value other than 1 or 2 leaves every flag as it is on
     * a click, but the listener is still called.
     */
    private int selectMode;
    /**
     * This is the caller's list reference. `applySelection` writes selection flags into its
     * elements, so the caller sees the new state in its own items.
     */
    private List<BaseConfigInfo> configList;

    public AdvanceSettingHolder(View view, int mode) {
        super(view);
        selectMode = mode;
        titleView = view.findViewById(R.id.tv_cfg_opt);
        rowView = view.findViewById(R.id.rl_cfg_opt);
        selectedIcon = view.findViewById(R.id.iv_cfg_sel);
        rowView.setOnClickListener(this);
    }

    public void bindData(BaseConfigInfo info, AdvancedSettingAdapter.OnConfigSelectListener cb, List<BaseConfigInfo> bcis) {
        callback = cb;
        configList = bcis;
        titleView.setText(info.getTitle());
        // `INVISIBLE` rather than `GONE` keeps the icon's space, so titles stay aligned whether or
        // not a row is selected.
        selectedIcon.setVisibility(info.isSelected() ? View.VISIBLE : View.INVISIBLE);
        rowView.setTag(info);
    }

    @Override
    public void onClick(View view) {
        if (view == rowView) {
            // Both the tag and the callback are set only by `bindData`, so a click before binding
            // is ignored.
            if (callback != null && view.getTag() != null) {
                BaseConfigInfo info = (BaseConfigInfo) view.getTag();
                applySelection(info);
                rowView.setTag(info);
                callback.onConfigSelected(info);
            }
        }
    }

    private void applySelection(BaseConfigInfo info) {
        // With a null or empty list, no flag changes, yet `onClick` still passes the unchanged
        // item to the listener.
        if (configList == null || configList.size() <= 0) return;

        // mode 2: single choice, mode 1: multiple choice
        if (selectMode == 2) {
            // This is set directly as well as in the loop, so the clicked item ends up selected
            // even if it is not one of the list's elements.
            info.setSelected(true);
            for (BaseConfigInfo cfg : configList) {
                // Items are matched by `getIndex`, not by identity. Clicking index 3 in items 1..4
                // selects only 3, but two items that share index 3 would both be selected.
                cfg.setSelected(info.getIndex() == cfg.getIndex());
            }
        } else if (selectMode == 1) {
            info.setSelected(!info.isSelected());
        }
    }
}
