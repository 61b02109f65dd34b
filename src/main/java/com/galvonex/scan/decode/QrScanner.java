package com.galvonex.scan.decode;

import android.app.Activity;
import android.graphics.Bitmap;

import com.galvonex.qrcode.QrCodeResult;
import com.galvonex.scan.callback.ScanCallback;
import com.galvonex.scan.helper.QRBizHelper;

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
        // a code is told to the callback; an image without one is not
        QRBizHelper.Companion.decode(common.ResourceUtils.getContext(), bitmap, path, qrResult -> callback.onSuccess(0, new QrCodeResult(qrResult.getResults()[0])));
    }
}
