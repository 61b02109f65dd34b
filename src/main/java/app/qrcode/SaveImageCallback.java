/*
 * Carries one save of the rendered QR view from start to result. The constructor snapshots the
 * view into a bitmap on the calling thread. doInBackground then hands a SaveImageRunnable to
 * BackgroundRunner, and the runnable writes the outcome into alreadyExists and saved. onSuccess
 * and onFail dismiss the loading dialog opened by saveQrImage, reset the view status to 0 and
 * toast the result.
 */
package app.qrcode;

import android.graphics.Bitmap;
import android.view.View;

import common.LoadingDialogManager;
import common.ResourceUtils;
import common.ToastUtils;

import com.melvenix.android.network.exception.AbsException;
import com.ten.cyzj.R;
import com.galvonex.utils.BackgroundRunner;

import image.BitmapUtils;

import async.AsyncExecutor;

class SaveImageCallback extends AsyncExecutor.TaskCallback<String> {

    final QrCodeSharePresenter presenter;
    /**
     * bitmap, alreadyExists and saved are left non-final because SaveImageRunnable reads the
     * bitmap and writes both flags.
     */
    Bitmap bitmap;
    boolean alreadyExists;
    boolean saved;
    final int type;
    final View view;

    SaveImageCallback(QrCodeSharePresenter presenter, View view, int type) {
        this.presenter = presenter;
        this.view = view;
        this.type = type;
        this.bitmap = BitmapUtils.createBitmapFromView(view);
        this.alreadyExists = false;
        saved = false;
    }

    @Override
    public void onFail(String s, AbsException e) {
        // 图片保存失败
        LoadingDialogManager.getInstance().dismiss();
        ToastUtils.show(presenter.activity, ResourceUtils.getString(R.string.contact_picture_save_fail));
        presenter.view.setStatus(0);
    }

    @Override
    public void doInBackground(String s) throws AbsException {
        BackgroundRunner.runInBackground(presenter.activity, new SaveImageRunnable(this));
    }

    @Override
    public void onSuccess(String s) {
        LoadingDialogManager.getInstance().dismiss();
        // 重设状态
        presenter.view.setStatus(0);
        // An existing file counts as saved, so it shows the "exists" message rather than the
        // success message. A false saved flag shows the failure toast.
        if (saved) {
            if (alreadyExists) {
                // 存在
                ToastUtils.show(presenter.activity, ResourceUtils.getString(R.string.contact_picture_exist));
            } else {
                // 存储成功
                ToastUtils.show(presenter.activity, ResourceUtils.getString(R.string.contact_picture_save_success));
            }
        } else {
            // 图片保存失败
            ToastUtils.show(presenter.activity, ResourceUtils.getString(R.string.contact_picture_save_fail));
        }
    }
}
