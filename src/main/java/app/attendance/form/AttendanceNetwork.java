/*
 * Wraps the attendance server calls: each public method builds a request, sends it through the
 * shared request helper, and turns the response, delivered on the main thread, into a result
 * wrapper or callback values. Sign-in, config and shift-list results are also posted to the
 * matching MutableLiveData on the holder given to the constructor, before any callback runs.
 * Config and shift-list results are also written to AttendConfigStore. Only the latest
 * subscription is kept, so cancel stops just the most recent request.
 */
package app.attendance.form;

import androidx.lifecycle.MutableLiveData;

import common.ResourceUtils;
import common.ToastUtils;

import com.galvonex.attendance.data.SAClassInfo;
import com.galvonex.attendance.data.SAShiftListData;
import com.galvonex.attendance.data.SAWrapClassInfo;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.attendance.data.SAttendSign;
import com.galvonex.attendance.data.wrap.BaseResultWrap;
import com.galvonex.attendance.data.wrap.SAClassInfoResult;
import com.galvonex.attendance.data.wrap.SAConfigResult;
import com.galvonex.attendance.data.wrap.SAttendResult;
import com.galvonex.attendance.data.wrap.SAttendShiftListResult;
import com.galvonex.attendance.provider.AttendLiveDataHolder;
import com.galvonex.attendance.request.SAttConfigValidateRequest;
import com.galvonex.attendance.request.SAttGetClassListRequest;
import com.galvonex.attendance.request.SAttGetConfigRequest;
import com.galvonex.attendance.request.SAttSetClassRequest;
import com.galvonex.attendance.request.SAttShiftSignListRequest;
import com.galvonex.attendance.request.SAttSignInRequest;
import com.galvonex.attendance.request.SAttSignNoTypeRequest;
import com.galvonex.attendance.util.AttendConfigHelper;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.attendance.util.WifiSignUtils;
import com.galvonex.networksdk.exception.ServerException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import com.galvonex.utils.AsyncRunner;

import hr.ServerTimeManager;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;


import res.AttendStrings;

import io.reactivex.disposables.Disposable;


import org.json.JSONObject;

import app.res2.StringRes2;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import tg.AttendCallback;

import logging.Logger;

import xg.AttendConfigStore;

public class AttendanceNetwork {

    /**
     * Overwritten by every call to request, so earlier in-flight subscriptions can no longer be
     * reached from here.
     */
    private Disposable disposable;
    protected AttendLiveDataHolder provider;

    public AttendanceNetwork(AttendLiveDataHolder provider) {
        this.provider = provider;
    }

    /**
     * The callback gets the response's success flag and raw result, with a null message.
     */
    public void setClass(SAWrapClassInfo classInfo, AttendCallback callback) {
        SAttSetClassRequest request = new SAttSetClassRequest(null);
        request.setParams(classInfo);
        request(request, attendSignResponse -> {
            if (callback != null) {
                callback.onResult(attendSignResponse.isSuccess(), attendSignResponse.getResult(), null);
            }
        });
    }

    public void validateConfig(String join_code, int class_type, AttendCallback callback) {
        SAttConfigValidateRequest request = new SAttConfigValidateRequest(null);
        request.setParams(join_code, class_type);
        request(request, attendSignResponse -> {
            if (callback != null) {
                JSONObject data = attendSignResponse.getResult();
                int errorCode = 0;
                boolean success = false;
                String errorMsg = null;
                // Only the JSON body decides the outcome; the response's own success flag is not
                // read. A null body gives false, 0 and null, while a body lacking the keys gives
                // false, 0 and an empty string, because optString defaults to "".
                if (data != null) {
                    success = data.optBoolean("success");
                    errorCode = data.optInt("errorCode");
                    errorMsg = data.optString("errorMsg");
                }
                callback.onResult(success, errorCode, errorMsg);
            }
        });
    }

    public void signIn(String classInfoId, int cycleId, double longitude, double latitude, String location, String wifiBSSID
            , List<String> visibleWifiBSSIDList, String remark, String signInCode, AttendCallback callback) {
        SAttSignInRequest request = new SAttSignInRequest(null);
        // The device time zone offset from AttendUtils.getRawOffset is appended as the last
        // parameter.
        request.setParams(classInfoId, cycleId, longitude, latitude, location, wifiBSSID, visibleWifiBSSIDList, remark, signInCode, AttendUtils.getRawOffset());
        request(request, attendSignResponse -> {
            BaseResultWrap<SAttendSign> resultWrap;
            // A failed response still produces a wrapper, with null data and an error description
            // taken from the response, so LiveData observers hear of every answered attempt.
            if (attendSignResponse.isSuccess()) {
                resultWrap = new SAttendResult(attendSignResponse.getResult());
            } else {
                resultWrap = new SAttendResult(null);
                resultWrap.descNetworkResponseError(attendSignResponse);
            }
            ((MutableLiveData) provider.getAttendResultData()).setValue(resultWrap);
            // The callback receives the same data and message that the posted wrapper holds.
            if (callback != null) {
                callback.onResult(attendSignResponse.isSuccess(), resultWrap.getData(), resultWrap.getErrMsg());
            }
        });
    }

    public void signNoType(double longitude, double latitude, String location, String wifiBSSID
            , String remark, String signInCode, AttendCallback callback) {
        // Same flow as signIn, but without class id, cycle or visible Wi-Fi list; results go to
        // the same attend-result LiveData.
        SAttSignNoTypeRequest request = new SAttSignNoTypeRequest(null);
        request.setParams(longitude, latitude, location, wifiBSSID, remark, signInCode, AttendUtils.getRawOffset());
        request(request, attendSignResponse -> {
            BaseResultWrap<SAttendSign> resultWrap;
            if (attendSignResponse.isSuccess()) {
                resultWrap = new SAttendResult(attendSignResponse.getResult());
            } else {
                resultWrap = new SAttendResult(null);
                resultWrap.descNetworkResponseError(attendSignResponse);
            }
            ((MutableLiveData) provider.getAttendResultData()).setValue(resultWrap);
            if (callback != null) {
                callback.onResult(attendSignResponse.isSuccess(), resultWrap.getData(), resultWrap.getErrMsg());
            }
        });
    }

    public void getClassList(String bssid, int pageType, AttendCallback callback) {
        SAttGetClassListRequest request = new SAttGetClassListRequest(null);
        // Pass-through like setClass: success flag and raw result, null message.
        request.setParams(bssid, pageType);
        request(request, attendSignResponse -> {
            if (callback != null) {
                callback.onResult(attendSignResponse.isSuccess(), attendSignResponse.getResult(), null);
            }
        });
    }

    public void getConfig(AttendCallback callback) {
        SAttGetConfigRequest request = new SAttGetConfigRequest(null);
        request(request, attendSignResponse -> {
            BaseResultWrap<SAttendConfig> resultWrap;
            if (attendSignResponse.isSuccess()) {
                SAttendConfig config = attendSignResponse.getResult();
                // A successful response whose config is null or fails isValid is reported as empty
                // data rather than as an error, so the callback's success flag stays true while
                // its data is null.
                if (config == null || !config.isValid()) {
                    resultWrap = new SAConfigResult(null);
                    resultWrap.descDataEmptyResponseOk();
                } else {
                    resultWrap = new SAConfigResult(attendSignResponse.getResult());
                    resultWrap.descDataValidResponseOk();
                }
                // AttendConfigStore receives the config on every successful response, including a
                // null or invalid one, and the outer search radius is read from that same config
                // through the static helper.
                AttendConfigStore.setConfig(config);
                AttendConfigStore.saveOuterSearchRadius(SAttendConfig.getOuterSearchRadius(config));
            } else {
                // A network failure leaves the store untouched and only describes the error.
                resultWrap = new SAConfigResult(null);
                resultWrap.descNetworkResponseError(attendSignResponse);
            }
            ((MutableLiveData) provider.getConfigResultData()).setValue(resultWrap);
            if (callback != null) {
                callback.onResult(attendSignResponse.isSuccess(), resultWrap.getData(), resultWrap.getErrMsg());
            }
        });
    }

    public void getShiftSignList(SAttendConfig config, int opType) {
        // Without GPS no request is sent; the toast appears only when opType is 4, and other op
        // types return silently.
        if (!WifiSignUtils.isGpsEnabled()) {
            if (opType == 4) {
                ToastUtils.showToast(AttendStrings.sa_tip_network_error);
            }
            return;
        }
        // This path makes a single attempt, and onShiftListResult then updates both the class-info
        // and the shift-list LiveData.
        SAttShiftSignListRequest request = new SAttShiftSignListRequest(null);
        request.setConfig(config);
        request.setOpType(opType);
        request(request, response -> {
            onShiftListResult(response);
        });
    }

    public void getShiftListWithRetry(SAttendConfig config, int opType) {
        // Counts attempts across the retry loop below.
        AtomicInteger count = new AtomicInteger(0);
        AsyncRunner.<Response<SAShiftListData>>run(
                emitter -> {
                    Response<SAShiftListData> response;
                    // Up to three attempts until a successful response arrives
                    do {
                        count.addAndGet(1);
                        response = AttendConfigHelper.queryShiftSignList(config, opType);
                    } while ((null == response || !response.isSuccess()) && count.get() < 3);
                    // A null final response is replaced by an error response with code -1 and a
                    // localized message, so a non-null value is always emitted.
                    if (response == null) {
                        response = Response.error(new ServerException(-1, ResourceUtils.getString(StringRes2.ext_271)));
                    }
                    emitter.onNext(response);
                    emitter.onComplete();
                },
                response -> {
                    // Only a successful response reaches onShiftListResult; a response still
                    // failing after the attempts, or a thrown error, leaves the LiveData
                    // unchanged.
                    if (response != null && response.isSuccess()) {
                        count.set(3);
                        onShiftListResult(response);
                    }
                },
                throwable -> {
                    count.set(3);
                });
    }

    /**
     * Builds two wrappers from one response, one for the whole shift-list data and one for the
     * class info inside it, and posts the class info before the shift list.
     */
    private void onShiftListResult(Response<SAShiftListData> response) {
        BaseResultWrap<SAShiftListData> dataResult;
        BaseResultWrap<SAClassInfo> classInfoResult;
        if (response.isSuccess()) {
            SAShiftListData data = response.getResult();
            dataResult = new SAttendShiftListResult(data);
            // Success with no data counts as empty, not as an error, and clears the stored class
            // info.
            if (data == null) {
                dataResult.descDataEmptyResponseOk();
                AttendConfigStore.saveClassInfo(null);
                classInfoResult = new SAClassInfoResult(null);
                classInfoResult.descDataEmptyResponseOk();
            } else {
                dataResult.descDataValidResponseOk();
                // The class info and the current server time are stored even when getClassInfo
                // returns null, recording when the value was fetched.
                AttendConfigStore.saveClassInfo(data.getClassInfo());
                AttendConfigStore.saveClassInfoTime(ServerTimeManager.getInstance().getServerTime());
                if (data.getClassInfo() == null) {
                    classInfoResult = new SAClassInfoResult(null);
                    classInfoResult.descDataEmptyResponseOk();
                } else {
                    classInfoResult = new SAClassInfoResult(data.getClassInfo());
                    classInfoResult.descDataValidResponseOk();
                }
            }
        } else {
            // On failure both wrappers carry the same error description and the store is left as
            // it was.
            dataResult = new SAttendShiftListResult(null);
            dataResult.descNetworkResponseError(response);
            classInfoResult = new SAClassInfoResult(null);
            classInfoResult.descNetworkResponseError(response);
        }
        ((MutableLiveData) provider.getClassInfoResultData()).setValue(classInfoResult);
        ((MutableLiveData) provider.getShiftListResultData()).setValue(dataResult);
    }


    /**
     * Delivery is moved to the main thread so the success consumers can call setValue on LiveData.
     * A thrown error is only logged; onSuccess does not run, so neither LiveData nor any callback
     * hears of that request.
     */
    public <T> void request(Request<T> request, Consumer<Response<T>> onSuccess) {
        disposable = NetManager
                .getInstance()
                .rxRequest(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                Logger.e("SAHomeNetwork", throwable.getMessage());
                            }
                        });
    }

    public void cancel() {
        // Disposes only the latest subscription; a second call does nothing because of the
        // isDisposed check.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
