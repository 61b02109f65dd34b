package com.galvonex.web.miniapp;

import android.content.Intent;

import com.didi.drouter.annotation.Router;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;

import app.miniapp.MiniAppPackage;
import codec.AppIdCodec;
import miniapp.MiniAppRouter;

/**
 * The mini-app page that MiniAppRouter opens: a web screen that loads the page the app's package
 * maps the requested URL to (its entry, routes or location rules), else the URL itself.
 */
@Router(uri = "cloudhub://mini/app")
public class MiniAppActivity extends WebActivity {

    @Override
    protected WebParams parseParams(Intent intent) {
        String appId = AppIdCodec.decode(intent.getStringExtra("appid"));
        MiniAppPackage miniAppPackage = MiniAppRouter.createBuilder(appId, intent.getStringExtra("webviewUrl"));
        return new WebParams.WebParamsBuilder(intent).setAppId(appId).setUrlParams(miniAppPackage.realUrl()).build();
    }
}
