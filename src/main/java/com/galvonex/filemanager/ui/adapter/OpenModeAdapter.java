/*
 * Lists file open modes with a title and an icon each, showing the select mark only on the row
 * whose open mode equals selectedMode.
 */
package com.galvonex.filemanager.ui.adapter;

import android.content.Context;

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FEOModeData;

import res.IdRes;
import res.LayoutRes2;

import java.util.List;

/********
 * 文件打开方式适配器
 ********/
public class OpenModeAdapter extends CommonAdapter<FEOModeData> {

    /**
     * Starts at the YZJ_OWN value, so that row is marked until setSelectedMode is called.
     */
    private int selectedMode = OpenMode.YZJ_OWN.getValue();


    public OpenModeAdapter(Context context, List<FEOModeData> dataList) {
        super(context, LayoutRes2.item_open_mode_select, dataList);
    }

    @Override
    protected void convert(ViewHolder holder, FEOModeData modeData, int position) {
        holder.setText(IdRes.tv_title, modeData.getTitle());
        holder.setImageResource(IdRes.iv_icon, modeData.getTypeIconRes());

        holder.setVisible(IdRes.iv_select, selectedMode == modeData.getOpenMode());

        // Only position 0 shows its divider; every later row hides it.
        holder.setVisible(IdRes.divider, (position == 0));
    }

    public void setSelectedMode(int selectedMode) {
        // Does not redraw; rows already on screen update only when they are bound again.
        this.selectedMode = selectedMode;
    }
}
