/*
 * Shows the storage management list. onCreate styles the title bar, then builds a presenter and a
 * controller that share this view, initialises the controller and asks the presenter for the first
 * load. Presenter events (edit mode, select all, per-item check, refresh) come back through the
 * view interface and are forwarded straight to the controller.
 */
package com.galvonex.filemanager.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.melvenix.android.ui.SwipeBackActivity;

import filemanager.model.FileStorageItem;
import presenter.StorageManagePresenter;
import controller.StorageManageController;
import res.ColorRes2;
import res.LayoutRes2;
import res.StringRes2;
import contract.StorageManageView;

/*************
 * 下载文件管理界面
 *************/
public class FileStoreManageUI extends SwipeBackActivity implements StorageManageView {
    private StorageManagePresenter presenter;
    private StorageManageController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.act_storage_manage);
        initTitleBar(this);
        initPresenter();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTitleBgColorAndStyle(ColorRes2.bg2, true, true);
        titleBar.setTopTitle(StringRes2.fm_title_storage);
    }

    private void initPresenter() {
        presenter = new StorageManagePresenter(this);
        controller = new StorageManageController(this, presenter);
        // The controller is initialised before loadData so it is ready when the presenter delivers
        // results through the view callbacks.
        controller.init();
        presenter.loadData(true);
    }

    @Override
    public void onEditModeChanged(boolean isEditMode) {
        controller.setEditMode(isEditMode);
    }

    @Override
    public void onSelectAllChanged(boolean isSelectAll) {
        controller.selectAllChanged(isSelectAll);
    }

    @Override
    public void onCheckChanged(boolean isAllSelected, FileStorageItem storageItem) {
        controller.checkChanged(isAllSelected, storageItem);
    }

    @Override
    public void refreshList() {
        controller.refresh();
    }

    @Override
    protected void onDestroy() {
        // presenter is always assigned in onCreate, so release is called here without a null
        // check.
        presenter.release();
        super.onDestroy();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
