/*
 * Hosts the file browser once storage access is granted. After the permission callback succeeds,
 * it builds a presenter and a controller, then forwards view callbacks (list loaded, status
 * change, refresh) to the controller. Back, activity-result and teardown events go to the
 * presenter or controller. Until permission is granted both fields stay null, so the back, result
 * and destroy handlers guard against that. A denial closes the screen.
 */
package com.galvonex.filemanager.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.utils.PermissionRequest;

import presenter.FileExplorerPresenter;
import controller.FileExplorerController;
import res.AnimRes;
import res.LayoutRes2;
import permission.PermissionCallback;
import contract.FileExplorerView;

import java.util.List;

/********
 * 文件管理器
 ********/
public class FileExplorerUI extends SwipeBackActivity
        implements FileExplorerView {
    /**
     * Stays null until storage permission is granted, which is why onActivityResult, onBackPressed
     * and onDestroy check for null before using it or the controller.
     */
    private FileExplorerPresenter presenter;
    private FileExplorerController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.act_file_explorer);

        PermissionRequest request = new PermissionRequest();
        request.setRequestCode(1);
        request.setPermissionType(0);
        request.setShowRationale(true);
        request.request(this);

        // Presenter and controller are built only in this callback, before the title bar is
        // initialised; setupTitleBar reads both without a null check.
        requestStoragePermission(new PermissionCallback() {
            @Override
            public void onPermissionsGranted(int requestCode, List<String> permissions) {
                initPresenter();
                initTitleBar(FileExplorerUI.this);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<String> permissions) {
                // Without storage access the activity closes without ever creating a presenter or
                // controller.
                finish();
            }
        });
    }

    private void initPresenter() {
        presenter = new FileExplorerPresenter(this);
        controller = new FileExplorerController(this, presenter);
        presenter.start();
    }

    @Override
    public void refresh() {
        controller.loadData();
    }

    @Override
    public void finishWithAnim() {
        finishWithAnimation(AnimRes.hold, AnimRes.out_anim);
    }

    @Override
    public void onStatusChanged(int status) {
        controller.changeStatus(status);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        // Hands the presenter's root folder to the controller, so both must already exist when
        // this runs.
        controller.setRootFolder(presenter.getRootFolder());
    }

    @Override
    public void onFileListLoaded(String parent, List<FileItem> data) {
        controller.updateList(parent, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (presenter != null) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first walks up the presenter's folder navigation. The activity closes only when the
        // presenter cannot go back or was never created.
        if (presenter != null && presenter.canGoBack()) {
            presenter.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (controller != null) {
            controller.release();
        }
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }


}
