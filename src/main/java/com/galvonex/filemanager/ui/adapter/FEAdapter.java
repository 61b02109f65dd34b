/*
 * Feeds file and folder rows to a multi-type list, one delegate per kind, and routes row clicks to
 * the presenter that owns the selection. Each reload replaces the rows and restores check marks
 * from the presenter's selected-path map. A click must pass a size limit and a count limit before
 * it toggles the selection.
 */
package com.galvonex.filemanager.ui.adapter;

import android.app.Activity;

import common.ResourceUtils;
import common.ToastUtils;

import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileItem;

import presenter.FileExplorerPresenter;
import delegate.FileItemDelegate;
import delegate.FolderItemDelegate;
import filemanager.storage.FileSelectHelper;
import filemanager.storage.LocalFileLister;
import res.DrawableRes2;
import res.IdRes;
import res.StringRes2;
import contract.FEAdapterView;

import java.util.HashMap;
import java.util.List;

/***********
 * 文件列表适配器
 ***********/
public class FEAdapter extends MultiItemTypeAdapter<FileItem>
        implements FEAdapterView {

    /**
     * Static, so every adapter instance shares this one lock.
     */
    private static final Object lock = new Object();
    private FileExplorerPresenter presenter;

    public FEAdapter(Activity context, FileExplorerPresenter presenter, List<FileItem> dataList, FEConfig options) {
        super(context, dataList);
        this.presenter = presenter;
        addItemViewDelegate(new FileItemDelegate(context, this, options));
        addItemViewDelegate(new FolderItemDelegate(context, this, options));
    }

    public void updateData(String parent, List<FileItem> dataList, FEConfig options) {
        synchronized (lock) {
            // Rows are cleared first, so a null or empty input leaves an empty list, which is
            // still redrawn.
            this.dataList.clear();

            HashMap<String, FileItem> selectedMap = presenter.getSelectedMap();

            if (!ResourceUtils.isEmpty(dataList)) {
                for (FileItem item : dataList) {
                    // Only items of type 101 get their check state rebuilt, by looking up their
                    // file path in the presenter's map.
                    if (item.getItemType() == 101) {
                        item.setChecked(selectedMap.containsKey(item.getFileInfo().getPath()));
                    }

                    this.dataList.add(item);
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(ViewHolder holder, FileItem item, FEConfig options) {
        if (item != null) {
            // 104857600 bytes is 100 MiB; larger files are refused before any selection logic
            // runs.
            if (item.getFileInfo() != null && item.getFileInfo().getSize() > 104857600L) {
                ToastUtils.showToast(context, StringRes2.fe_file_length_over_limit);
                return;
            }
            //判断是否超过选择文件数量设置上限
            if (presenter.isOverLimit(item)) { //超过限制
                // Fallback count for the message when options give no positive maximum. If options
                // set a maximum of 5, then 5 is formatted into the text instead.
                int maxCount = 9;
                if (options != null && options.getMaxSelectCount() > 0) {
                    maxCount = options.getMaxSelectCount();
                }
                String info = String.format(ResourceUtils.getString(StringRes2.fe_file_amount_over_limit), maxCount);
                ToastUtils.showToast(context, info);
                return;
            }
            boolean targetSelected = !item.isChecked();
            // In single-select mode another row may lose its check, so every row's selection is
            // cleared and the whole list redrawn. In multi-select mode only this row's icon
            // changes.
            if (options.isSelectOne()) {
                FileSelectHelper.clearSelection(dataList);
                presenter.select(targetSelected, item, options);
                notifyDataSetChanged();
            } else {
                presenter.select(targetSelected, item, options);
                holder.setImageResource(IdRes.ivCheck, targetSelected ? DrawableRes2.common_select_check : DrawableRes2.common_select_uncheck);
            }
        }
    }

    @Override
    public void onItemDeselect(FileItem item, String targetPath, FEConfig options) {
        if (presenter != null && LocalFileLister.isDirectoryItem(item)) {
            // For folder items the passed targetPath is replaced by the folder's own path, which
            // is then unmarked in the presenter.
            targetPath = item.getFileInfo().getPath();

            presenter.setSelected(targetPath, false);
        }
    }

    @Override
    public int getDataCount() {
        return !ResourceUtils.isEmpty(dataList) ? dataList.size() : 0;
    }
}
