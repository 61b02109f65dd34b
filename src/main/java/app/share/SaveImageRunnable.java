/*
 * Writes the task's bitmap as a JPEG into the DCIM/Camera folder of external storage. The file
 * name is generated from the presenter's shareUrl followed by the screen orientation. Results are
 * not returned; they are written into the PictureSaveTask fields fileExists and saved, which the
 * task's onSuccess reads.
 */
package app.share;

import android.os.Environment;

import common.StringUtils;

import com.galvonex.utils.BackgroundRunner;
import image.BitmapUtils;

import java.io.File;

class SaveImageRunnable implements Runnable {
    final PictureSaveTask task;

    SaveImageRunnable(PictureSaveTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        String desfileName = task.presenter.nameGenerator.generate(task.presenter.shareUrl + task.presenter.activity.getResources().getConfiguration().orientation);
        String path = Environment.getExternalStorageDirectory() + File.separator + "DCIM" + File.separator + "Camera" + File.separator;

        File file = new File(path + desfileName + ".jpg");
        // An existing file is kept and not overwritten. It is rescanned and reported as saved,
        // with fileExists set.
        if (file.exists()) {
            BackgroundRunner.scanFile(file.getAbsolutePath());
            this.task.fileExists = true;
            this.task.saved = true;
            return;
        }

        // A missing bitmap counts as not saved, and no file is written.
        if (this.task.bitmap == null) {
            this.task.saved = false;
            return;
        }

        String filePath = BitmapUtils.saveBitmap(desfileName, 90, this.task.bitmap);
        // An empty returned path means the write failed. Otherwise the picture is marked saved and
        // the expected file path is rescanned.
        if (StringUtils.isEmpty(filePath)) {
            this.task.saved = false;
        } else {
            this.task.saved = true;
            BackgroundRunner.scanFile(file.getAbsolutePath());
        }
        this.task.bitmap.recycle();
    }
}
