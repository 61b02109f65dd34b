/*
 * parseParams turns the intent's encoded app id and requested URL into WebParams whose URL is the
 * package's real URL. onWebReady puts the more icon on the title bar and points its tap at
 * showBottomOptions, which builds a new dialog on each tap.
 */
package com.galvonex.web.miniapp;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.didi.drouter.annotation.Router;
import com.galvonex.common.ui.adapter.recyclerview.MultiItemTypeAdapter;
import com.galvonex.web.miniapp.widget.MiniAppBottomOptionAdapter;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.ten.cyzj.R;

import java.util.Collections;

import app.miniapp.MiniAppPackage;
import bottomoption.BottomOptionItem;
import codec.AppIdCodec;
import common.DensityUtils;
import miniapp.MiniAppRouter;

/**
 * The mini-app page that MiniAppRouter opens: a web screen that loads the page the app's package
 * maps the requested URL to (its entry, routes or location rules), else the URL itself. The title
 * bar's more button opens the bottom options menu (refresh).
 */
@Router(uri = "cloudhub://mini/app")
public class MiniAppActivity extends WebActivity {

    @Override
    protected WebParams parseParams(Intent intent) {
        // The appid extra is decoded before use, and the same decoded id goes both to
        // MiniAppRouter and into the params.
        String appId = AppIdCodec.decode(intent.getStringExtra("appid"));
        MiniAppPackage miniAppPackage = MiniAppRouter.createBuilder(appId, intent.getStringExtra("webviewUrl"));
        return new WebParams.WebParamsBuilder(intent).setAppId(appId).setUrlParams(miniAppPackage.realUrl()).build();
    }

    @Override
    protected void onWebReady() {
        titleBar.setRightBtnIcon(R.drawable.selector_nav_btn_more);
        titleBar.setTopRightClickListener(v -> showBottomOptions());
    }

    void showBottomOptions() {
        Dialog dialog = new Dialog(this);
        RecyclerView list = new RecyclerView(this);
        // The 24 dp of side padding is converted to pixels for this screen's density. The grid has
        // four columns and holds the one refresh item.
        int padding = DensityUtils.dip2px(this, 24f);
        list.setPadding(padding, 0, padding, 0);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        MiniAppBottomOptionAdapter adapter = new MiniAppBottomOptionAdapter(this, Collections.singletonList(
                new BottomOptionItem(getString(R.string.webview_refresh), R.drawable.ic_miniapp_option_refresh)));
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.SimpleItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position is not checked because the list holds a single item: any tap closes
                // the dialog and reloads the page's web view.
                dialog.dismiss();
                ((WebView) findViewById(R.id.web_merge_wv)).reload();
            }
        });
        list.setAdapter(adapter);
        dialog.setContentView(list);
        dialog.show();
    }
}
