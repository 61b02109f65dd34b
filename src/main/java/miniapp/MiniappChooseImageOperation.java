package miniapp;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.SelectPicOperation;

/**
 * miniapp.chooseImage: a mini app's photo or album pick, as selectPic makes it.
 */
public class MiniappChooseImageOperation extends SelectPicOperation {
    public MiniappChooseImageOperation(Activity activity, Object... args) {
        super(activity, args);
    }
}
