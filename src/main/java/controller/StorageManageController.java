/*
 * The constructor only stores the activity and the presenter. init must run before any other
 * method, because it finds the views and builds the adapter that the other methods use. Every tap
 * goes to the presenter. Changes come back through refresh, setEditMode, selectAllChanged and
 * checkChanged, and each of these redraws all rows, since a row's check depends on both the edit
 * mode and its item.
 */
package controller;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.common.ui.adapter.recyclerview.CommonAdapter;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.ui.widget.StorageSortView;

import java.util.ArrayList;

import common.ResourceUtils;
import filemanager.model.FileStorageItem;
import im.FileOpenHelper;
import presenter.StorageManagePresenter;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes2;
import res.StringRes2;

/**
 * The storage manager's views: the storage bar, the cache with its clear button, and the
 * downloaded files, whose checks, select-all box and delete button show in edit mode.
 */
public class StorageManageController {
    private final Activity activity;
    private final StorageManagePresenter presenter;
    private StorageSortView sortView;
    private TextView cacheSize;
    private TextView downloadSize;
    private TextView editButton;
    private View editBar;
    private CheckBox selectAll;
    private CommonAdapter<YzjStorageData> adapter;

    public StorageManageController(Activity activity, StorageManagePresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }

    public void init() {
        sortView = activity.findViewById(IdRes.sm_sort);
        sortView.showSimpleView();
        cacheSize = activity.findViewById(IdRes.sm_cache_size);
        downloadSize = activity.findViewById(IdRes.sm_download_size);
        editButton = activity.findViewById(IdRes.sm_edit);
        editBar = activity.findViewById(IdRes.sm_edit_bar);
        selectAll = activity.findViewById(IdRes.sm_select_all);
        activity.findViewById(IdRes.sm_clear_cache).setOnClickListener(v -> presenter.clearCache());
        editButton.setOnClickListener(v -> presenter.toggleEditMode());
        // A CheckBox toggles itself before its click listener runs, so the state passed on is the
        // one the user has just chosen.
        selectAll.setOnClickListener(v -> presenter.selectAll(selectAll.isChecked()));
        activity.findViewById(IdRes.sm_delete).setOnClickListener(v -> presenter.deleteChecked());
        adapter = new CommonAdapter<YzjStorageData>(activity, LayoutRes2.item_file_explorer, new ArrayList<>()) {
            @Override
            protected void convert(ViewHolder holder, YzjStorageData item, int position) {
                holder.setText(IdRes.tvName, item.displayName);
                holder.setText(IdRes.tvInfo, FileOpenHelper.formatFileSize(item.fileSize));
                // Rows read the edit mode while they bind, so switching modes needs a full redraw
                // to show or hide the checks.
                holder.setVisible(IdRes.ivCheck, presenter.isEditMode());
                holder.setImageResource(IdRes.ivCheck, item.isCheck ? DrawableRes2.common_select_check : DrawableRes2.common_select_uncheck);
                // Outside edit mode a row tap does nothing.
                holder.itemView.setOnClickListener(v -> {
                    if (presenter.isEditMode()) {
                        presenter.toggleChecked(item);
                    }
                });
            }
        };
        RecyclerView list = activity.findViewById(IdRes.sm_list);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
    }

    public void refresh() {
        // The adapter's own list is emptied and refilled from the model rather than replaced, so
        // the adapter keeps working over the same list object.
        FileStorageItem model = presenter.getStoreModel();
        sortView.updateSortInfo(model);
        cacheSize.setText(FileOpenHelper.formatFileSize(model.getCacheSize()));
        downloadSize.setText(FileOpenHelper.formatFileSize(model.getDownloadSize()));
        adapter.getDatas().clear();
        adapter.getDatas().addAll(model.getDownloadedFiles());
        adapter.notifyDataSetChanged();
        // With no downloaded files there is nothing to edit, so the edit button is disabled.
        editButton.setEnabled(!model.getDownloadedFiles().isEmpty());
    }

    public void setEditMode(boolean isEditMode) {
        // The button takes the done text in edit mode and the edit text otherwise, and the bar
        // holding select-all and delete shows only in edit mode.
        editButton.setText(ResourceUtils.getString(isEditMode ? StringRes2.fm_done : StringRes2.fm_edit));
        editBar.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    public void selectAllChanged(boolean isSelectAll) {
        // setChecked fires no click listener, so mirroring the presenter's state here does not
        // call selectAll back.
        selectAll.setChecked(isSelectAll);
        adapter.notifyDataSetChanged();
    }

    public void checkChanged(boolean isAllSelected, FileStorageItem storageItem) {
        selectAll.setChecked(isAllSelected);
        adapter.notifyDataSetChanged();
    }
}
