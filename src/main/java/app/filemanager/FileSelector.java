/*
 * Two ways to pick files. selectFiles builds an explorer config from a wanted count and passes it,
 * with the callback, to the select helper. startFileExplorer opens the explorer screen for a
 * result.
 */
package app.filemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.ui.activity.FileExplorerUI;

import filemanager.storage.FileSelectHelper;

import filemanager.callback.FileSelectCallback;

public class FileSelector {
    /**
     * 文件管理器中选择文件
     *
     * @param count    选择数量
     * @param callback 回调
     */
    public static void selectFiles(Context context, int count, FileSelectCallback callback) {
        FEConfig config = new FEConfig();
        // A count of 1 turns on single-select. A count of 3 gives multi-select capped at 3 items.
        config.setSelectOne(count == 1);
        config.setMaxSelectCount(count);
        config.setOpenPriorMode(OpenMode.LOCAL.getValue());
        FileSelectHelper.selectStorageFile(context, config, callback);
    }

    public static void startFileExplorer(Activity activity, int requestCode, FEConfig config) {
        Intent intent = new Intent(activity, FileExplorerUI.class);
        // The config travels as an Intent extra, so FEConfig must be a type putExtra accepts.
        intent.putExtra("extra_fe_config", config);
        activity.startActivityForResult(intent, requestCode);
    }
}
