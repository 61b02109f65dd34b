/*
 * Writes the card bitmap held by a SavePictureCallback to DCIM/Camera as a JPEG named by the
 * activity's file name generator, and reports back only by setting the callback's saved and
 * alreadyExists flags. If the file already exists it is not rewritten but is announced to the
 * media scanner and counted as saved. In all paths the bitmap is recycled whenever present, so a
 * callback's bitmap serves a single run.
 */
package com.galvonex.contact.extfriends;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import common.StringUtils;

import java.io.File;

import image.BitmapUtils;

class SaveBitmapRunnable implements Runnable {

    final SavePictureCallback callback;
    SaveBitmapRunnable(SavePictureCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        String fileNameNoExt = callback.activity.fileNameGenerator.generate(callback.fileName);

        String picturePath =
                String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + "DCIM"
                        + File.separator
                        + "Camera" + File.separator;

        String fileName = picturePath + fileNameNoExt + ".jpg";

        File file = new File(fileName);
        // An existing file counts as a success; the scan broadcast makes sure the gallery lists
        // it.
        if (file.exists()) {
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            callback.activity.sendBroadcast(intent);
            callback.alreadyExists = true;
            callback.saved = true;
            if (callback.bitmap != null) {
                callback.bitmap.recycle();
            }
            return;
        }

        if (callback.bitmap == null) {
            callback.saved = false;
            return;
        }

        // Quality 90 is passed to BitmapUtils; an empty returned string is treated as failure.
        String result = BitmapUtils.saveBitmap(fileNameNoExt, 90, callback.bitmap);

        if (StringUtils.isEmpty(result)) {
            callback.saved = false;
        } else {
            callback.saved = true;
            // 最后通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(file));
            callback.activity.sendBroadcast(intent);
        }
        // Reached only with a non-null bitmap, recycled whether or not the save worked.
        callback.bitmap.recycle();
    }

}
