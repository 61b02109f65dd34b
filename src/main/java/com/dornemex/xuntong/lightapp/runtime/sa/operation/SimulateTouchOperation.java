/*
 * Simulates a tap on the bridge host view at coordinates given in dips. invoke validates the "x"
 * and "y" parameters and converts them to pixels with the view's context. It then posts an
 * ACTION_DOWN after 100 ms and an ACTION_UP after 110 ms to the view's dispatchTouchEvent. Every
 * branch that answers keeps the callback open.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import common.DensityUtils;
import kd.BridgeHost;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class SimulateTouchOperation extends BaseOperation {

    public SimulateTouchOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    /**
     * 模拟点击事件
     */
    @Override
    public void invoke(JsRequest request, JsResponse response) throws Exception {
        JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setKeepCallback(true);
            response.setErrorMessage("param is null");
            response.send();
            return;
        }

        if (!params.has("x") || !params.has("y")) {
            response.setSuccess(false);
            response.setKeepCallback(true);
            response.setErrorMessage("no x or y");
            response.send();
            return;
        }

        //拿到dip单位的坐标
        final int xDIP = params.optInt("x", -1);
        final int yDIP = params.optInt("y", -1);
        if (xDIP != -1 && yDIP != -1) {
            BridgeHost host = getBridgeHost();
            // Touch events can only be dispatched to a View, so any other host leaves without an
            // answer.
            if (!(host instanceof View)) {
                return;
            }
            final View view = (View) host;
            final int x = DensityUtils.dip2px(view.getContext(), xDIP);
            final int y = DensityUtils.dip2px(view.getContext(), yDIP);
            //模拟点击，第1步：按下
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Event and down times are both taken when the runnable runs, so the UP event
                    // carries its own timestamp rather than the DOWN's. The two events land about
                    // 10 ms apart in the view's message queue.
                    MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_DOWN, x, y, 0);
                    view.dispatchTouchEvent(motionEvent);
                }
            }, 100);
            //模拟点击，第2步：抬起
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MotionEvent motionEvent = MotionEvent.obtain(SystemClock.uptimeMillis(),
                            SystemClock.uptimeMillis(),
                            MotionEvent.ACTION_UP, x, y, 0);
                    view.dispatchTouchEvent(motionEvent);
                }
            }, 110);

            response.setSuccess(true);
            response.setKeepCallback(true);
            response.setResult(new JSONObject());
        } else {
            response.setSuccess(false);
            response.setKeepCallback(true);
            response.setErrorMessage("x or y is not int");
            response.send();
        }
    }
}
