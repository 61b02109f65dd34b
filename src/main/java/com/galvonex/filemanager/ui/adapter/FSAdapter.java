/*
 * Shows storage entries through one delegate and turns row clicks into check toggles recorded by
 * the presenter. setData replaces the whole list under a lock shared by all instances. getData
 * exposes the same list object the adapter draws from.
 */
package com.galvonex.filemanager.ui.adapter;

import android.app.Activity;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.bean.YzjStorageData;

import presenter.StorageSectionPresenter;
import delegate.StorageItemDelegate;
import res.DrawableRes2;
import res.IdRes;
import common.ResourceUtils;
import contract.FSAdapterView;

import java.util.List;

/*******
 * 云之家下载文件列表
 *******/
public class FSAdapter extends MultiItemTypeAdapter<YzjStorageData>
        implements FSAdapterView {

    private static final Object lock = new Object();

    private StorageSectionPresenter presenter;

    public FSAdapter(Activity context, StorageSectionPresenter presenter, List<YzjStorageData> dataList) {
        super(context, dataList);
        this.presenter = presenter;
        addItemViewDelegate(new StorageItemDelegate(context, this));
    }

    public List<YzjStorageData> getData() {
        return dataList;
    }

    public void setData(List<YzjStorageData> list) {
        synchronized (lock) {
            // Cleared and refilled in place, so the adapter keeps the same list reference that
            // getData returns.
            dataList.clear();
            dataList.addAll(list);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(ViewHolder holder, YzjStorageData item) {
        if (item != null) {
            // The new state is the inverse of the item's current flag. The presenter records it
            // and only this row's icon is redrawn.
            boolean targetSelected = !item.isCheck;
            presenter.setItemChecked(targetSelected, item);

            holder.setImageResource(IdRes.ivCheck, targetSelected ? DrawableRes2.common_select_check : DrawableRes2.common_select_uncheck);
        }
    }

    @Override
    public int getDataCount() {
        // A null or empty list counts as zero rows.
        return !ResourceUtils.isEmpty(dataList) ? dataList.size() : 0;
    }
}
