/*
 * Opens SignaturePadActivity with pen settings from the request and returns the drawn signature as
 * an encoded PNG string. invoke builds the pad parameter and starts the activity under
 * RequestCodes.SIGNATURE_PAD. onActivityResult decodes the saved bitmap file on an IO thread,
 * encodes it with ThumbnailDecoder and answers through responder on the main thread. A pad that
 * does not return RESULT_OK fails with error code 19301.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import common.ResourceUtils;
import kd.ActivityResultListener;

import com.ten.cyzj.R;
import com.galvonex.ui.activity.app.SignaturePadActivity;
import com.galvonex.utils.ThumbnailDecoder;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONObject;

public class SignatureOperation extends BaseOperation implements ActivityResultListener {
    public SignatureOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    @Override
    public void invoke(final JsRequest request, final JsResponse response) throws Exception {
        // Kept open because the result comes back later through onActivityResult.
        response.setKeepCallback(true);
        final JSONObject params = request.getParams();

        if (params == null) {
            response.setSuccess(false);
            response.setErrorMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.send();
            return;
        }

        final SignaturePadActivity.Parameter p = new SignaturePadActivity.Parameter();

        // optBoolean gives false when bgTransparent is absent. Colour and pen both default to 1
        // when their keys are missing or not numeric.
        p.bgTransparent = params.optBoolean("bgTransparent");
        p.color = params.optInt("selectedColor", 1);
        p.pen = params.optInt("selectedPen", 1);

        Intent intent = new Intent();
        intent.setClass(activity, SignaturePadActivity.class);
        // The parameter object travels as an intent extra under "parameter", so it must be
        // Parcelable or Serializable.
        intent.putExtra("parameter", p);
        activity.startActivityForResult(intent, RequestCodes.SIGNATURE_PAD);
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, final Intent data) {
        if (requestCode == RequestCodes.SIGNATURE_PAD) {
            if (resultCode == Activity.RESULT_OK) {
                // Decoding and PNG encoding run on Schedulers.io(), and the answer is set on the
                // Android main thread.
                Observable.create(new ObservableOnSubscribe<String>() {
                    @Override
                    public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                        // The pad reports the saved image as a file path under "bitmap_file". An
                        // empty path and an undecodable file both emit an empty string rather than
                        // an error.
                        String fileName = data.getStringExtra("bitmap_file");

                        if (TextUtils.isEmpty(fileName)) {
                            emitter.onNext("");
                            emitter.onComplete();
                            return;
                        }

                        Bitmap bitmap = BitmapFactory.decodeFile(fileName);

                        if (bitmap != null) {
                            String content = ThumbnailDecoder.encode(bitmap, Bitmap.CompressFormat.PNG);
                            emitter.onNext(content);
                        } else {
                            emitter.onNext("");
                        }

                        emitter.onComplete();
                    }
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<String>() {
                            @Override
                            public void accept(final String s) throws Exception {
                                JSONObject result = new JSONObject();
                                // An empty string leaves the result as an empty object {}, so a
                                // missing or unreadable image still counts as success.
                                if (!TextUtils.isEmpty(s)) {
                                    result.put("base64", s);
                                }
                                responder.setResult(result);
                            }
                        });
            } else {
                responder.setSuccess(false);
                responder.setErrorCode(19301);
                responder.send();
            }
        }
        // Returns false whether or not the request code matched.
        return false;
    }
}
