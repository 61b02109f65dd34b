/*
 * Writes the callback's bitmap to DCIM/Camera under a name generated from the presenter's qrUrl,
 * then asks the media scanner to index the file. It records the result only through the callback's
 * saved and alreadyExists flags.
 */
package app.qrcode;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import common.StringUtils;

import com.galvonex.utils.BackgroundRunner;

import java.io.File;

import image.BitmapUtils;

class SaveImageRunnable implements Runnable {

    final SaveImageCallback callback;

    SaveImageRunnable(SaveImageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        String fileName = callback.presenter.fileNameProvider.generate(callback.presenter.qrUrl);
        String str = String.valueOf(Environment.getExternalStorageDirectory())
                + File.separator + "DCIM" + File.separator + "Camera" + File.separator;
        // Unlike shareQrCode, the name carries no type suffix, so every save of the same qrUrl
        // targets one file.
        String value = str + fileName + ".jpg";
        File file = new File(value);
        // An existing file stops the save only when type is 1: it is rescanned and reported as
        // saved and existing. For other types the bitmap is written again.
        if (file.exists() && callback.type == 1) {
            Intent intent = new Intent(
                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            callback.presenter.activity.sendBroadcast(intent);

            callback.alreadyExists = true;
            callback.saved = true;
            // 保存到本地存在和成功都返回true
            BackgroundRunner.scanFile(file.getAbsolutePath());
            return;
        }
        if (null == callback.bitmap) {
            callback.saved = false;
            return;
        }
        // The 90 is passed through to saveBitmap. An empty returned path marks the save as failed.
        String pathStr = BitmapUtils.saveBitmap(fileName, 90, callback.bitmap);
        if (StringUtils.isEmpty(pathStr)) {
            callback.saved = false;
        } else {
            callback.saved = true;
            BackgroundRunner.scanFile(pathStr);
        }
        // Recycled after a write attempt, whether or not it succeeded. The existing-file and
        // null-bitmap paths return before reaching this line.
        callback.bitmap.recycle();
    }
}
