/*
 * Loads a list of light apps and opens the one the user taps, either as a mini app, a light app
 * screen or a plain web page. The view registers this presenter in the constructor, and start
 * triggers a first refresh. Every request carries networkId from setNetworkId, and loadAppMsgs
 * returns early while it is empty. The first load runs the category request and the message
 * request together in one AsyncExecutor task. Later paged or filtered loads go through a network
 * callback. Both paths end in onAppMsgLoaded or onLoadFailed, which drive the refresh indicator,
 * the empty view and the loading footer.
 */
package app.share;

import android.app.Activity;
import android.text.TextUtils;

import common.ToastUtils;

import com.melvenix.android.domain.AppMsg;
import com.melvenix.android.domain.AppType;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.view.LoadingFooter;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.GetListAppMsgRequest;
import com.galvonex.request.GetListAppTypeRequest;
import com.galvonex.web.ui.LightAppUIHelper;

import contract.LightAppListContract;
import contract.LightAppListView;
import miniapp.MiniAppRouter;
import async.AsyncExecutor;

import java.util.List;

public class LightAppListPresenter implements LightAppListContract {
    /**
     * Must also be an Activity, because the toasts and onAppClicked cast it to one.
     */
    private LightAppListView view;
    /**
     * Stays null until setNetworkId is called; loadData sends it as it is, with no check.
     */
    private String networkId;

    public LightAppListPresenter(LightAppListView view) {
        this.view = view;
        // Hands this presenter to the view so the view can call start, loadAppMsgs and
        // onAppClicked.
        view.setPresenter(this);
    }

    @Override
    public void start() {
        // The first load has no type filter and no stamp, and also fetches the category list.
        loadData("", "", true);
    }

    @Override
    public void setNetworkId(String networkId) {
        this.networkId = networkId;
    }

    @Override
    public void loadData(final String typeId, final String lastStamp, final boolean needAllType) {
        view.showRefreshing();
        // The task's two response fields carry results from doInBackground to onSuccess or onFail.
        AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<String>() {
            Response<List<AppType>> appResponse = null;
            Response<GetListAppMsgRequest.AppMsgResult> msgResponse = null;

            @Override
            public void onFail(String s, AbsException e) {
                view.stopRefreshing();
                // Prefers the message response when it failed. Otherwise it falls back to the
                // category response, which is null when needAllType was false or when the task
                // failed before that request returned.
                Response<?> failed = msgResponse != null && !msgResponse.isSuccess() ? msgResponse : appResponse;
                if (failed != null && !failed.isSuccess()) {
                    ToastUtils.show((Activity) view, "" + failed.getError().getErrorMessage());
                }
            }

            @Override
            public void doInBackground(String s) throws AbsException {
                // The category list is only fetched when the caller asks for it, so a filter
                // change can reuse the categories already shown.
                if (needAllType) {
                    GetListAppTypeRequest request = new GetListAppTypeRequest(null);
                    request.setParams(networkId);
                    appResponse = NetManager.getInstance().performRequest(request);
                }

                GetListAppMsgRequest msgRequest = new GetListAppMsgRequest(null);
                // The last argument fills the place that the page parameter has in loadAppMsgs, so
                // this path always asks for page 1.
                msgRequest.setParams(networkId, typeId, lastStamp, 20, 1);
                msgResponse = NetManager.getInstance().performRequest(msgRequest);

                // If either request fails, the task fails, so onFail stops the refresh indicator
                // and toasts the failing error.
                if ((appResponse != null && !appResponse.isSuccess()) || !msgResponse.isSuccess()) {
                    // For example, if categories succeeded but messages failed, the message error
                    // is thrown. If messages succeeded, the category request must be the one that
                    // failed, so its error is thrown.
                    throw new AbsException(msgResponse.isSuccess() ? appResponse.getError() : msgResponse.getError());
                }
            }

            @Override
            public void onSuccess(String s) {
                // Categories reach the view only when this load requested them.
                if (needAllType && appResponse != null) {
                    if (appResponse.isSuccess()) {
                        view.setAppTypes(appResponse.getResult());
                    } else {
                        view.setAppTypes(null);
                        ToastUtils.show((Activity) view, "" + appResponse.getError().getErrorMessage());
                    }
                }

                if (msgResponse != null) {
                    if (msgResponse.isSuccess()) {
                        // This is treated as a refresh with autoRefresh set, so onAppMsgLoaded
                        // leaves the indicator running, and the stopRefreshing call at the end of
                        // this method turns it off.
                        onAppMsgLoaded(true, msgResponse.getResult(), true);
                    } else {
                        onLoadFailed(true, msgResponse.getError());
                    }
                }
                view.stopRefreshing();
            }
        });
    }

    @Override
    public void loadAppMsgs(String typeId, final String lastStamp, int page, final boolean refresh, final boolean needAutoRefresh) {
        // A null stamp or a missing networkId sends nothing and leaves the view untouched. An
        // empty stamp is still allowed.
        if (lastStamp == null || TextUtils.isEmpty(networkId)) return;
        GetListAppMsgRequest listAppMsgRequest = new GetListAppMsgRequest(new Response.Callback<GetListAppMsgRequest.AppMsgResult>() {

            @Override
            protected boolean isActivityAlive() {
                // Lets the network layer check whether the view is still alive.
                return view.isAlive();
            }

            @Override
            protected void onFail(NetworkException e) {
                onLoadFailed(refresh, e);
            }

            @Override
            protected void onSuccess(GetListAppMsgRequest.AppMsgResult result) {
                // A null result is dropped without changing the indicator or the footer set below.
                if (result == null) return;
                onAppMsgLoaded(refresh, result, needAutoRefresh);
            }
        });

        // A refresh shows the pull indicator and sets the footer to TheEnd until the result
        // decides otherwise. A page load shows the footer spinner instead.
        if (refresh) {
            view.showRefreshing();
            view.setFooterState(LoadingFooter.State.TheEnd);
        } else {
            view.showFooterLoading();
        }

        listAppMsgRequest.setParams(networkId, typeId, lastStamp, 20, page);
        NetManager.getInstance().sendRequest(listAppMsgRequest);
    }

    @Override
    public void onAppClicked(AppMsg appMsg) {
        // Relies on the view being an Activity and passes the message's URL, title and app id on
        // unchanged.
        openLightApp((Activity) view, appMsg.getWebpageUrl(),
                appMsg.getTitle(), appMsg.getAppId());
    }

    /**
     * If clear is true the adapter's data is replaced, otherwise the items are appended. With
     * autoRefresh set, the refresh indicator is left for the caller to stop.
     */
    private void onAppMsgLoaded(boolean clear, GetListAppMsgRequest.AppMsgResult result, boolean autoRefresh) {
        if (result == null) {
            view.stopRefreshing();
            view.setFooterState(LoadingFooter.State.Idle);
            return;
        }

        // Without an adapter the result is dropped, and the indicator and footer keep their
        // current state.
        if (view.getAdapter() == null) {
            return;
        }

        if (clear) {
            // The empty view depends only on whether the replacing list has any items.
            if (result.items.size() <= 0) {
                view.showEmptyView();
            } else {
                view.hideEmptyView();
            }
            view.getAdapter().setData(result.items);

            if (!autoRefresh) {
                view.stopRefreshing();
            }
            // After a replacement, the list jumps back to the top so it does not keep the old
            // scroll offset.
            view.scrollToPosition(0);
        } else {
            view.getAdapter().addData(result.items);
        }

        // Idle lets the footer request the next page. TheEnd stops further paging when the server
        // reports no more items.
        if (result.hasMore) {
            view.setFooterState(LoadingFooter.State.Idle);
        } else {
            view.setFooterState(LoadingFooter.State.TheEnd);
        }
    }

    /**
     * A failed refresh stops the indicator and shows the empty view. A failed page load resets the
     * footer to Idle so paging can be tried again. Both cases toast the error message.
     */
    private void onLoadFailed(boolean clear, NetworkException e) {
        if (clear) {
            view.stopRefreshing();
            view.showEmptyView();
        } else {
            view.setFooterState(LoadingFooter.State.Idle);
        }

        ToastUtils.show((Activity) view, e.getErrorMessage() + "");
    }

    /**
     * An empty URL does nothing. With an app id, the mini app route is tried first, and if it
     * returns false the light app screen opens instead. Without an app id, the URL opens as a web
     * page titled with appName.
     */
    public static void openLightApp(Activity activity, String webpageUrl, String appName, String appId) {
        if (TextUtils.isEmpty(webpageUrl)) {
            return;
        }

        // 打开小程序
        if (!TextUtils.isEmpty(appId)) {
            if (MiniAppRouter.gotoMiniAppFromHttpUrl(activity, appId, webpageUrl)) {
                return;
            }
            LightAppUIHelper.goToApp(activity, appId, appName, webpageUrl);
        } else {
            LightAppUIHelper.goToUrl(activity, webpageUrl, appName);
        }
    }
}
