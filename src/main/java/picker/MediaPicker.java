/*
 * Lets the user capture or pick images, videos or any file from an activity and reports the
 * resulting URIs to a Callback. Public entry points either show a chooser list, whose item index
 * selects an action, or launch the camera, gallery picker, file picker or video recorder directly
 * with one of this class's request codes. The host must forward results to onActivityResult, which
 * dispatches on that code. Camera and crop flows keep their output file in photoFile between
 * launch and result, so only one such flow can be pending at a time. Results arrive as onUris, or
 * as onFinish, where true means the chooser list was cancelled.
 */
package picker;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import common.DpUtils;
import common.MediaScanner;
import common.ResourceUtils;
import common.ToastUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.model.PermissionRequester;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.RequestCodes;
import com.ten.cyzj.R;
import com.galvonex.care.service.ICareService;
import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.utils.BackgroundRunner;
import com.galvonex.utils.MediaSaveType;
import com.galvonex.utils.StoragePaths;
import com.galvonex.utils.UriUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import permission.PermissionConstants;
import permission.PermissionUtils;

import kd.ActivityResultListener;

import org.apache.commons.collections.CollectionUtils;

import logging.Logger;


public class MediaPicker implements ActivityResultListener {
    // 拍照
    private static final int REQUEST_CROP_CAMERA = RequestCodes.TAKE_PHOTO_CROP + 200;
    /**
     * Each code is the matching RequestCodes value plus 200, and onActivityResult reacts only to
     * these values. REQUEST_CAPTURE is where every crop screen returns, whether the crop followed
     * the camera or a single album pick.
     */
    private static final int REQUEST_CAMERA = RequestCodes.TAKE_PHOTO + 200;
    private static final int REQUEST_PICK_IMAGE = RequestCodes.PICK_IMAGE_CROP + 200;
    private static final int REQUEST_PICK_IMAGES = RequestCodes.PICK_IMAGES + 200;
    private static final int REQUEST_PICK_VIDEO = RequestCodes.PICK_VIDEO + 200;
    private static final int REQUEST_CAPTURE = RequestCodes.CROP_IMAGE + 200;
    private static final int REQUEST_PICK_FILE = RequestCodes.PICK_FILE + 200;
    private static final int REQUEST_RECORD_VIDEO = RequestCodes.RECORD_VIDEO + 200;

    Activity activity;
    /**
     * Output file of the current camera or crop flow. It is set before launching and read when the
     * result comes back, and a second flow started before the first returns overwrites it.
     */
    private File photoFile;

    String pendingName;
    /**
     * Optional; with none set, onActivityResult returns false at once and the notify helpers do
     * nothing.
     */
    private Callback callback;

    public MediaPicker(Activity activity) {
        this.activity = activity;
    }

    public interface Callback {
        void onFinish(boolean isCancel);

        void onUris(List<Uri> uris);

        void onVideoPermissionDenied();
    }

    public void setPendingName(String name) {
        pendingName = name;
    }

    public MediaPicker setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    private void notifyResult(boolean isCancel) {
        if (callback != null) {
            callback.onFinish(isCancel);
        }
    }

    private void notifyUris(List<Uri> uris) {
        if (callback != null) {
            callback.onUris(uris);
        }
    }

    /**
     * Builds a free path of the form IMG_<date>_<time>_<i>.jpg in the photo directory but does not
     * create the file, trying suffixes 0 to 99. Example: if the _0 and _1 names for this second
     * already exist, _2 is returned. If all 100 exist, the loop ends on _99 and that existing path
     * is returned.
     */
    private File createImageFile() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat df = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        File file = null;
        String dir = StoragePaths.getPhotoDir();
        for (int i = 0; i < 100; i++) {
            String fileNamePostfix = "_" + i;
            file = new File(dir, df.format(date) + fileNamePostfix + ".jpg");
            if (!file.exists()) {
                break;
            }
        }

        return file;
    }

    private void deliverFile(File file) {
        final Uri uri = UriUtils.fromFile(file);
        notifyUris(Collections.singletonList(uri));
    }

    /**
     * 发送媒体广播通知
     */
    private void scanFile(File file) {
        if (file == null) {
            return;
        }
        MediaScanner.scanFile(file.getAbsolutePath(), null);
    }

    /**
     * Serves the file picker and the video recorder, which both return a single URI in the intent
     * data; a missing URI is reported as onFinish(false).
     */
    private void handleDataResult(Intent data) {
        final Uri uri = data.getData();
        if (uri == null) {
            notifyResult(false);
            return;
        }
        notifyUris(Collections.singletonList(uri));
    }

    /**
     * Serves both the multi-image and the video pick from MediaPickerBuilder, which return their
     * selection as a serialized BMediaFile list under EXTRA_MEDIA_PICK_DATA rather than as the
     * data URI. No extras, or a missing or empty list, gives onFinish(false); otherwise each
     * entry's path becomes a file URI, in list order. Always returns true.
     */
    private boolean handleMultiPickResult(Intent data) {
        if (data.getExtras() == null) {
            notifyResult(false);
            return true;
        }
        List<BMediaFile> selectedPhotos = (List<BMediaFile>) ResourceUtils.cast(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
        if (CollectionUtils.isEmpty(selectedPhotos)) {
            notifyResult(false);
            return true;
        }
        ArrayList<Uri> uris = new ArrayList<>();
        for (BMediaFile photo : selectedPhotos) {
            uris.add(UriUtils.fromFile(new File(photo.getPath())));
        }
        notifyUris(uris);
        return true;
    }

    /**
     * Handles a single album pick made with cropping (REQUEST_PICK_IMAGE). A new file from
     * createImageFile becomes the crop output and the picked URI the crop source, and the crop
     * screen returns to REQUEST_CAPTURE, where onTakePhotoFile delivers the output.
     */
    private boolean handleVideoResult(Intent data) {
        photoFile = createImageFile();
        Uri uri = data.getData();
        final Intent intent = DpUtils.buildCropIntent(activity, photoFile, uri, false);
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
        return true;
    }

    /**
     * The three chooser cancel handlers are the only places that report onFinish(true).
     */
    private void onVideoDialogCancel(DialogInterface dialog) {
        notifyResult(true);
    }

    /**
     * Indexes follow the item array in showVideoDialog: 0 records, 1 picks from the gallery, and
     * any other index does nothing.
     */
    private void onVideoDialogChoice(boolean isFront, boolean isMulti, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // 拍摄
                recordVideo(isFront);
                break;
            case 1:
                // 相册
                pickVideo(isMulti);
                break;
            default:
                break;
        }
    }

    private void onPhotoDialogCancel(DialogInterface dialog) {
        notifyResult(true);
    }

    private void onPhotoDialogChoice(boolean isCrop, boolean isMulti, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // 拍摄
                takePhoto(isCrop);
                break;
            case 1:
                // 相册
                pickAlbum(isCrop, isMulti);
                break;
            default:
                break;
        }
    }

    private void onFileDialogCancel(DialogInterface dialog) {
        notifyResult(true);
    }

    /**
     * Indexes follow the item array in showPhotoChooser: camera, album, file. isCrop is passed to
     * takePhoto as its isCapture flag, which selects between the crop and plain camera request
     * codes.
     */
    private void onChooseItem(boolean isCrop, boolean isMulti, DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // 拍摄
                takePhoto(isCrop);
                break;
            case 1:
                // 相册
                pickAlbum(isCrop, isMulti);
                break;
            case 2:
                // 文件
                pickFile();
                break;
            default:
                break;
        }
    }

    private void onPickFileResult(Intent data) {
        handleDataResult(data);
    }

    /**
     * Without storage permission the picker is not launched: a toast is shown and onFinish(false)
     * reported, and no permission is requested here. takePhoto, pickAlbum and pickVideo follow the
     * same rule.
     */
    private void pickFile() {
        if (!PermissionUtils.hasPermissions(activity, PermissionConstants.STORAGE)) {
            ToastUtils.show(activity, R.string.tip_no_storage_perm);
            notifyResult(false);
            return;
        }
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.setType("*/*");
        i.addCategory(Intent.CATEGORY_OPENABLE);
        // If no app handles ACTION_GET_CONTENT, the exception is printed and onFinish(false) is
        // reported.
        try {
            activity.startActivityForResult(i, MediaPicker.REQUEST_PICK_FILE);
        } catch (Exception e1) {
            e1.printStackTrace();
            notifyResult(false);
        }
    }

    /**
     * End of every crop flow: photoFile is delivered only if the crop left a file there, otherwise
     * onFinish(false) is reported.
     */
    private void onTakePhotoFile() {
        if (photoFile == null || !photoFile.exists()) {
            notifyResult(false);
        } else {
            deliverFile(photoFile);
        }
    }

    /**
     * Plain camera result: the photo is sent to the media scanner and, when it is a regular file,
     * inserted into the gallery. Its URI is then delivered whenever photoFile is set, with no
     * existence check of the kind onTakePhotoFile makes.
     */
    private void onTakePhotoDone() {
        scanFile(photoFile);
        if (photoFile != null && photoFile.exists() && photoFile.isFile()) {
            String absPath = photoFile.getAbsolutePath();
            GalleryHelper.insertImage(activity, absPath);
        }
        if (photoFile != null) {
            deliverFile(photoFile);
        } else {
            notifyResult(false);
        }
    }

    /**
     * Camera result when cropping was requested: the photo is scanned and sent to the crop screen,
     * which returns to REQUEST_CAPTURE. If photoFile is unset, onFinish(false) is reported
     * instead.
     */
    private boolean onTakePhotoResult(int resultCode, Intent data) {
        if (photoFile != null) {
            scanFile(photoFile);
            Intent i;
            // On API 24 and above the crop reads and writes the same file. On 23 and below the
            // photo is renamed to <name>.tmp, which becomes the crop source, and a new file from
            // createImageFile becomes the output, so photoFile then names the cropped copy.
            if (Build.VERSION.SDK_INT > 23) {
                i = DpUtils.buildCropIntent(activity.getApplicationContext(), photoFile, UriUtils.fromFile(photoFile), true);
            } else {
                String path = photoFile.getAbsolutePath() + ".tmp";
                File tmpFile = new File(path);
                boolean ret = photoFile.renameTo(tmpFile);
                Logger.e("FileChooserModel", "takePhotoResult: renamed temp file:" + ret);
                photoFile = createImageFile();
                i = DpUtils.buildCropIntent(activity, photoFile, UriUtils.fromFile(tmpFile), true);
            }
            activity.startActivityForResult(i, REQUEST_CAPTURE);
        } else {
            notifyResult(false);
        }
        return true;
    }

    /**
     * 弹出图片选择对话框（照相机、相册和文件）
     */
    public void showPhotoChooser(boolean isCrop, boolean isMulti) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setOnCancelListener(this::onFileDialogCancel);
        String[] items = new String[]{
                ResourceUtils.getString(R.string.comm_str_camera),
                ResourceUtils.getString(R.string.comm_str_album),
                ResourceUtils.getString(R.string.comm_str_select_file),};

        builder.setTitle(ResourceUtils.getString(R.string.comm_str_select_opt_you_want))
                .setItems(items, (dialog, which) -> onChooseItem(isCrop, isMulti, dialog, which));
        AlertDialog dialog = builder.show();
        ICareService.Companion.getInstance().assistAlertDialog(dialog);
    }

    /**
     * The album option here always allows multiple selection.
     */
    public void showCameraDialog(boolean isCrop) {
        showCameraAlbumDialog(isCrop, true);
    }

    public void showCameraAlbumDialog(boolean isCrop, boolean isMulti) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setOnCancelListener(this::onPhotoDialogCancel);
        String[] items = new String[]{ResourceUtils.getString(R.string.comm_str_camera), ResourceUtils.getString(R.string.comm_str_album)};
        builder.setTitle(ResourceUtils.getString(R.string.comm_str_select_opt_you_want))
                .setItems(items, (dialog, which) -> onPhotoDialogChoice(isCrop, isMulti, dialog, which));
        AlertDialog dialog = builder.show();
        ICareService.Companion.getInstance().assistAlertDialog(dialog);
    }

    /**
     * 打开手机摄像
     */
    public void takePhoto(boolean isCapture) {
        if (!PermissionUtils.hasPermissions(activity, PermissionConstants.STORAGE)) {
            ToastUtils.show(activity, R.string.tip_no_storage_perm);
            notifyResult(false);
        } else {
            // The path is kept in photoFile for the result handler. isCapture selects
            // REQUEST_CROP_CAMERA, which leads through cropping, or else REQUEST_CAMERA, which
            // delivers the photo as taken.
            String picPath = BackgroundRunner.getSavePath(MediaSaveType.take_photo, null);
            photoFile = new File(picPath);
            DpUtils.startCamera(activity,
                    isCapture ? REQUEST_CROP_CAMERA : REQUEST_CAMERA, photoFile);
        }
    }

    /**
     * 选择图片
     */
    public void pickAlbum(boolean isCrop, boolean isMulti) {
        if (!PermissionUtils.hasPermissions(activity, PermissionConstants.STORAGE)) {
            ToastUtils.show(activity, R.string.tip_no_storage_perm);
            notifyResult(false);
        } else {
            // Single mode when isMulti is false. With isCrop the result comes back as
            // REQUEST_PICK_IMAGE, whose handler reads the URI from the intent data and crops it;
            // without it, REQUEST_PICK_IMAGES reads the selection list.
            MediaPickerBuilder.of(activity)
                    .setSingleMode(!isMulti)
                    .setAllowEdit(true)
                    .startForResult(isCrop ? REQUEST_PICK_IMAGE : REQUEST_PICK_IMAGES);
        }
    }

    /**
     * 选择视频相关
     */
    public void showVideoDialog(boolean isMulti, boolean isFront) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setOnCancelListener(this::onVideoDialogCancel);
        String[] items = new String[]{ResourceUtils.getString(R.string.comm_str_take_video), ResourceUtils.getString(R.string.comm_str_video)};
        builder.setTitle(ResourceUtils.getString(R.string.comm_str_select_opt_you_want))
                .setItems(items, (dialog, which) -> onVideoDialogChoice(isFront, isMulti, dialog, which));
        AlertDialog dialog = builder.show();
        ICareService.Companion.getInstance().assistAlertDialog(dialog);
    }

    /**
     * 选择视频
     */
    public void pickVideo(boolean isMulti) {
        if (!PermissionUtils.hasPermissions(activity, PermissionConstants.STORAGE)) {
            ToastUtils.show(activity, R.string.tip_no_storage_perm);
            notifyResult(false);
        } else {
            // Same picker as pickAlbum, with setMode(2). Its result goes to the same multi-pick
            // handler, so even one video arrives as a list of file URIs.
            MediaPickerBuilder.of(activity)
                    .setSingleMode(!isMulti)
                    .setMode(2)
                    .setAllowEdit(true)
                    .startForResult(REQUEST_PICK_VIDEO);
        }
    }

    /**
     * Unlike the other launchers, this requests camera and microphone permission at run time
     * through PermissionRequester instead of checking storage. A denial goes to
     * onVideoPermissionDenied, not to onFinish.
     */
    public void recordVideo(final boolean isFront) {
        PermissionRequester.getInstance().request(activity, 100, new PermissionRequester.PermissionCallback() {
            @Override
            public void onDenied() {
                if (callback != null) {
                    callback.onVideoPermissionDenied();
                }
            }

            @Override
            public void onSuccess() {
                // A failure to start the recorder is printed and reported as onFinish(false).
                try {
                    Intent videoIntent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
                    // A quality value of 1 asks the recorder for high quality.
                    videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                    videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (isFront) {
                        videoIntent.putExtra("android.intent.extras.CAMERA_FACING", 1);
                    }
                    activity.startActivityForResult(videoIntent, REQUEST_RECORD_VIDEO);
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyResult(false);
                }
            }
        }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);

    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without an activity or a callback the result is not examined and false is returned.
        if (activity == null || callback == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            // The return value is true only for the crop-camera, single-crop album, multi-image
            // and video branches; the other branches fall through to false even though they
            // handled the result.
            if (requestCode == REQUEST_CAMERA) {
                onTakePhotoDone();
            } else if (requestCode == REQUEST_CAPTURE) {
                onTakePhotoFile();
            } else if (requestCode == REQUEST_CROP_CAMERA) {
                return onTakePhotoResult(resultCode, data);
            } else if (requestCode == REQUEST_PICK_IMAGE) {
                return handleVideoResult(data);
            } else if (requestCode == REQUEST_PICK_IMAGES) {
                return handleMultiPickResult(data);
            } else if (requestCode == REQUEST_PICK_FILE) {
                onPickFileResult(data);
            } else if (requestCode == REQUEST_PICK_VIDEO) {
                return handleMultiPickResult(data);
            } else if (requestCode == REQUEST_RECORD_VIDEO) {
                handleDataResult(data);
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // This branch does not check requestCode, so any cancelled result passed in reports
            // onFinish(false), unlike the true of a cancelled chooser list. Result codes other
            // than OK and CANCELED are ignored.
            notifyResult(false);
        }
        return false;
    }
}
