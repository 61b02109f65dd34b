/*
 * Saves the card view as a picture in the background and reports the outcome. The view is turned
 * into a bitmap when this object is built. SaveImageRunnable writes the JPEG and records
 * fileExists and saved back into this object. onSuccess then reads those flags to pick a toast,
 * after dismissing the loading dialog that savePicture showed.
 */
package app.share;

import android.graphics.Bitmap;
import android.view.View;

import common.LoadingDialogManager;
import common.ToastUtils;

import com.melvenix.android.network.exception.AbsException;
import com.ten.cyzj.R;
import com.galvonex.utils.BackgroundRunner;
import image.BitmapUtils;
import async.AsyncExecutor;

class PictureSaveTask extends AsyncExecutor.TaskCallback<String> {
    final QrCardPresenter presenter;
    Bitmap bitmap;
    boolean fileExists;
    boolean saved;
    boolean saveResult;

    PictureSaveTask(QrCardPresenter presenter, View view) {
        this.presenter = presenter;
        // The bitmap is captured when the task is built, on the calling thread, before any
        // background work starts.
        this.bitmap = BitmapUtils.createBitmapFromView(view);
        this.fileExists = false;
        this.saved = false;
        // Stays true unless BackgroundRunner.runInBackground returns false.
        this.saveResult = true;
    }

    @Override
    public void onFail(String s, AbsException e) {
        LoadingDialogManager.getInstance().dismiss();
        ToastUtils.show(presenter.activity, presenter.activity.getString(R.string.contact_error_picture_save));
    }

    @Override
    public void doInBackground(String s) throws AbsException {
        saveResult = BackgroundRunner.runInBackground(presenter.activity, new SaveImageRunnable(this));
    }

    @Override
    public void onSuccess(String s) {
        LoadingDialogManager.getInstance().dismiss();
        // When the background runner reports false, the dialog closes silently with no toast.
        if (!saveResult) {
            return;
        }
        // A saved picture that already existed gets the "exists" toast, a newly saved one the
        // success toast, and anything not saved the failure toast.
        if (saved) {
            if (fileExists) {
                ToastUtils.show(presenter.activity, presenter.activity.getString(R.string.contact_picture_exist));
            } else {
                ToastUtils.show(presenter.activity, presenter.activity.getString(R.string.contact_picture_save_success));
            }
        } else {
            ToastUtils.show(presenter.activity, presenter.activity.getString(R.string.contact_picture_save_fail));
        }
    }
}
