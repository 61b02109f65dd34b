/*
 * Provides static entry points for attendance configuration and navigation. The current attendance
 * config is fetched from the network and cached in AttendConfigStore. validateLocalConfig first
 * asks the server whether the cached group version is still current, and falls back to a full
 * fetch when nothing valid is cached. Business templates are requested in two steps: a light-app
 * ticket is obtained first, and its result becomes the app id of the template request. The open*
 * and show* methods hand pages of the light app "101091013" to the controller from
 * AttendControllerFactory, and do nothing when no controller is registered.
 */
package com.galvonex.attendance.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import common.ResourceUtils;

import com.galvonex.attendance.controll.AttendController;
import com.galvonex.attendance.controll.AttendControllerFactory;
import com.galvonex.attendance.data.SABizTemplate;
import com.galvonex.attendance.data.SAShiftListData;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.attendance.request.SABizTemplateRequest;
import com.galvonex.attendance.request.SAttConfigValidateRequest;
import com.galvonex.attendance.request.SAttGetConfigRequest;
import com.galvonex.attendance.request.SAttShiftSignListRequest;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.service.smartatt.SmartAttHelper;

import res.AttendStrings;

import tg.AttendCallback;

import logging.Logger;

import xg.AttendConfigStore;

import java.util.List;

import org.json.JSONObject;

public class AttendConfigHelper {

    /**
     * Package-visible alias for a full config fetch, used when validation reports the cached
     * config should be refreshed.
     */
    static void reloadConfig() {
        fetchAttendConfig();
    }

    /**
     * Asynchronous; the callback gets its result only after both the ticket request and the
     * template request finish, or as soon as the ticket request fails.
     */
    public static void requestBizTemplates(AttendCallback callback) {
        SmartAttHelper.requestLightAppTicket(
                "101091013", (success, action) -> onTicketResult(callback, success, action)
        );
    }

    /**
     * Writes to the shared store only on success: a null or invalid config clears the cache to
     * null. A network failure leaves whatever was cached before untouched.
     */
    private static void fetchAttendConfig() {
        SAttGetConfigRequest request = new SAttGetConfigRequest(
                new Response.Listener<SAttendConfig>() {
                    @Override
                    protected void onSuccess(SAttendConfig config) {
                        if (null != config && config.isValid()) {
                            AttendConfigStore.setConfig(config);
                        } else {
                            AttendConfigStore.setConfig(null);
                        }
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                    }
                }
        );
        NetManager.getInstance().sendRequest(request);
    }

    /**
     * A null callback is allowed; the request is still sent and its result discarded.
     */
    private static void requestBizTemplateList(String appId, final AttendCallback callback) {
        SABizTemplateRequest request = new SABizTemplateRequest(
                new Response.Listener<List<SABizTemplate>>() {
                    @Override
                    protected void onFail(NetworkException exception) {
                        if (null != callback) {
                            // A failure with no exception object still gives the caller a readable
                            // message instead of a null.
                            String errorMessage = (null == exception) ? "network exception" : exception.getErrorMessage();
                            callback.onResult(false, null, errorMessage);
                        }
                    }

                    @Override
                    protected void onSuccess(List<SABizTemplate> list) {
                        if (null != callback) {
                            // A successful response with an empty or null list is reported as
                            // failure but still passes the list through, with no error message.
                            boolean success = !(ResourceUtils.isEmpty(list));
                            callback.onResult(success, list, null);
                        }
                    }
                }, appId
        );
        NetManager.getInstance().sendRequest(request);
    }

    public static void openReplaceTemplatePage(Activity activity) {
        AttendController controller = AttendControllerFactory.getController();
        if (null != controller) {
            controller.openLightApp(activity, "101091013", "index.html#/rule/replace-template?from=client&type=all", null);
        }
    }

    public static void openRuleList(Activity activity) {
        AttendController controller = AttendControllerFactory.getController();
        if (null != controller) {
            controller.openLightApp(activity, "101091013", "index.html#/rule/list", ResourceUtils.getString(AttendStrings.sa_attend_rule));
        }
    }

    /**
     * The Context must really be an Activity, because it is cast before use and any other Context
     * throws ClassCastException. The same precondition holds for every other Context-taking opener
     * below.
     */
    public static void openPage(Context activity, String appId, String pageUrl, String title) {
        AttendController controller = AttendControllerFactory.getController();
        if (null != controller) {
            controller.openPage((Activity) activity, appId, pageUrl, title);
        }
    }

    public static void openReplaceTemplateFromClient(Context activity) {
        AttendController controller = AttendControllerFactory.getController();
        if (null != controller) {
            controller.openLightApp((Activity) activity, "101091013", "index.html#/rule/replace-template?from=client", null);
        }
    }

    public static void openRecordPage(Context activity) {
        AttendController controller = AttendControllerFactory.getController();
        if (null != controller) {
            controller.openLightApp((Activity) activity, "101091013", "index.html#/record", ResourceUtils.getString(AttendStrings.sa_title_my_record));
        }
    }

    public static void openBacklogList(Context activity) {
        AttendController controller = AttendControllerFactory.getController();
        if (null != controller) {
            controller.openLightApp((Activity) activity, "101091013", "index.html#/rule/backlog-list?from=client", null);
        }
    }

    /**
     * Opens the light app with an empty page path, so whichever page the controller loads for an
     * empty path is shown.
     */
    public static void openStatistics(Context activity) {
        AttendController controller = AttendControllerFactory.getController();
        if (null != controller) {
            controller.openLightApp((Activity) activity, "101091013", "", ResourceUtils.getString(AttendStrings.sa_title_statistics));
        }
    }

    /**
     * On success the ticket result is turned into the app id with String.valueOf, so a null action
     * becomes the text "null" rather than stopping the chain.
     */
    private static void onTicketResult(AttendCallback callback, boolean success, Object action) {
        if (success) {
            requestBizTemplateList(String.valueOf(action), callback);
        } else {
            if (callback != null) {
                callback.onResult(false, null, "get appId ticket failed.");
            }
        }
    }

    public static void showAttendView(Activity activity, View attendView) {
        AttendController controller = AttendControllerFactory.getController();
        if (null != controller) {
            controller.showAttendView(activity, attendView);
        }
    }

    /**
     * Chooses between a cheap version check and a full fetch. With a valid cached config, its
     * group id and version are sent for validation. Otherwise fetchAttendConfig replaces the cache
     * directly.
     */
    public static void validateLocalConfig() {
        SAttendConfig currentConfig = AttendConfigStore.getConfig();
        if (null != currentConfig && currentConfig.isValid()) {
            String groupId = currentConfig.getGroupId();
            int groupVersion = currentConfig.getGroupVersion();
            SAttConfigValidateRequest request = new SAttConfigValidateRequest(
                    new Response.Listener<JSONObject>() {
                        @Override
                        protected void onFail(NetworkException exception) {
                            Logger.e("SAttendUpdateService", "cmd => update config no need: network failed.");
                        }

                        @Override
                        protected void onSuccess(JSONObject object) {
                            // A null response body leaves success false, so it is treated like an
                            // answer saying no update is needed.
                            boolean success = false;
                            int errorCode = 0;
                            if (null != object) {
                                success = object.optBoolean("success");
                                errorCode = object.optInt("errorCode");
                            }
                            // Only a successful response whose errorCode is not 3021001 triggers
                            // reloadConfig. A network failure also just logs and keeps the cached
                            // config.
                            if (!success || errorCode == 3021001) {
                                Logger.e("SAttendUpdateService", "cmd => update config no need: no newly version.");
                            } else {
                                reloadConfig();
                            }
                        }
                    }
            );
            request.setParams(groupId, groupVersion);
            NetManager.getInstance().sendRequest(request);
        } else {
            fetchAttendConfig();
        }
    }

    /**
     * Unlike the other requests here, this one has a null listener and goes through
     * performRequest, so the caller receives the Response object itself instead of a callback.
     */
    public static Response<SAShiftListData> queryShiftSignList(SAttendConfig config, int signType) {
        SAttShiftSignListRequest listRequest = new SAttShiftSignListRequest(null);
        listRequest.setConfig(config);
        listRequest.setOpType(signType);
        return NetManager.getInstance().performRequest(listRequest);
    }

}
