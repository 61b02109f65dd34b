/*
 * Answers a JS bridge request for calendar agenda data in a time window, replying asynchronously
 * once the READ_CALENDAR permission is settled. handle reads optional start and end timestamps and
 * calendar ids, resets the shared CalendarPermissionState status to 0 and asks PermissionRequester
 * for the permission. On grant, CalendarManager builds an upload bean for the window and the
 * status read back picks the reply. On denial the status becomes 5, a failure reply is sent and a
 * rationale dialog follows.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import agenda.AgendaUploader;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import calendar.CalendarPermissionState;
import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionRequester;
import com.ten.cyzj.R;
import com.galvonex.agenda.model.AgendaUploadBean;
import common.ResourceUtils;
import permission.PermissionUtils;
import logging.Logger;
import app.calendar.CalendarManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AgendaOperation extends BaseOperation {

    private static final String TAG = "AgendaOperation";

    public AgendaOperation(Activity activity) {
        super(activity);
    }

    /**
     * Sends one reply chosen by permissionStatus. A status of 0 or less serialises the bean and
     * succeeds, or fails with 16301 if serialising throws. A status from 1 to 4 fails with 16301
     * and js_bridge_2. A status of 5 or more fails with 16302 and js_bridge_20. onDenied passes 5
     * with a null bean, so the null is never serialised.
     */
    private void replyAgenda(JsResponse jsResponse,AgendaUploadBean agendaUploadBean,int permissionStatus) {
        if(permissionStatus <= 0){
            try {
                JSONObject jsonObject = AgendaUploader.toJson(agendaUploadBean);
                jsResponse.setData(jsonObject);
                jsResponse.setSuccess(true);
                jsResponse.send();
                Log.d(TAG,"获取对应的上传日程信息为:"+jsonObject.toString());
            } catch (JSONException e) {
                jsResponse.setSuccess(false);
                jsResponse.setErrorCode(16301);
                jsResponse.setError(ResourceUtils.getString(R.string.js_bridge_2));
                jsResponse.send();
            }
        }else if(permissionStatus < 5){
            jsResponse.setSuccess(false);
            jsResponse.setError(ResourceUtils.getString(R.string.js_bridge_2));
            jsResponse.setErrorCode(16301);
            jsResponse.send();
        }else {
            jsResponse.setSuccess(false);
            jsResponse.setError(ResourceUtils.getString(R.string.js_bridge_20));
            jsResponse.setErrorCode(16302);
            jsResponse.send();
        }
    }

    /**
     * A finishing activity gets no dialog; otherwise the rationale is posted to the UI thread
     * whatever thread calls this, with a click listener that does nothing.
     */
    private void showPermissionDialog() {
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PermissionUtils.showRationale(activity, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    }, ResourceUtils.getString(R.string.js_bridge_20));
                }
            });
        }
    }

    @Override
    public void handle(final JsRequest request, final JsResponse response) throws Exception {
        Log.d(TAG,"handle dispose");
        JSONObject itemParams = request.getParams();
        // Missing params set a failure on the response before it is marked async.
        if (itemParams == null) {
            response.setSuccess(false);
            response.setError(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        // The reply now comes later from the permission callback; resetting the shared status
        // first keeps a value left by an earlier request from deciding this one.
        response.setAsync(true);

        /*判断为重新获取权限*/
        CalendarPermissionState.setStatus(0);

        // 时间戳，毫秒级
        final String startDate = itemParams.optString("startDate");
        final String endDate = itemParams.optString("endDate");

        JSONArray calendarJsonArray = itemParams.optJSONArray("calendarIds");

        final List<String> calendarIds = new ArrayList<>();

        if (calendarJsonArray!=null && calendarJsonArray.length()>0) {
            int length = calendarJsonArray.length();
            for (int i = 0;i<length;i++){
                calendarIds.add(calendarJsonArray.getString(i));
            }
        }

        // 默认查询 30 天
        long startTime;
        long endTime;
        // If either date is missing, the window runs from now to now plus 2592000000 ms (30 × 24 ×
        // 3600 × 1000, thirty days). Non-numeric text makes Long.parseLong throw out of handle.
        if(TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)){
            startTime = System.currentTimeMillis();
            endTime = startTime + 2592000000L ;
        }else{
            startTime = Long.parseLong(startDate);
            endTime = Long.parseLong(endDate);
            // If either bound is not positive, or the end comes before the start, the window falls
            // back to thirty days. For example, start 2000 and end 1000 become now and now +
            // 2592000000. Equal bounds are kept.
            if (endTime <=0 || startTime<=0 || endTime < startTime){
                startTime = System.currentTimeMillis();
                endTime = startTime + 2592000000L ;
            }
        }
        final long queryStart = startTime;
        final long queryEnd = endTime;

        // onSuccess reads the status after buildUpload rather than assuming 0, so any value set by
        // then decides the reply.
        final PermissionRequester.PermissionCallback permissionCallback= new PermissionRequester.PermissionCallback() {
            @Override
            public void onSuccess() {
                Logger.error(TAG, "fetch read calendar permission success.");
                // 尽在权限通过时
                AgendaUploadBean agendaUploadBean=CalendarManager.getInstance().buildUpload(calendarIds,queryStart,queryEnd);
                int permission = CalendarPermissionState.getStatus();
                replyAgenda(response,agendaUploadBean,permission);
            }

            @Override
            public void onDenied() {
                Logger.error(TAG, "fetch read calendar permission fail.");
                CalendarPermissionState.setStatus(5);
                replyAgenda(response, null, 5);
                showPermissionDialog();
            }
        };

        // 判断是否取得读取日历的权限
        PermissionRequester.getInstance().request(activity, 0, permissionCallback, "android.permission.READ_CALENDAR");
    }
}
