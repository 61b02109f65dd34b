/*
 * Closes the title bar's pop-up window if it is showing and hides the pop-up button. It works
 * through a TitleBarDelegate found among the operation's parameters.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.view.View;

import com.ten.cyzj.R;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import common.ResourceUtils;
import webview.TitleBarDelegate;

/**
 * 隐藏标题栏弹出框
 * 
 */
@Deprecated
public class HideTitleBarPopUpOperation extends Operation {

    public HideTitleBarPopUpOperation(Activity activity, Object... args) {
		super(activity, args);
	}

	@Override
	public void execute(JsRequest request, final JsResponse response)
			throws Exception {
		// Without a TitleBarDelegate the call throws the package's own IllegalArgumentException
		// instead of replying, so the caller of execute receives the error.
		final TitleBarDelegate titleBar = (TitleBarDelegate) findParam(TitleBarDelegate.class);
		if (titleBar == null) {
			throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(ResourceUtils.getString(R.string.not_support_use_by_i_webview_titlebar));
		}
		// The view changes run on the main thread. Each step checks for a null title bar or pop-up
		// first and is skipped when one is missing.
		runOnMainThread(new Runnable() {

			@Override
			public void run() {
				if (titleBar.getTitleBar() != null
						&& titleBar.getTitleBar().getPopUpWindow() != null
						&& titleBar.getTitleBar().getPopUpWindow().isShowing()) {
					titleBar.getTitleBar().getPopUpWindow().dismiss();
				}
				if (titleBar.getTitleBar() != null) {
					titleBar.getTitleBar().setPopUpBtnStatus(View.GONE);
				}
			}
		});
	}

}
