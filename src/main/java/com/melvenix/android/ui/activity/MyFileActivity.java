/*
 * Lists the downloaded files through a StorageSectionPresenter that reports back via the
 * StorageSectionView callbacks, which feed an FSAdapter over a RecyclerView. The presenter is
 * subclassed so that, in select mode, checking a row picks that file instead of toggling its check
 * state. Deleting is hidden, so the select-all and delete callbacks do nothing, and closing just
 * ends the screen. Without select mode the screen sets no result.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.filemanager.ui.adapter.FSAdapter;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import contract.StorageSectionView;
import presenter.StorageSectionPresenter;
import res.IdRes;
import res.LayoutRes2;

/**
 * The user's files: the downloaded files as the download records keep them (the storage list's
 * rows). With "selectFileMode" a tap hands the file back as "files" (a list of one KdFileInfo, by
 * the document store's file id), which the chat sends.
 */
public class MyFileActivity extends SwipeBackActivity implements StorageSectionView {
    /**
     * Starts with an empty list; onStorageListLoaded replaces its rows.
     */
    private FSAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes2.act_file_store);
        initTitleBar(this);
        titleBar.setTopTitle(R.string.my_file_title);
        findViewById(IdRes.fs_delete).setVisibility(View.GONE);
        // Declared final so the anonymous presenter below can read it.
        final boolean selectMode = getIntent().getBooleanExtra("selectFileMode", false);
        // Only the row-check step is overridden; every other presenter behaviour is inherited.
        StorageSectionPresenter presenter = new StorageSectionPresenter(this) {
            @Override
            public void setItemChecked(boolean checked, YzjStorageData item) {
                if (selectMode) {
                    pick(item);
                } else {
                    super.setItemChecked(checked, item);
                }
            }
        };
        adapter = new FSAdapter(this, presenter, new ArrayList<>());
        RecyclerView list = findViewById(IdRes.fs_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Started only after the adapter is attached, so a list delivered during start already
        // finds the adapter in place.
        presenter.start();
    }

    private void pick(YzjStorageData item) {
        KdFileInfo file = new KdFileInfo();
        // The id is the "fileId" query parameter of the row's source address; an address without
        // that parameter gives a null id.
        file.setFileId(Uri.parse(item.source).getQueryParameter("fileId"));
        file.setFileName(item.displayName);
        file.setFileExt(item.fileExt);
        file.setFileLength(item.fileSize);
        ArrayList<KdFileInfo> files = new ArrayList<>();
        files.add(file);
        setResult(RESULT_OK, new Intent().putExtra("files", files));
        finish();
    }

    @Override
    public void onStorageListLoaded(List<YzjStorageData> list) {
        adapter.setData(list);
        findViewById(IdRes.fs_empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onSelectAll() {
    }

    @Override
    public void onDelete() {
    }

    @Override
    public void onClose() {
        finish();
    }
}
