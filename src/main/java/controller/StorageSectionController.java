/*
 * init must run before the other methods. It needs the activity to implement StorageSectionView,
 * because both buttons call that view and not this controller, and it builds the adapter that
 * selectAll and deleteSelected walk over. Every check change goes through the presenter.
 */
package controller;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.ui.adapter.FSAdapter;
import com.galvonex.utils.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import contract.StorageSectionView;
import filemanager.storage.DownloadCacheManager;
import presenter.StorageSectionPresenter;
import res.IdRes;

/**
 * The downloaded-files views: the list, the select-all button (all checked, or none when all
 * were) and the delete button, which removes the checked files and their records and lists again.
 */
public class StorageSectionController {
    private final Activity activity;
    private final TextView selectAllButton;
    private final StorageSectionPresenter presenter;
    private FSAdapter adapter;
    private View emptyView;

    public StorageSectionController(Activity activity, TextView selectAllButton, StorageSectionPresenter presenter) {
        this.activity = activity;
        this.selectAllButton = selectAllButton;
        this.presenter = presenter;
    }

    public void init() {
        RecyclerView list = activity.findViewById(IdRes.fs_list);
        emptyView = activity.findViewById(IdRes.fs_empty);
        adapter = new FSAdapter(activity, presenter, new ArrayList<>());
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        StorageSectionView view = (StorageSectionView) activity;
        selectAllButton.setOnClickListener(v -> view.onSelectAll());
        activity.findViewById(IdRes.fs_delete).setOnClickListener(v -> view.onDelete());
    }

    public void setStorageList(List<YzjStorageData> list) {
        adapter.setData(list);
        // An empty list shows the empty notice and disables select-all.
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        selectAllButton.setEnabled(!list.isEmpty());
    }

    public void selectAll() {
        // The first pass finds out whether every row is checked, and the second sets every row to
        // the opposite. With two of three rows checked, all three become checked; with all three
        // checked, all become unchecked. An empty list leaves nothing to change.
        boolean all = true;
        for (YzjStorageData item : adapter.getData()) {
            all &= item.isCheck;
        }
        for (YzjStorageData item : adapter.getData()) {
            presenter.setItemChecked(!all, item);
        }
        adapter.notifyDataSetChanged();
    }

    public void deleteSelected() {
        for (YzjStorageData item : adapter.getData()) {
            if (item.isCheck) {
                // The path is the download directory string with the display name appended
                // directly, and that same path removes both the file and its cache record.
                String path = StoragePaths.getDownloadDir() + item.displayName;
                new File(path).delete();
                DownloadCacheManager.deleteByPath(path);
            }
        }
        // Restarting the presenter reloads the list after the deletions.
        presenter.start();
    }
}
