/*
 * Picks an image for a light app and returns it either to the web view's file chooser as a
 * compressed file Uri or to the bridge as {fileExt: "jpg", fileData: base64}. invoke requires a
 * FileChooser host and launches a GET_CONTENT picker. onActivityResult routes each request code to
 * a handler, and some handlers start a crop or photo filter activity whose result comes back
 * through the same dispatch. The shared state is photoFile, the file a camera or crop step writes,
 * and fileChooser, which decides where results go.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import async.AsyncExecutor;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import common.DpUtils;
import common.ExifUtils;
import common.MediaScanner;
import common.ResourceUtils;
import common.StringUtils;
import util.Base64Utils;
import filechooser.FileChooser;
import kd.ActivityResultListener;
import image.BitmapUtils;
import logging.Logger;

import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.network.exception.AbsException;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.ten.cyzj.R;
import com.galvonex.utils.StoragePaths;
import com.galvonex.utils.UriUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class ImageChooseOperation extends ParamOperationBase implements ActivityResultListener {
    /**
     * Set in invoke from the host. When it has a pending callback, the gallery and camera handlers
     * deliver a Uri to it instead of answering through responder.
     */
    private FileChooser fileChooser;
    /**
     * File the camera or crop step writes to. handlePickedImage and the pre-API-24 crop path point
     * it at a new file from createImageFile, and the CROP_IMAGE and camera handlers read it.
     */
    private File photoFile;


    public ImageChooseOperation(Activity activity, Object... params) {
        super(activity, params);
    }

    /**
     * Returns an unused name in the image directory without creating the file. The timestamp is
     * taken once, so candidates differ only in the trailing index: if IMG_<stamp>_0.jpg and _1.jpg
     * exist, the loop stops at _2.jpg. If all indices 0 to 99 exist, the _99 name is returned
     * anyway.
     */
    public static File createImageFile() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat sdf = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        String dir = StoragePaths.getImageDir();
        File file = null;

        for (int i = 0; i < 100; ++i) {
            file = new File(dir, sdf.format(date) + "_" + i + ".jpg");
            if (!file.exists()) {
                break;
            }
        }

        return file;
    }

    /**
     * Handles CROP_IMAGE: a successful crop has written into photoFile, which is then compressed
     * and sent as Base64.
     */
    private void handleCaptureResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (photoFile != null) {
                sendFileAsBase64(photoFile);
            } else {
                responder.setErrorMessage("");
            }
        } else {
            responder.setErrorMessage("");
        }
    }

    /**
     * Opens the system content picker for any openable document type. If no app can handle the
     * intent, the ActivityNotFoundException is caught and nothing is launched.
     */
    private void startGetContent(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);

        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException ex) {
        }
    }

    /**
     * Resolves the returned Uri to a local path. With no chooser callback the image goes to the
     * photo filter and true is returned; with a callback, a compressed copy goes to the chooser.
     * An unresolvable path clears the chooser and fails the bridge call.
     */
    private boolean handleGalleryResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String filePath = DpUtils.getFilePath(activity, data.getData());
            if (StringUtils.isNotEmpty(filePath)) {
                if (fileChooser == null || !fileChooser.hasCallback()) {
                    openPhotoFilter(activity, filePath);
                    return true;
                } else {
                    AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<String>() {
                        private String path;

                        @Override
                        public void onFail(String content, AbsException e) {
                            fileChooser.onReceiveValue(null, null);
                        }

                        @Override
                        public void doInBackground(String s) throws AbsException {
                            // Compression runs off the main thread. A null path in onPostExecute
                            // answers the chooser with null.
                            path = BitmapUtils.compressImage(filePath);
                        }

                        @Override
                        public void onSuccess(String s) {
                            if (path != null) {
                                File file = new File(path);
                                // The same file Uri is passed both as the single value and as the
                                // one-element array.
                                fileChooser.onReceiveValue(UriUtils.fromFile(file),
                                        new Uri[]{
                                                UriUtils.fromFile(file)
                                        });
                            } else {
                                fileChooser.onReceiveValue(null, null);
                            }
                        }
                    });
                }
            } else {
                if (fileChooser != null) {
                    fileChooser.onReceiveValue(null, null);
                }
                responder.fail("");
            }
        } else {
            responder.setErrorMessage("");
        }

        return false;
    }

    /**
     * Handles PICK_IMAGE_CROP: the picked image Uri is cropped into a fresh photoFile, and that
     * result arrives as CROP_IMAGE. Returns true only when the crop was started.
     */
    private boolean handlePickedImage(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            photoFile = createImageFile();
            Uri imageUri = data.getData();
            Intent intent = DpUtils.buildCropIntent(activity, photoFile, imageUri, false);
            activity.startActivityForResult(intent, RequestCodes.CROP_IMAGE);
            return true;
        } else {
            responder.setErrorMessage("");
        }

        return false;
    }

    /**
     * Wraps the path in a single ImageUrl whose thumb URL is the same path and whose rotation
     * comes from EXIF. The list goes under the "sl" extra, which handleFilterResult reads back.
     */
    private void openPhotoFilter(final Activity act, final String imagePath) {
        ArrayList<StatusAttachment> attachments = new ArrayList<>();
        int rotateDegree = ExifUtils.getRotateDegree(imagePath);

        ImageUrl imageUrl = new ImageUrl(imagePath);
        imageUrl.setThumbUrl(imagePath);
        imageUrl.setRotateDegree(rotateDegree);

        attachments.add(imageUrl);

        Intent intent = new Intent();
        intent.setClass(act, PhotoFilterActivity.class);
        intent.putExtra("sl", attachments);
        act.startActivityForResult(intent, RequestCodes.PHOTO_FILTER);
    }

    private void handleFilterResult(int resultCode, Intent data) {
        if (Activity.RESULT_OK == resultCode) {
            // Only the first attachment is used, and its thumb URL is taken as the filtered image
            // path. The cast expects ImageUrl entries.
            ArrayList<StatusAttachment> list = (ArrayList<StatusAttachment>) data
                    .getSerializableExtra("sl");
            if (list != null && list.size() > 0) {
                StatusAttachment sa = list.get(0);
                String strPath = ((ImageUrl) sa).getThumbUrl();
                File file = null;
                if (StringUtils.isNotEmpty(strPath)) {
                    file = new File(strPath);
                }
                if (file != null) {
                    sendFileAsBase64(file);
                } else {
                    responder.setErrorMessage("");
                }
            } else {
                responder.fail("");
            }
        } else {
            responder.fail("");
        }
    }

    private void scanMediaFile(File file) {
        if (file == null) {
            return;
        }

        MediaScanner.scanFile(file.getAbsolutePath(), null);
    }

    /**
     * Handles CAPTURE_PHOTO: a successful shot is scanned first. It is then sent as Base64 when no
     * chooser callback is pending, or compressed and passed as a Uri when one is.
     */
    private void handleCameraResult(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            scanMediaFile(photoFile);

            if (photoFile != null) {
                if (fileChooser == null || !fileChooser.hasCallback()) {
                    sendFileAsBase64(photoFile);
                } else {
                    AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<String>() {
                        private String path;

                        @Override
                        public void onFail(String content, AbsException e) {
                            fileChooser.onReceiveValue(null, null);
                        }

                        @Override
                        public void doInBackground(String s) throws AbsException {
                            path = BitmapUtils.compressImage(photoFile.getAbsolutePath());
                        }

                        @Override
                        public void onSuccess(String s) {
                            if (path != null) {
                                File file = new File(path);
                                fileChooser.onReceiveValue(UriUtils.fromFile(file),
                                        new Uri[]{
                                                UriUtils.fromFile(file)
                                        });

                            } else {
                                fileChooser.onReceiveValue(null, null);
                            }
                        }
                    });
                }
            } else {
                if (fileChooser != null) {
                    fileChooser.onReceiveValue(null, null);
                }
                responder.fail("");
            }
        }
    }

    /**
     * Handles CAPTURE_PHOTO_CROP by scanning the captured photo and starting a crop whose result
     * returns as CROP_IMAGE. Returns true only when the crop was started. A missing photoFile
     * answers the chooser with null.
     */
    private boolean handleCameraPictureTaken(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (photoFile != null) {
                scanMediaFile(photoFile);
                Intent intent;
                // From API 24 the crop app gets a content Uri from FileProvider, whose authority
                // must match the provider declared for the app. The crop writes back into
                // photoFile itself.
                if (Build.VERSION.SDK_INT > 23) {
                    Context applicationContext = activity.getApplicationContext();
                    Uri uri = FileProvider.getUriForFile(activity,
                            "com.ten.cyzj.fileprovider", photoFile);
                    intent = DpUtils.buildCropIntent(applicationContext,
                            photoFile, uri, true);
                } else {
                    // Before API 24 the capture is renamed to a .tmp sibling and photoFile becomes
                    // a new name, so the crop reads one file and writes another. For example,
                    // IMG_<stamp>_0.jpg moves to IMG_<stamp>_0.jpg.tmp, and within the same second
                    // the output can reuse the freed _0 name.
                    File tmp = new File(photoFile.getAbsolutePath() + ".tmp");
                    photoFile.renameTo(tmp);
                    photoFile = createImageFile();
                    intent = DpUtils.buildCropIntent(activity, photoFile, UriUtils.fromFile(tmp), true);

                }
                activity.startActivityForResult(intent, RequestCodes.CROP_IMAGE);
                return true;
            } else {
                if (fileChooser != null) {
                    fileChooser.onReceiveValue(null, null);
                }
            }
        }
        return false;
    }

    /**
     * Compresses the file off the main thread, then decodes the compressed path, converts it to
     * bytes through BitmapUtils and Base64-encodes them into {fileExt: "jpg", fileData}. A failed
     * background step, or any exception while encoding, fails the call with an empty message.
     */
    private void sendFileAsBase64(final File file) {
        AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<String>() {
            private String path;

            @Override
            public void doInBackground(String s) throws AbsException {
                path = BitmapUtils.compressImage(file.getAbsolutePath());
            }

            @Override
            public void onFail(String content, AbsException e) {
                responder.fail("");
            }

            @Override
            public void onSuccess(String s) {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(path);
                    byte[] fileData = BitmapUtils.bitmapToBytes(bitmap, true);
                    String base64 = Base64Utils.encode(fileData);

                    JSONObject result = new JSONObject();
                    result.put("fileExt", "jpg");
                    result.put("fileData", base64);

                    responder.setResult(result);
                } catch (Exception e) {
                    Logger.warn("WebActivity", "toJumpFetchAvatar:" + e.getMessage());
                    responder.fail("");
                }
            }
        });
    }

    /**
     * - S：{fileExt: "jpg", fileData: base64}
     */
    @Override
    public void invoke(JsRequest request, final JsResponse response) throws Exception {
        super.invoke(request, response);

        // Only hosts that provide a FileChooser are supported. Others get an
        // IllegalArgumentException carrying a resource message.
        fileChooser = (FileChooser) findHost(FileChooser.class);
        if (fileChooser == null) {
            throw new com.dornemex.xuntong.lightapp.runtime.sa.IllegalArgumentException(ResourceUtils.getString(R.string.not_support_use_by_iwebchromeclientfilechooser));
        }

        JSONObject param = request.getParams();
        if (param != null) {
            param.optString("type", "all");
        }

        response.setKeepCallback(true);
        postTask(new Runnable() {
            @Override
            public void run() {
                startGetContent(RequestCodes.GET_CONTENT);
            }
        });
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCodes.CAPTURE_PHOTO) {
            handleCameraResult(resultCode, data);
        } else if (requestCode == RequestCodes.CAPTURE_PHOTO_CROP) {
            return handleCameraPictureTaken(resultCode, data);
        } else if (requestCode == RequestCodes.PICK_IMAGE || requestCode == RequestCodes.GET_CONTENT) {
            return handleGalleryResult(resultCode, data);
        } else if (requestCode == RequestCodes.PICK_IMAGE_CROP) {
            return handlePickedImage(resultCode, data);
        } else if (requestCode == RequestCodes.PHOTO_FILTER) {
            handleFilterResult(resultCode, data);
        } else if (requestCode == RequestCodes.CROP_IMAGE) {
            handleCaptureResult(resultCode, data);
        }
        return false;
    }
}
