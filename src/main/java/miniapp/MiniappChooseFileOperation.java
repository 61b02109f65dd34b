package miniapp;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectFileOperation;

/**
 * miniapp.chooseFile: a mini app's pick of the device's files, as selectFile makes it.
 */
public class MiniappChooseFileOperation extends SelectFileOperation {
    public MiniappChooseFileOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
