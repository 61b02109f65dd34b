/*
 * Fetches an app's open scope and sends the result to every registered PermissionView, and loads
 * roles and departments for single callbacks. loadAppPermission and loadDepartments build a JSON
 * body on the calling thread, send the request on the shared general executor, then post the
 * result to the main thread through one shared Handler. loadRoles hands its request to
 * NetworkClient's queue instead. Views must register before a load's result arrives, because
 * results go to the views that are registered at that moment.
 */
package com.melvenix.android.ui.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dornemex.eas.eclite.message.openserver.AppPermissionResponse;
import com.dornemex.eas.eclite.message.openserver.DepartmentListResponse;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.galvonex.domain.RoleInfo;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetworkClient;
import com.galvonex.networksdk.network.NetworkResult;
import com.galvonex.request.JSONRequest;
import com.galvonex.request.RoleListRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.ImSdkUtils;

/**
 * Loads an app's open scope (who may open it) for the screens that show and change it, and the
 * company's roles and departments that the scope names.
 */
public class DredgeAppPresenter {

    /** A screen that shows an app's open scope. */
    public interface PermissionView {
        void onPermissionStart();

        void onPermissionLoaded();

        void onPermissionEmpty();

        void onPermissionError();

        void onPermissionRefresh();

        void onPermissionDetailChanged(AppPermissionResponse.PermissionDetail detail);

        void onCountChanged(int count);

        void onMessageReceived(String message);
    }

    public interface LoadCallback<T> {
        void onSuccess(T result);

        void onFailed();
    }

    /**
     * One handler on the main looper is shared by all instances, so results from executor threads
     * reach views and callbacks on the main thread.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());

    /**
     * A copy-on-write list lets a view register or unregister while a callback loop is running
     * over the list.
     */
    private final List<PermissionView> views = new CopyOnWriteArrayList<>();

    public void register(PermissionView view) {
        views.add(view);
    }

    public void unregister(PermissionView view) {
        views.remove(view);
    }

    /** Fetches the app's open scope and tells the registered screens what came back. */
    public void loadAppPermission(String appId) {
        // onPermissionStart runs at once on the calling thread, before the request is even built.
        for (PermissionView view : views) {
            view.onPermissionStart();
        }
        String json;
        try {
            json = new JSONObject().put("appId", appId).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        JSONRequest request = new JSONRequest("openaccess/lightapp/getOpenAppAuth", json, null);
        // The response is filled by NetClient.send on the executor thread and is read only after
        // send returns, inside the posted block.
        ImSdkUtils.getGeneralExecutor().execute(() -> {
            AppPermissionResponse response = new AppPermissionResponse();
            NetClient.send(request, response);
            main.post(() -> {
                // Each view that is registered when the result arrives is told the result,
                // including views that registered after the load started.
                for (PermissionView view : views) {
                    // On failure each view gets the error and then the server's message, and
                    // continue skips the success callbacks for that view.
                    if (!response.isSuccess()) {
                        view.onPermissionError();
                        view.onMessageReceived(response.getError().getErrorMessage());
                        continue;
                    }
                    view.onPermissionDetailChanged(response.detail);
                    // A null detail counts as zero, so the view gets
                    // onPermissionDetailChanged(null), onCountChanged(0) and onPermissionEmpty; a
                    // detail with count 3 gives onCountChanged(3) and then onPermissionLoaded.
                    view.onCountChanged(response.detail == null ? 0 : response.detail.count());
                    if (response.detail == null || response.detail.count() == 0) {
                        view.onPermissionEmpty();
                    } else {
                        view.onPermissionLoaded();
                    }
                }
            });
        });
    }

    /** All the company's roles. */
    public static void loadRoles(final LoadCallback<List<RoleInfo>> callback) {
        // Each result goes to the single callback: the role list on success, or onFailed with the
        // exception dropped.
        NetworkClient.getInstance().enqueue(new RoleListRequest(new NetworkResult.ResultCallback<List<RoleInfo>>() {
            @Override
            protected void onSuccess(List<RoleInfo> roles) {
                callback.onSuccess(roles);
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onFailed();
            }
        }));
    }

    /** The departments of the ids. */
    public static void loadDepartments(Context context, List<String> ids, final LoadCallback<DepartmentListResponse> callback) {
        String json;
        try {
            // For example, ids ["a","b"] give the body {"orgIds":["a","b"]}.
            json = new JSONObject().put("orgIds", new JSONArray(ids)).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        JSONRequest request = new JSONRequest("openaccess/company/getOrgDetail", json, null);
        ImSdkUtils.getGeneralExecutor().execute(() -> {
            DepartmentListResponse response = new DepartmentListResponse();
            NetClient.send(request, response);
            // The callback receives the whole response on success and nothing on failure.
            main.post(() -> {
                if (response.isSuccess()) {
                    callback.onSuccess(response);
                } else {
                    callback.onFailed();
                }
            });
        });
    }
}
