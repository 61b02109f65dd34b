/*
 * Shows a storage breakdown in one of two alternate layouts: a simple one, or a detailed one
 * listing free space, Yzj usage and other usage. Child views are looked up in onFinishInflate. The
 * view therefore has to be inflated from XML containing those ids before showSimpleView or
 * updateSortInfo is called, otherwise the fields are still null.
 */
package com.galvonex.filemanager.ui.widget;

import filemanager.model.FileStorageItem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import common.ResourceUtils;

import ih.IdRes;
import ih.StringRes2;

import im.FileOpenHelper;

public class StorageSortView extends RelativeLayout {
    private TextView yzjSortView;
    private TextView otherSortView;
    private TextView phoneSortView;
    private View simpleLayout;
    private View detailLayout;

    public StorageSortView(Context context) {
        super(context);
    }

    public StorageSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StorageSortView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Swaps the pair so only the simple layout shows.
     */
    public void showSimpleView() {
        detailLayout.setVisibility(GONE);
        simpleLayout.setVisibility(VISIBLE);
    }

    /**
     * Other usage is derived as used size minus Yzj size. For example, 10 GB used with 2 GB of Yzj
     * files shows 8 GB as other. Each figure is formatted by FileOpenHelper.formatFileSize and
     * placed into its string resource format.
     */
    public void updateSortInfo(FileStorageItem fileStorageItem) {
        detailLayout.setVisibility(VISIBLE);
        simpleLayout.setVisibility(GONE);
        double yzjStorage = fileStorageItem.getYzjSize();
        String yzjStorageStr = FileOpenHelper.formatFileSize(yzjStorage);
        String freeSpaceStr = FileOpenHelper.formatFileSize(fileStorageItem.getFreeSize());
        String otherStorageStr = FileOpenHelper.formatFileSize(fileStorageItem.getUsedSize() - yzjStorage);
        phoneSortView.setText(String.format(ResourceUtils.getString(StringRes2.fm_phone_remain_sort_format), freeSpaceStr));
        otherSortView.setText(String.format(ResourceUtils.getString(StringRes2.fm_other_sort_format), otherStorageStr));
        yzjSortView.setText(String.format(ResourceUtils.getString(StringRes2.fm_yzj_sort_format), yzjStorageStr));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        detailLayout = findViewById(IdRes.ll_detail);
        simpleLayout = findViewById(IdRes.ll_simple);
        yzjSortView = findViewById(IdRes.tv_yzj_sort);
        otherSortView = findViewById(IdRes.tv_other_sort);
        phoneSortView = findViewById(IdRes.tv_phone_sort);
    }
}
