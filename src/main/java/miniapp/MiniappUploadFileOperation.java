package miniapp;

import android.app.Activity;

import video.VideoUploadOperation;

/**
 * miniapp.uploadFile: uploads the mini app's file "localId" to the document store and answers its
 * "serverId", as video.upload does.
 */
public class MiniappUploadFileOperation extends VideoUploadOperation {
    public MiniappUploadFileOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
