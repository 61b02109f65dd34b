/*
 * Folder contents come in through updateList and the picked count through changeStatus. Folder
 * taps and the send button go to the presenter, which also supplies the options that the adapter
 * is built with.
 */
package controller;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.ui.adapter.FEAdapter;
import com.melvenix.android.ui.MelveNixFragmentActivity;

import java.util.ArrayList;
import java.util.List;

import common.ResourceUtils;
import filemanager.storage.LocalFileLister;
import presenter.FileExplorerPresenter;
import res.IdRes;
import res.StringRes2;

/**
 * The file picker's views: the folder shown, its rows (a folder row opens it, a file row picks
 * it) and the send button with the count of picked files.
 */
public class FileExplorerController {
    private final Activity activity;
    private final FileExplorerPresenter presenter;
    private final TextView pathView;
    private final TextView emptyView;
    private final Button sendButton;
    private final RecyclerView listView;
    private final FEAdapter adapter;

    /**
     * The views are looked up at once, so the activity's layout must already be set when this is
     * built.
     */
    public FileExplorerController(Activity activity, FileExplorerPresenter presenter) {
        this.activity = activity;
        this.presenter = presenter;
        pathView = activity.findViewById(IdRes.fe_path);
        emptyView = activity.findViewById(IdRes.fe_empty);
        sendButton = activity.findViewById(IdRes.fe_send);
        listView = activity.findViewById(IdRes.fe_list);
        adapter = new FEAdapter(activity, presenter, new ArrayList<>(), presenter.getConfig());
        adapter.setOnItemClickListener(new FEAdapter.SimpleItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // This listener acts only on folder rows, which open the folder's path through the
                // presenter; a file row's tap does nothing here.
                FileItem item = adapter.getDatas().get(position);
                if (LocalFileLister.isDirectoryItem(item)) {
                    presenter.open(item.getFileInfo().getPath());
                }
            }
        });
        listView.setLayoutManager(new LinearLayoutManager(activity));
        listView.setAdapter(adapter);
        sendButton.setOnClickListener(v -> presenter.confirm());
        // It starts with nothing picked, so the send button begins disabled.
        changeStatus(0);
    }

    public void loadData() {
        adapter.notifyDataSetChanged();
    }

    /**
     * The count both enables the button and fills its label: 0 gives a disabled button, and 3
     * gives an enabled one whose text carries 3.
     */
    public void changeStatus(int status) {
        sendButton.setEnabled(status > 0);
        sendButton.setText(ResourceUtils.getString(StringRes2.fe_send, status));
    }

    /** The picker is titled once its root is known; the path line shows the folder open. */
    public void setRootFolder(String rootFolder) {
        ((MelveNixFragmentActivity) activity).getTitleBar().setTopTitle(StringRes2.fe_title);
    }

    /**
     * The options are fetched from the presenter again on each update, and the empty notice shows
     * only when the new list has no items.
     */
    public void updateList(String parent, List<FileItem> data) {
        adapter.updateData(parent, data, presenter.getConfig());
        pathView.setText(parent);
        emptyView.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * Detaching the adapter lets the list drop its rows when the screen goes away.
     */
    public void release() {
        listView.setAdapter(null);
    }
}
