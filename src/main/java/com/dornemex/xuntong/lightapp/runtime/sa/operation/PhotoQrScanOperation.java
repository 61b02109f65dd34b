/*
 * invoke creates the target file, stores it in photoFile and starts the camera with request code
 * CAPTURE_PHOTO. onActivityResult picks up that code, compresses the stored file on a worker
 * thread and hands the compressed path to a QRAPIRequest, whose callbacks end the call. The
 * callback stays open across the camera round trip, and each outcome answers it through responder.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.Toast;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.QRAPIRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import org.json.JSONObject;

import com.ten.cyzj.R;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import kd.ActivityResultListener;
import common.DpUtils;
import common.LoadingDialogManager;
import common.ResourceUtils;
import common.ToastUtils;
import image.BitmapUtils;

/**
 * Takes a camera photo into DCIM/Camera, compresses it, and sends it for QR recognition. The
 * recognized text is shown as a toast and answered to the page as qrcode_str.
 */
public class PhotoQrScanOperation extends BaseBridgeAction implements ActivityResultListener {
    /**
     * Set by invoke and read by the worker thread started from onActivityResult; a second invoke
     * before the result arrives replaces it.
     */
    private File photoFile;

    public PhotoQrScanOperation(Activity context, Object... args) {
        super(context, args);
    }

    private File createPhotoFile() {
        // The target directory is DCIM/Camera under external storage, and it is created when
        // missing.
        File pictureFileDir = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator);
        pictureFileDir.mkdirs();
        String photoFileName = createFileName();
        File photoFile = new File(pictureFileDir, photoFileName);
        return photoFile;
    }

    private String createFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is literal text, so names read IMG_, then eight date digits, an
        // underscore, six time digits and .jpg.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    private Intent createCaptureIntent(Context context, File photoFile) {

        // When storage is unavailable, the user sees a toast and null is returned instead of an
        // intent.
        if (DpUtils.isStorageAvailable()) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT makes the camera write the full photo to photoFile, which is the file
            // the worker thread later compresses.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            intent.putExtra("return-data", false);
            return intent;
        } else {
            Toast.makeText(context, "没有sd卡", Toast.LENGTH_LONG).show();
            return null;
        }
    }

    @Override
    public void invoke(JsRequest request, JsResponse response) throws Exception {
        super.invoke(request, response);
        responder.setKeepCallback(true);
        photoFile = createPhotoFile();
        Intent captureIntent = createCaptureIntent(activity, photoFile);
        try {
            this.activity.startActivityForResult(captureIntent, RequestCodes.CAPTURE_PHOTO);

        } catch (Exception e) {
            // No storage for the photo, or no camera: the page hears that nothing was taken.
            responder.fail(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public boolean onActivityResult(final int requestCode, final int resultCode, Intent data) {
        // The loading dialog is dismissed in both network callbacks.
        if (requestCode != RequestCodes.CAPTURE_PHOTO) {
            return false;
        }
        // A cancelled capture fails the call with the user-cancel message and still counts as
        // handled.
        if (resultCode != Activity.RESULT_OK) {
            responder.fail(ResourceUtils.getString(R.string.user_cancel));
            return true;
        }
        LoadingDialogManager.getInstance().show(activity, "");
        new Thread(new Runnable() {
            public void run() {
                if (photoFile == null) {
                    return;
                }
                // Compression and the request start on this new thread, keeping them off the UI
                // thread; the compressed file's path, not the camera file's, is what gets sent.
                String photoPath = BitmapUtils.compressImage(photoFile.getAbsolutePath());
                QRAPIRequest getQRRequest = new QRAPIRequest(new Response.Callback<String>() {
                    @Override
                    protected void onFail(NetworkException exception) {
                        LoadingDialogManager.getInstance().dismiss();
                        responder.fail(exception.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(String result) {
                        ToastUtils.show(activity, result);
                        LoadingDialogManager.getInstance().dismiss();
                        // The recognized text is shown to the user before the page receives it.
                        responder.success(new JSONObject(Collections.singletonMap("qrcode_str", result)));
                    }
                });
                getQRRequest.setPhotoPath(photoPath);
                NetManager.getInstance().sendRequest(getQRRequest);
            }
        }).start();
        return true;
    }
}
