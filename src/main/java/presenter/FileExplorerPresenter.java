package presenter;

import android.app.Activity;
import android.content.Intent;

import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileInfo;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.framework.router.Router;
import com.galvonex.utils.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import contract.FileExplorerView;
import filemanager.storage.FileSelectHelper;
import filemanager.storage.LocalFileLister;

/**
 * The file picker: opens the app's downloaded files (YZJ_OWN) or the device's storage (LOCAL) as
 * the "extra_fe_config" asks, walks into folders and back up to that root, keeps the picked files
 * by path and hands them back, sorted, to the router's waiting caller ("callback_id") and as the
 * screen's result ("extra_select_data").
 */
public class FileExplorerPresenter {
    private final FileExplorerView view;
    private final FEConfig config;
    private final HashMap<String, FileItem> selectedMap = new HashMap<>();
    private String rootFolder;
    private String currentFolder;

    public FileExplorerPresenter(FileExplorerView view) {
        this.view = view;
        FEConfig given = view.getActivity().getIntent().getParcelableExtra("extra_fe_config");
        config = given != null ? given : new FEConfig();
    }

    public FEConfig getConfig() {
        return config;
    }

    public void start() {
        rootFolder = config.getOpenPriorMode() == OpenMode.YZJ_OWN.getValue()
                ? StoragePaths.getDownloadDir() : app.filemanager.StoragePaths.externalStoragePath;
        open(rootFolder);
    }

    public String getRootFolder() {
        return rootFolder;
    }

    /** Lists the folder, folders first, and shows it. */
    public void open(String folder) {
        currentFolder = folder;
        List<FileInfo> files = LocalFileLister.listFiles(folder, false, info -> { }, false);
        Collections.sort(files);
        List<FileItem> items = new ArrayList<>();
        for (FileInfo info : files) {
            items.add(new FileItem(info));
        }
        view.onFileListLoaded(folder, items);
    }

    public boolean canGoBack() {
        return FileSelectHelper.isCustomPath(currentFolder, config.getOpenPriorMode());
    }

    public void goBack() {
        open(new File(currentFolder).getParent());
    }

    public HashMap<String, FileItem> getSelectedMap() {
        return selectedMap;
    }

    /** True when picking one more file would pass the most that may be picked (9 when not given). */
    public boolean isOverLimit(FileItem item) {
        int max = config.getMaxSelectCount() > 0 ? config.getMaxSelectCount() : 9;
        return !config.isSelectOne() && !item.isChecked() && selectedMap.size() >= max;
    }

    public void select(boolean selected, FileItem item, FEConfig options) {
        if (options.isSelectOne()) {
            selectedMap.clear();
        }
        item.setChecked(selected);
        if (selected) {
            selectedMap.put(item.getFileInfo().getPath(), item);
        }
        setSelected(item.getFileInfo().getPath(), selected);
    }

    /** Takes the path out of the picked files when it is no longer selected, and tells the count. */
    public void setSelected(String path, boolean selected) {
        if (!selected) {
            selectedMap.remove(path);
        }
        view.onStatusChanged(selectedMap.size());
    }

    /** Hands the picked files back and closes the picker. */
    public void confirm() {
        ArrayList<FileInfo> files = FileSelectHelper.sortedFileList(selectedMap);
        Activity activity = view.getActivity();
        String callbackId = activity.getIntent().getStringExtra("callback_id");
        if (callbackId != null) {
            Router.sendResult(true, callbackId, files);
        }
        activity.setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("extra_select_data", files));
        view.finishWithAnim();
    }

    /** The picker starts no screen for a result, so there is nothing to take back. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
