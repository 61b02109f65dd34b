/*
 * Connects a card save to AsyncExecutor: the constructor renders the given view into a bitmap at
 * creation time, and doInBackground passes this object to a SaveBitmapRunnable via
 * BackgroundRunner. The runnable writes the file and sets saved and alreadyExists, which onSuccess
 * reads to pick one of three toasts: already existed, saved, or error. Both flags start false, so
 * unless the runnable has set saved, onSuccess shows the error toast. onFail closes the loading
 * dialog and shows the same error toast.
 */
package com.galvonex.contact.extfriends;

import android.graphics.Bitmap;
import android.view.View;

import common.LoadingDialogManager;
import common.ToastUtils;

import com.melvenix.android.network.exception.AbsException;
import com.ten.cyzj.R;
import com.galvonex.utils.BackgroundRunner;

import image.BitmapUtils;

import async.AsyncExecutor;

class SavePictureCallback extends AsyncExecutor.TaskCallback<String> {

    final ExtFriendNameCardActivity activity;
    final String fileName;
    final View view;
    Bitmap bitmap;
    boolean alreadyExists;
    boolean saved;

    SavePictureCallback(ExtFriendNameCardActivity activity, View view, String fileName) {
        this.activity = activity;
        this.view = view;
        this.fileName = fileName;
        bitmap = BitmapUtils.createBitmapFromView(view);
        alreadyExists = false;
        saved = false;
    }

    @Override
    public void onFail(String input, AbsException exception) {
        LoadingDialogManager.getInstance().dismiss();
        ToastUtils.show(activity, activity.getString(R.string.contact_error_picture_save));
    }

    @Override
    public void doInBackground(String input) throws AbsException {
        BackgroundRunner.execute(activity, new SaveBitmapRunnable(this));
    }

    @Override
    public void onSuccess(String result) {
        LoadingDialogManager.getInstance().dismiss();
        if (saved) {
            if (alreadyExists) {
                ToastUtils.show(activity, activity.getString(R.string.contact_picture_exist));
            } else {
                ToastUtils.show(activity, activity.getString(R.string.contact_picture_save_success));
            }
        } else {
            ToastUtils.show(activity, activity.getString(R.string.contact_error_picture_save));
        }
    }
}
