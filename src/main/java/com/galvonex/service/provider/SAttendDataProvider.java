/*
 * Supplies the smart-attendance service under ISmartAttService.NAME and turns its calls into app
 * actions. A config update revalidates the locally stored attendance config. A status update posts
 * a refresh event on the default EventCenter. A ticket request sends a network request and reports
 * the "ticket" query parameter of the returned URL through the caller's callback. The timestamps
 * passed in are only logged, and newService returns one shared instance.
 */
package com.galvonex.service.provider;

import android.content.Context;
import android.net.Uri;

import attendevent.AttendStatusEvent;

import eventcenter.EventCenter;

import common.StringUtils;

import com.galvonex.android.service.base.IYzjProvider;
import com.galvonex.attendance.util.AttendConfigHelper;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.LightAppAccessReq;
import com.galvonex.service.smartatt.ISmartAttService;

import logging.Logger;

public class SAttendDataProvider implements IYzjProvider<ISmartAttService> {


    ISmartAttService mSmartAttService = new ISmartAttService() {
        @Override
        public void updateAttendConfig(long timestamp) {
            Logger.e("SAttendDataProvider", "updateAttendConfig time" + timestamp);
            AttendConfigHelper.validateLocalConfig();
        }

        @Override
        public void updateAttendStatus(long timestamp) {
            Logger.e("SAttendDataProvider", "updateAttendStatus time" + timestamp);
            //刷新打卡状态
            AttendStatusEvent event = new AttendStatusEvent(100);
            // The refresh flag is set before posting, so subscribers see it when the event
            // arrives.
            event.setRefresh(true);
            EventCenter.getDefault().post(event);
        }

        @Override
        public void getLightAppTicket(String appid, LightAppTicketCallback callback) {
            Logger.e("SAttendDataProvider", "getLightAppTicket appId=" + appid);
            LightAppAccessReq req;
            // The callback may be null; both the failure path and the success path check it before
            // calling.
            req = new LightAppAccessReq(new Response.Listener<LightAppAccessReq.LightAppAccessParam>() {
                @Override
                protected void onFail(NetworkException exception) {
                    if (callback != null) {
                        // A network failure always reports (false, null).
                        callback.onResult(false, null);
                    }
                }

                @Override
                protected void onSuccess(LightAppAccessReq.LightAppAccessParam result) {
                    // Success depends on a non-empty ticket parameter: a URL ending in
                    // "?ticket=abc" reports (true, "abc"), and a URL without the parameter reports
                    // (false, null), because getQueryParameter returns null when the parameter is
                    // absent.
                    String ticket = Uri.parse(result.getUrl()).getQueryParameter("ticket");
                    if (callback != null) {
                        callback.onResult(!StringUtils.isEmpty(ticket), ticket);
                    }
                }
            });

            // The app id is set after the listener is attached but before sending, so the request
            // carries it.
            req.setAppid(appid);
            NetManager.getInstance().sendRequest(req);
        }
    };

    @Override
    public void applyOptions(Context context) {
        Logger.e("IYzjProvider", "----SAttendDataProvider---- init");
    }

    @Override
    public ISmartAttService newService(Context context) {
        return mSmartAttService;
    }

    @Override
    public String getServiceName() {
        return ISmartAttService.NAME;
    }
}
