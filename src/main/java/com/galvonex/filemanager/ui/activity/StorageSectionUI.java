/*
 * Lists stored download entries, with a top-right title bar button labelled select all. onCreate
 * initialises the title bar, then passes that button and a new presenter to a controller. The
 * presenter reports loaded lists, select-all, delete and close requests through the view, which
 * hands them to the controller or finishes the activity.
 */
package com.galvonex.filemanager.ui.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.filemanager.bean.YzjStorageData;

import presenter.StorageSectionPresenter;
import controller.StorageSectionController;
import res.ColorRes2;
import res.LayoutRes2;
import res.StringRes2;
import contract.StorageSectionView;

import java.util.List;

/**********
 * 存储列表
 **********/
public class StorageSectionUI extends SwipeBackActivity implements StorageSectionView {
    private StorageSectionPresenter presenter;
    private StorageSectionController controller;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.act_file_store);
        initTitleBar(this);
        // Must follow initTitleBar because the controller is given titleBar's top-right button.
        initPresenter();
    }

    private void initPresenter() {
        presenter = new StorageSectionPresenter(this);
        controller = new StorageSectionController(this, titleBar.getTopRightBtn(), presenter);
        controller.init();
        presenter.start();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(StringRes2.fm_download_file_manage);
        //titleBar.getTopRightBtn() 选择全部
        titleBar.setRightBtnStatus(View.VISIBLE);
        titleBar.setRightBtnText(StringRes2.fm_select_all);
        // A colour state list, rather than a single colour, lets the button text colour follow the
        // button's state as the selector defines.
        titleBar.getTopRightBtn().setTextColor(AppCompatResources.getColorStateList(this, ColorRes2.selector_btn_send_color));
    }

    @Override
    public void onStorageListLoaded(List<YzjStorageData> list) {
        controller.setStorageList(list);
    }

    @Override
    public void onSelectAll() {
        controller.selectAll();
    }

    @Override
    public void onDelete() {
        controller.deleteSelected();
    }

    @Override
    public void onClose() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // presenter is always assigned in onCreate, so it is released without a null check.
        presenter.release();
        super.onDestroy();
    }
}
