/*
 * Sends sign-in, sign-out and photo sign requests and reports each outcome twice: first as an
 * SAttendResult posted to the result LiveData of the AttendFormRepository given to the
 * constructor, then through the optional callback. Responses arrive on the main thread, and errors
 * thrown by a request go to notifyError, which reports a failure in the same two ways. Only the
 * last subscription is kept for cancel.
 */
package app.attendance.form;

import androidx.lifecycle.MutableLiveData;

import com.galvonex.attendance.data.SAttendSign;
import com.galvonex.attendance.data.wrap.BaseResultWrap;
import com.galvonex.attendance.data.wrap.SAttendResult;
import com.galvonex.attendance.provider.AttendFormRepository;
import com.galvonex.attendance.request.SAttSignInRequest;
import com.galvonex.attendance.request.SAttSignOutRequest;
import com.galvonex.attendance.request.SAttSignPhotoRequest;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;


import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;


import tg.AttendCallback;

import logging.Logger;

public class SignInNetwork {

    /**
     * Replaced by every request, so cancel reaches only the most recent one.
     */
    private Disposable disposable;
    protected AttendFormRepository provider;

    public SignInNetwork(AttendFormRepository provider) {
        this.provider = provider;
    }

    /**
     * 签到处理
     */
    public void signIn(String classInfoId, int shiftId, double longitude, double latitude, String location, String wifiBSSID
            , List<String> visibleWifiBSSIDList, String signInCode, String orignLocationLatLng, AttendCallback callback) {
        // The parameters end with the original location string and the device time zone offset
        // from AttendUtils.getRawOffset.
        SAttSignInRequest request = new SAttSignInRequest(null);
        request.setParams(classInfoId, shiftId, longitude, latitude, location, wifiBSSID, visibleWifiBSSIDList
                , signInCode, orignLocationLatLng, AttendUtils.getRawOffset());
        // A failed response still yields a wrapper with null data and the error description, so
        // observers and the callback are told either way. Errors thrown by the request are logged
        // and reach both as well, with null data and the error message.
        request(request, throwable -> notifyError(throwable, callback), attendSignResponse -> {
            BaseResultWrap<SAttendSign> resultWrap;
            if (attendSignResponse.isSuccess()) {
                resultWrap = new SAttendResult(attendSignResponse.getResult());
            } else {
                resultWrap = new SAttendResult(null);
                resultWrap.descNetworkResponseError(attendSignResponse);

            }
            ((MutableLiveData) provider.getResult()).setValue(resultWrap);
            if (callback != null) {
                callback.onResult(attendSignResponse.isSuccess(), resultWrap.getData(), resultWrap.getErrMsg());
            }
        });
    }

    /**
     * 签退处理
     */
    public void signOut(String classInfoId, int shiftId, double longitude, double latitude, String location, String wifiBSSID
            , List<String> visibleWifiBSSIDList, String describe, String signOutStartTime, String signOutEndTime
            , String startSignInCode, boolean isSignOut, String orignLocationLatLng, AttendCallback callback) {
        // Besides location and Wi-Fi data, this carries the sign-out window, the start sign-in
        // code and the isSignOut flag, again ending with the time zone offset.
        SAttSignOutRequest request = new SAttSignOutRequest(null);
        request.setParams(classInfoId, shiftId, longitude, latitude, location, wifiBSSID, visibleWifiBSSIDList, describe
                , signOutStartTime, signOutEndTime, startSignInCode, isSignOut, orignLocationLatLng, AttendUtils.getRawOffset());
        // Same handling as signIn: a failed response gives a wrapper with null data and the
        // response's error description, posted before the callback runs.
        request(request, throwable -> notifyError(throwable, callback), attendSignResponse -> {
            BaseResultWrap<SAttendSign> resultWrap;
            if (attendSignResponse.isSuccess()) {
                resultWrap = new SAttendResult(attendSignResponse.getResult());
            } else {
                resultWrap = new SAttendResult(null);
                resultWrap.descNetworkResponseError(attendSignResponse);
            }
            ((MutableLiveData) provider.getResult()).setValue(resultWrap);
            if (callback != null) {
                callback.onResult(attendSignResponse.isSuccess(), resultWrap.getData(), resultWrap.getErrMsg());
            }
        });
    }

    /**
     * 按照选择的照片上班打卡
     */
    public void signByPhoto(String classInfoId, int shiftId, long date, String sessionId, List<String> imageIds
            , String describe, int photoSign, AttendCallback callback) {
        // No location, Wi-Fi data or time zone offset is sent here; the images are passed by id
        // together with the session id and date.
        SAttSignPhotoRequest request = new SAttSignPhotoRequest(null);
        request.setParams(classInfoId, shiftId, date, sessionId, imageIds, describe, photoSign);
        // Uses notifyError for thrown errors and the same success and failure wrapping as the
        // other sign methods.
        request(request, throwable -> notifyError(throwable, callback), attendSignResponse -> {
            BaseResultWrap<SAttendSign> resultWrap;
            if (attendSignResponse.isSuccess()) {
                resultWrap = new SAttendResult(attendSignResponse.getResult());
            } else {
                resultWrap = new SAttendResult(null);
                resultWrap.descNetworkResponseError(attendSignResponse);
            }
            ((MutableLiveData) provider.getResult()).setValue(resultWrap);
            if (callback != null) {
                callback.onResult(attendSignResponse.isSuccess(), resultWrap.getData(), resultWrap.getErrMsg());
            }
        });
    }


    public <T> void request(Request<T> request, Consumer<Response<T>> onSuccess) {
        // Unlike the sign methods, this public overload only logs a thrown error, so LiveData and
        // any callback hear nothing, and onSuccess must handle failed responses itself.
        request(request
                        , new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                Logger.e("SAttFormNetwork", throwable.getMessage());
                            }
                        }, onSuccess);
    }

    private <T> void request(Request<T> request, Consumer<Throwable> onError, Consumer<Response<T>> onSuccess) {
        // observeOn moves delivery to the main thread so setValue in the consumers runs there, and
        // the subscription is stored for cancel.
        disposable = NetManager
                .getInstance()
                .rxRequest(request)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onSuccess, onError);
    }

    private void notifyError(Throwable throwable, AttendCallback callback) {
        Logger.e("SAttFormNetwork", throwable.getMessage());
        // The posted wrapper gets no error description, so LiveData observers see only null data;
        // the message reaches the callback alone, together with a false success flag.
        BaseResultWrap<SAttendSign> resultWrap = new SAttendResult(null);
        ((MutableLiveData) provider.getResult()).setValue(resultWrap);
        if (callback != null) {
            callback.onResult(false, null, throwable.getMessage());
        }
    }

    public void cancel() {
        // A second call does nothing once the subscription is disposed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
