/*
 * Takes a snapshot of the bridge host view, opens it in an image editor, and answers the JS
 * request with a localId for the edited file. execute marks the response async and, when the host
 * is a View, has AsyncRunner run saveCapturedImage and pass its FileTransferData to transferImage.
 * transferImage launches the editor with request code 37. The editor's result returns through
 * onActivityResult to handleImageResult, which replies through sendLocalId or failAndClean. The
 * imagePath field holds the preview PNG's path, so both reply paths can delete it.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.FileTransferData;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LocalIdUtils;
import com.ten.cyzj.R;
import com.galvonex.utils.AsyncRunner;
import com.galvonex.utils.BackgroundRunner;
import com.galvonex.utils.StoragePaths;
import com.galvonex.utils.ImageFileUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

import image.BitmapUtils;
import imageedit.ImageEditLauncher;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import kd.ActivityResultListener;
import files.BitmapFileUtils;
import files.FilePathUtils;
import common.ResourceUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

public class CaptureImageOperation extends ParamOperationBase
                                   implements ActivityResultListener {

    /**
     * Path of the temporary preview PNG written by saveCapturedImage. failAndClean and sendLocalId
     * delete the file at this path.
     */
    private String imagePath;

    CaptureImageOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void execute(JsRequest request, JsResponse response) throws Exception {
        // Runs the base-class handling before anything else. Later replies go through the
        // inherited jsResponse field, not this parameter.
        super.execute(request, response);
        response.setAsync(true);
        JSONObject requestJsonObject = request.getParams();
        if (requestJsonObject == null) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }

        // Snapshot the host view in the background, then open it in the image editor
        if (getBridgeHost() instanceof View) {
            // Any error passed to the third consumer ends in failAndClean, which also removes a
            // preview that was already written.
            AsyncRunner.run((ObservableOnSubscribe<FileTransferData>) this::saveCapturedImage,
                    this::transferImage, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            failAndClean();
                        }
                    });
        } else {
            failAndClean();
        }
    }

    /**
     * Builds the editor's output path as a generated image name inside the app's save directory.
     */
    private String buildSavePath() {
        String finalFilePath = StoragePaths.getSaveDir(getAppId());
        String fileName = ImageFileUtils.createImageName(null);
        return new File(finalFilePath, fileName).getAbsolutePath();
    }

    /**
     * Succeeds only when the result is RESULT_OK, carries an IMAGE_URI with a non-empty path and a
     * non-empty IMAGE_SAVE_PATH extra, and that saved file exists. Every other case, including a
     * cancel, falls through to failAndClean.
     */
    private void handleImageResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = data.getParcelableExtra("IMAGE_URI");
            if (uri != null && !TextUtils.isEmpty(uri.getPath())
                    && data.hasExtra("IMAGE_SAVE_PATH")
                    && !TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
                // This local shadows the field of the same name, so the preview path kept in the
                // field is still the file deleted afterwards.
                String imagePath = data.getStringExtra("IMAGE_SAVE_PATH");
                File file = new File(imagePath);
                if (file.exists()) {
                    sendLocalId(file);
                    return;
                }
            }
        }
        failAndClean();
    }

    /**
     * Renders the host view to a bitmap, writes it as a PNG, and emits exactly one
     * FileTransferData. When any step fails it emits an empty FileTransferData instead of null,
     * because RxJava 2 rejects null items; transferImage then sees the empty paths.
     */
    private void saveCapturedImage(ObservableEmitter emitter) throws Exception {
        FileTransferData result = null;
        if (getBridgeHost() != null) {
            Bitmap bitmap = BitmapUtils.createBitmapFromView((View) getBridgeHost());
            String fileName = System.currentTimeMillis() + ".png";
            // The directory and file name are joined as plain strings. For example, a millis value
            // of 1234 gives dir + "1234.png".
            String savePreviewPath = StoragePaths.getSaveDir(getAppId()) + fileName;
            // Recorded before the save, so failAndClean can also delete a partly written file.
            imagePath = savePreviewPath;
            String saveResultPath = buildSavePath();
            if (BitmapFileUtils.saveBitmap(bitmap, savePreviewPath, Bitmap.CompressFormat.PNG, true)) {
                // The preview is accepted only when saveBitmap reports success and the path is a
                // regular file.
                if (new File(savePreviewPath).isFile()) {
                    result = new FileTransferData(savePreviewPath, saveResultPath);
                }
            }
        }
        emitter.onNext(result == null ? new FileTransferData() : result);
        emitter.onComplete();
    }

    private void transferImage(FileTransferData data) throws Exception {
        // A missing path means the capture failed. Otherwise the editor gets the preview as input,
        // the new save path as output, and request code 37, the code onActivityResult matches.
        if (data == null || TextUtils.isEmpty(data.inputFilePath)
                || TextUtils.isEmpty(data.outputFilePath)) {
            failAndClean();
        } else {
            ImageEditLauncher.launch(activity, data.inputFilePath,
                    data.outputFilePath, 2, 37);
        }
    }

    /**
     * The shared error exit: it deletes the preview and fails with an empty message.
     */
    private void failAndClean() {
        FilePathUtils.deleteFile(imagePath);
        jsResponse.fail("");
    }

    /**
     * Converts the edited file's absolute path into a localId and deletes the preview. It then
     * succeeds with {"localId": ...}. A JSON error is only printed, which leaves the object empty.
     */
    private void sendLocalId(File file) {
        JSONObject jsonObject = new JSONObject();
        String localId = LocalIdUtils.toLocalId(file.getAbsolutePath());
        try {
            jsonObject.put("localId", localId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FilePathUtils.deleteFile(imagePath);
        jsResponse.succeed(jsonObject);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 37 is handled here. The method returns false for every code.
        if (requestCode == 37) {
            handleImageResult(resultCode, data);
        }
        return false;
    }

}
