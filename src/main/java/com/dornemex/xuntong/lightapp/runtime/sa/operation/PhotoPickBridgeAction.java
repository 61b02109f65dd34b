/*
 * Lets a web page get images from the camera or gallery and returns them as local ids. execute
 * stores the request options in fields, then on the UI thread shows a camera/gallery chooser or
 * starts the camera or media picker directly, with a request code picked by needCut.
 * onActivityResult later routes each result by that code. With needCut, a camera shot or single
 * pick goes through ImageEditLauncher and returns under CROP_IMAGE_REQUEST; without it, images are
 * compressed (camera shots with the watermark) and copied into the app's save directory on a
 * background task. capturedFile and the option fields carry state from a request to its results,
 * and outcomes go to the page through callback.succeed or callback.fail.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import common.DpUtils;
import common.ResourceUtils;
import common.StringUtils;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.FileUtils;
import com.dornemex.xuntong.lightapp.runtime.sa.utils.LocalIdUtils;
import com.ten.cyzj.R;
import com.galvonex.care.service.ICareService;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.utils.BackgroundRunner;
import com.galvonex.utils.StoragePaths;

import cb.WatermarkInfo;
import hj.TimeUtils;
import hr.ServerTimeManager;
import images.ImageFileUtils;
import imageedit.ImageEditLauncher;
import kd.ActivityResultListener;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import async.AsyncExecutor;
import picker.MediaPickerBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 拍照/相册选择图片
 */
public class PhotoPickBridgeAction extends BaseBridgeAction implements ActivityResultListener {
    /**
     * Each code is its RequestCodes counterpart plus 100, while MULTI_PICK is used with no offset;
     * onActivityResult matches on these exact values.
     */
    private static final int MENU_CAMERA_REQUEST = RequestCodes.MENU_CAMERA + 100;
    private static final int CAPTURE_PHOTO_REQUEST = RequestCodes.CAPTURE_PHOTO + 100;
    private static final int CAPTURE_WATERMARK_REQUEST = RequestCodes.CAPTURE_WATERMARK + 100;
    private static final int PICK_MEDIA_REQUEST = RequestCodes.PICK_MEDIA + 100;
    private static final int PICK_MEDIA_SINGLE_REQUEST = RequestCodes.PICK_MEDIA_SINGLE + 100;
    private static final int CROP_RESULT_REQUEST = RequestCodes.CROP_RESULT + 100;
    private static final int CROP_IMAGE_REQUEST = RequestCodes.CROP_IMAGE + 100;
    /**
     * Target file for the current camera shot. startCamera sets it and the capture handlers read
     * it, so a capture result depends on the same instance that launched the camera.
     */
    private File capturedFile;

    /**
     * Options are kept on the instance so the dialog callbacks and later result handlers read the
     * values from the last request; maxSelectCount 9 and showOrigin true match the parameter
     * defaults.
     */
    private boolean needCut = false;
    private boolean isMulti = false;
    private int maxSelectCount = 9;
    private boolean showOrigin = true;
    /**
     * Null unless the request carried a watermark object; when set it turns picker compression off
     * and is passed to compressWithWatermark and scanFile for watermark captures.
     */
    private WatermarkInfo watermark;

    PhotoPickBridgeAction(Activity activity, Object... args) {
        super(activity, args);
    }

    /**
     * 构造时间水印
     */
    private String buildWatermarkTime() {
        // Takes the server clock, formats it with TimeUtils and appends the weekday text in
        // full-width brackets; used only when the watermark object has an empty time.
        long servTime = ServerTimeManager.getInstance().getServerTime();
        String timeStr = TimeUtils.formatDateTime(new Date(servTime));
        String flag = TimeUtils.getWeekdayText();
        return timeStr + "（" + flag + "）";
    }

    @Override
    public void execute(JsRequest request, final JsResponse response) throws Exception {
        // super.execute runs first, then callback and response are both marked asynchronous
        // because the answer comes later from an activity result or background task.
        super.execute(request, response);
        callback.setAsync(true);

        JSONObject json = request.getParams();
        String type = "all";
        // Without parameters the type stays all and the option fields keep whatever values they
        // already hold.
        if (json != null) {
            type = json.optString("type", "all");
            needCut = json.optBoolean("needCut", false);
            isMulti = json.optBoolean("isMulti", false);
            maxSelectCount = json.optInt("maxSelectCount", 9);
            showOrigin = json.optBoolean("showOrigin", true);
            JSONObject waterJson = json.optJSONObject("watermark");
            if (waterJson != null) {
                watermark = new WatermarkInfo();
                watermark.setAddress(waterJson.optString("address"));
                String mTime = waterJson.optString("time");
                String mUser = waterJson.optString("userName");
                // An empty or missing time or userName falls back to the server-time string or the
                // current user's name.
                if (TextUtils.isEmpty(mTime)) {
                    mTime = buildWatermarkTime();
                }
                if (TextUtils.isEmpty(mUser)) {
                    mUser = Me.get().name;
                }
                watermark.setTime(mTime);
                watermark.setUserName(mUser);
            }
        }

        response.setAsync(true);

        final String category = type;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if ("all".equalsIgnoreCase(category)) {
                    // needCut picks the chooser's routing: 0 makes it use CAPTURE_PHOTO_REQUEST
                    // and PICK_MEDIA_REQUEST, which lead to the editor, while MENU_CAMERA_REQUEST
                    // makes it use CAPTURE_WATERMARK_REQUEST and PICK_MEDIA_SINGLE_REQUEST, which
                    // compress and copy directly.
                    final int requestCode = needCut ? 0 : MENU_CAMERA_REQUEST;
                    showSourceDialog(requestCode);

                } else if ("camera".equalsIgnoreCase(category)) {
                    // Same split for a direct camera request: with needCut the shot goes to the
                    // editor, otherwise it is watermarked and copied.
                    startCamera(needCut ? CAPTURE_PHOTO_REQUEST : CAPTURE_WATERMARK_REQUEST);

                } else if ("photo".equalsIgnoreCase(category)) {
                    // Multi selection ignores needCut and always returns through MULTI_PICK; only
                    // this path passes showOrigin to the picker.
                    if (isMulti) {
                        // 多选
                        MediaPickerBuilder.of(activity)
                                .setMaxCount(maxSelectCount)
                                .setNeedCompress(watermark == null)
                                .setShowOrigin(showOrigin)
                                .setAllowEdit(true)
                                .startForResult(RequestCodes.MULTI_PICK);
                    } else {
                        MediaPickerBuilder.of(activity)
                                .setSingleMode(true)
                                .setNeedCompress(watermark == null)
                                .setMode(0)
                                .setAllowEdit(true)
                                .startForResult(needCut ? PICK_MEDIA_REQUEST : PICK_MEDIA_SINGLE_REQUEST);
                    }

                } else { // 其他类型与all相同
                    // A type key holding an empty string also lands here, since the "all" fallback
                    // applies only when the key is absent.
                    final int requestCode = needCut ? 0 : MENU_CAMERA_REQUEST;
                    showSourceDialog(requestCode);
                }
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The camera, single-pick and pick-media handlers' return values are passed on; every
        // other code, including one this action did not start, returns false.
        if (requestCode == CAPTURE_WATERMARK_REQUEST) {
            // 有水印
            onWatermarkCaptureResult(resultCode);

        } else if (requestCode == CAPTURE_PHOTO_REQUEST) {
            // 普通拍照
            return onCameraCaptureResult(resultCode);

        } else if (requestCode == PICK_MEDIA_SINGLE_REQUEST) {
            // 单选媒体文件
            return onSinglePickResult(resultCode, data);

        } else if (requestCode == PICK_MEDIA_REQUEST) {
            return onPickMediaResult(resultCode, data);

        } else if (requestCode == CROP_RESULT_REQUEST) {
            onThumbPickResult(resultCode, data);

        } else if (requestCode == CROP_IMAGE_REQUEST) {
            onCropResult(resultCode, data);

        } else if (requestCode == RequestCodes.MULTI_PICK) {
            onMultiPickResult(resultCode, data);

        }
        return false;
    }

    /**
     * 单选返回结果
     */
    private boolean onSinglePickResult(int resultCode, Intent data) {
        // A cancelled picker or an empty path fails with an empty message; only the first picked
        // file is used.
        if (resultCode == Activity.RESULT_OK) {
            List<BMediaFile> mediaFiles = (List<BMediaFile>) ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            final String filePath = ResourceUtils.isEmpty(mediaFiles) ? null : mediaFiles.get(0).getPath();

            if (StringUtils.isNotEmpty(filePath)) {
                AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<String>() {
                    private String localId;

                    @Override
                    public void onFail(String actionTag, AbsException exception) {
                        callback.fail(exception.getMessage());
                    }

                    @Override
                    public void doInBackground(String actionTag) throws AbsException {
                        String tempDir = StoragePaths.getTempDir(getAppId());
                        String dir = StoragePaths.getSaveDir(getAppId());

                        String path =ImageFileUtils.compress(filePath, tempDir);
                        File tempFile = new File(path);

                        localId = LocalIdUtils.toLocalId(path);
                        File toFile = new File(dir, localId);
                        try {
                            FileUtils.copyFile(tempFile, toFile);
                        } catch (Exception e) {
                            // Clearing localId keeps onSuccess from calling succeed after this
                            // fail, so the page gets one answer.
                            localId = null;
                            callback.fail(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        if (localId != null) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("localId", localId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.succeed(json);
                        }
                    }
                });
            } else {
                callback.fail("");
            }
        } else {
            callback.fail("");
        }
        return false;
    }

    /**
     * 复制到应用的存储路径
     */
    private boolean onPickMediaResult(int resultCode, Intent data) {
        // Returns true for any OK result, even when the picked file is missing and the call fails;
        // only a non-OK result returns false.
        if (resultCode == Activity.RESULT_OK) {
            List<BMediaFile> mediaFiles = (List<BMediaFile>) ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            File sourceFile = ResourceUtils.isEmpty(mediaFiles) ? null : new File(mediaFiles.get(0).getPath());
            if (sourceFile != null && sourceFile.exists()) {
                // The edited result comes back under CROP_IMAGE_REQUEST and is handled by
                // onCropResult.
                ImageEditLauncher.launch(activity, sourceFile.getAbsolutePath(), getSavePath(), 2, CROP_IMAGE_REQUEST);
            } else {
                callback.fail("");
            }
            return true;
        } else {
            callback.fail("");
        }
        return false;
    }

    private String getSavePath() {
        // Each call gets a new name from BackgroundRunner.createFileName, turned into an image
        // name, inside the app's save directory.
        String dir = StoragePaths.getSaveDir(getAppId());
        String fileName = ImageFileUtils.toImageName(BackgroundRunner.createFileName(null));
        return new File(dir, fileName).getAbsolutePath();
    }

    /**
     * 选择拍照还是从相册选图
     */
    private void showSourceDialog(final int requestCode) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // Dismissing the dialog without a choice fails the call with the js_bridge_1 text.
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.fail(ResourceUtils.getString(R.string.js_bridge_1));
            }
        });
        String[] items = new String[]{ResourceUtils.getString(R.string.multexpression_item_camera), ResourceUtils.getString(R.string.contact_choose_picture)};
        builder.setTitle(ResourceUtils.getString(R.string.ext_173)).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // 拍照
                        startCamera(requestCode == MENU_CAMERA_REQUEST ?
                                CAPTURE_WATERMARK_REQUEST : CAPTURE_PHOTO_REQUEST);
                        break;
                    case 1:
                        // 选图
                        if (isMulti) {
                            // 多选
                            MediaPickerBuilder.of(activity)
                                    .setMaxCount(maxSelectCount)
                                    .setNeedCompress(watermark == null)
                                    .setAllowEdit(true)
                                    .startForResult(RequestCodes.MULTI_PICK);
                        } else {
                            // Same rule for the gallery: 0 leads to PICK_MEDIA_REQUEST and the
                            // editor, MENU_CAMERA_REQUEST to PICK_MEDIA_SINGLE_REQUEST. Unlike the
                            // direct photo path, neither picker here sets showOrigin or setMode.
                            MediaPickerBuilder.of(activity)
                                    .setSingleMode(true)
                                    .setNeedCompress(watermark == null)
                                    .setAllowEdit(true)
                                    .startForResult(
                                            requestCode == MENU_CAMERA_REQUEST ? PICK_MEDIA_SINGLE_REQUEST : PICK_MEDIA_REQUEST);
                        }
                        break;
                }
            }
        });
        // builder.show() creates and displays the dialog, and the returned instance is then handed
        // to the care service.
        ICareService.Companion.getInstance().assistAlertDialog(builder.show());
    }

    private void startCamera(int requestCode) {
        // A new file is made for each shot and kept in capturedFile, because the result handlers
        // read the photo from that field, not from the returned Intent.
        capturedFile = createImageFile();
        DpUtils.startCamera(activity, requestCode, capturedFile);
    }

    private void onCropResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Uri resultUri = data.getParcelableExtra("IMAGE_URI");
            // The edit counts only with a URI that has a path, a non-empty IMAGE_SAVE_PATH and an
            // existing file there; the id comes from IMAGE_SAVE_PATH, not the URI. Anything else,
            // including a cancel, fails with an empty message.
            if (resultUri != null
                    && !TextUtils.isEmpty(resultUri.getPath())
                    && data.hasExtra("IMAGE_SAVE_PATH")
                    && !TextUtils.isEmpty(data.getStringExtra("IMAGE_SAVE_PATH"))) {
                String path = data.getStringExtra("IMAGE_SAVE_PATH");
                File resultFile = new File(path);
                if (resultFile.exists()) {
                    returnLocalId(resultFile);
                    return;
                }
            }
        }
        callback.fail("");
    }

    /**
     * 多选
     */
    private void onMultiPickResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            final List<String> paths = new ArrayList<>();
            // The picker's EXTRA_OPEN_ORIGIN flag decides whether originals are copied as they are
            // instead of compressed.
            boolean openOrigin = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);
            List<BMediaFile> mediaFiles = (List<BMediaFile>) ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
            if (!ResourceUtils.isEmpty(mediaFiles)) {
                for (BMediaFile file : mediaFiles) {
                    paths.add(file.getPath());
                }
            }
            // An OK result with no files still runs the task and succeeds with an empty localIds
            // array.
            AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<String>() {
                private List<String> localIds = new ArrayList<>();

                @Override
                public void onFail(String actionTag, AbsException exception) {
                    callback.fail(exception.getMessage());
                }

                @Override
                public void doInBackground(String actionTag) throws AbsException {
                    // Each file is handled alone: a failed copy is skipped, so localIds lists only
                    // the saved files, in picking order. Here the id is wrapped by toImageName,
                    // unlike the single-pick and watermark paths.
                    for (String filePath : paths) {
                        String tempDir = StoragePaths.getTempDir(getAppId());
                        String dir = StoragePaths.getSaveDir(getAppId());

                        String path = openOrigin ? filePath : ImageFileUtils.compress(filePath, tempDir);
                        File tempFile = new File(path);

                        String localId = ImageFileUtils.toImageName(LocalIdUtils.toLocalId(path));
                        File toFile = new File(dir, localId);
                        try {
                            FileUtils.copyFile(tempFile, toFile);
                            localIds.add(localId);
                        } catch (Exception e) {
                        }
                    }
                }

                @Override
                public void onSuccess(String s) {
                    JSONObject json = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    try {
                        for (String path : localIds) {
                            jsonArray.put(path);
                        }
                        json.put("localIds", jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    callback.succeed(json);
                }
            });
        } else {
            callback.fail("");
        }
    }

    /**
     * 返回所选图片的localId
     */
    private void onThumbPickResult(int resultCode, Intent data) {
        // Reads the first ImageUrl from the sl extra and reports its thumbnail path; an empty path
        // fails with an empty message.
        if (Activity.RESULT_OK == resultCode) {
            @SuppressWarnings("unchecked")
            ArrayList<ImageUrl> result = (ArrayList<ImageUrl>) ResourceUtils.cast(data
                    .getSerializableExtra("sl"));
            if (result != null && result.size() > 0) {
                File file = null;
                String path = result.get(0).getThumbUrl();
                if (StringUtils.isNotEmpty(path)) {
                    file = new File(path);
                }

                if (file != null) {
                    // 返回localId
                    returnLocalId(file);
                } else {
                    callback.fail("");
                }
            }
        }
    }

    private void notifyMediaScanner(File file, boolean isWatermark) {
        // A null file is ignored, so callers may pass capturedFile unchecked.
        if (file == null) {
            return;
        }
        ImageFileUtils.scanFile(file.getAbsolutePath(), null, isWatermark ? watermark : null);
    }

    private void onWatermarkCaptureResult(int resultCode) {
        if (resultCode == Activity.RESULT_OK) {
            // 有水印的拍照成功
            notifyMediaScanner(capturedFile, true);
            // createImageFile never returns null, so capturedFile is null only if this instance
            // never started the camera; that case fails with an empty message.
            if (capturedFile != null) {
                AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<String>() {
                    private String localId;

                    @Override
                    public void onFail(String actionTag, AbsException exception) {
                        callback.fail(exception.getMessage());
                    }

                    @Override
                    public void doInBackground(String actionTag) throws AbsException {
                        String tempDir = StoragePaths.getTempDir(getAppId());
                        String dir = StoragePaths.getSaveDir(getAppId());
                        // Compresses the shot into the temp directory with the watermark field,
                        // which is null if the request had no watermark object, then saves a copy
                        // named by its local id in the save directory.
                        String path = ImageFileUtils.compressWithWatermark(capturedFile.getAbsolutePath(), tempDir, watermark);

                        File tempFile = new File(path);

                        localId = LocalIdUtils.toLocalId(path);
                        File toFile = new File(dir, localId);
                        try {
                            FileUtils.copyFile(tempFile, toFile);
                        } catch (Exception e) {
                            // As in single pick, clearing localId stops onSuccess from also
                            // succeeding.
                            localId = null;
                            callback.fail(e.getMessage());
                        }
                    }

                    @Override
                    public void onSuccess(String s) {
                        if(localId != null) {
                            JSONObject json = new JSONObject();
                            try {
                                json.put("localId", localId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            callback.succeed(json);
                        }
                    }
                });
            } else {
                callback.fail("");
            }
        } else {
            // A cancelled watermark capture fails with the js_bridge_1 text rather than an empty
            // message.
            callback.fail(ResourceUtils.getString(R.string.js_bridge_1));
        }
    }

    private boolean onCameraCaptureResult(int resultCode) {
        // On success the scanner is notified without a watermark and the shot goes to the editor;
        // true is returned only then. A cancel or missing capturedFile fails with the js_bridge_1
        // text.
        if (resultCode == Activity.RESULT_OK && capturedFile != null) {
            // 拍摄成功后的数据返回
            notifyMediaScanner(capturedFile, false);

            ImageEditLauncher.launch(activity, capturedFile.getAbsolutePath(), getSavePath(), 2, CROP_IMAGE_REQUEST);

            return true;
        }
        callback.fail(ResourceUtils.getString(R.string.js_bridge_1));
        return false;
    }

    /**
     * 发送localId标识码回去给H5
     */
    private void returnLocalId(File file) {
        JSONObject json = new JSONObject();
        // The id is derived from the file's absolute path, and the file is not copied, unlike on
        // the background paths.
        String localId = LocalIdUtils.toLocalId(file.getAbsolutePath());
        try {
            json.put("localId", localId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.succeed(json);
    }

    /**
     * Builds IMG_<date>_<time>_0.jpg in the save directory and, if that exists, tries _1, _2 and
     * so on up to _99. If all hundred exist, the loop ends on the existing _99 name. Nothing is
     * created on disk here.
     */
    public File createImageFile() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        String dir = StoragePaths.getSaveDir(getAppId());
        File file = null;
        String appendix;
        for (int i = 0; i < 100; i++) { // 加100次肯定不对了
            appendix = "_" + i;
            file = new File(dir, dateFormat.format(date) + appendix + ".jpg");
            if (!file.exists()) {
                break;
            }
        }
        return file;
    }

}
