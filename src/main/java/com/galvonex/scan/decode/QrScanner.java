package com.galvonex.scan.decode;

import android.app.Activity;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.galvonex.qrcode.QrCodeResult;
import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.scan.helper.QRBizHelper;

import qrcode.QrCallback;
import qrcode.QrResult;

/**
 * One QR scan: of an image file or a bitmap (the first code found, decoded by QRBizHelper on a
 * background thread), or of a code's text that is already known, which is then acted on as the
 * scanner acts on it (a web address opens, other text shows).
 */
public class QrScanner {
    private final Activity activity;
    private final String text;
    private final String path;
    private final Bitmap bitmap;
    private ScanCallback callback;

    private QrScanner(Activity activity, String text, String path, Bitmap bitmap) {
        this.activity = activity;
        this.text = text;
        this.path = path;
        this.bitmap = bitmap;
    }

    public static QrScanner fromText(Activity activity, String text) {
        return new QrScanner(activity, text, null, null);
    }

    public static QrScanner fromFile(String path) {
        return new QrScanner(null, null, path, null);
    }

    public static QrScanner fromBitmap(Bitmap bitmap, ScanCallback callback) {
        QrScanner scanner = new QrScanner(null, null, null, bitmap);
        scanner.callback = callback;
        return scanner;
    }

    public void execute(ScanCallback callback) {
        this.callback = callback;
        execute();
    }

    public void execute() {
        callback.onStart();
        if (text != null) {
            QRBizHelper.prepare(activity, true);
            QRBizHelper.Companion.handleResult(activity, text, "web");
            callback.onSuccess(0, new QrCodeResult(text));
            return;
        }
        if (bitmap == null && path == null) {
            callback.onFail("no image");
            return;
        }
        QRBizHelper.Companion.decode(common.ResourceUtils.getContext(), bitmap, path, new QrCallback() {
            @Override
            public void onDecoded(@NonNull QrResult qrResult) {
                callback.onSuccess(0, new QrCodeResult(qrResult.getResults()[0]));
            }

            @Override
            public void onNotFound() {
                callback.onFail("no code");
            }
        });
    }
}
