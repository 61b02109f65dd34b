/*
 * Collects face-enrollment options into a FaceEnrollConfig through chained setters, then opens
 * FaceEnrollActivity for a result, passing the config as the intent extra
 * "EXTRA_FACE_ENROLL_CONFIG". Get a builder with create, call any setters, and call start last;
 * setters only change the config held by this builder.
 */
package app.face;

import android.app.Activity;
import android.content.Intent;

import app.res2.AnimResources;

import com.galvonex.face.manager.FaceEnrollConfig;
import com.galvonex.face.ui.FaceEnrollActivity;

public class FaceEnrollBuilder {

    private FaceEnrollConfig config;
    private Activity activity;

    private FaceEnrollBuilder(Activity activity) {
        this.activity = activity;
        config = new FaceEnrollConfig();
    }

    public static FaceEnrollBuilder create(Activity activity) {
        return new FaceEnrollBuilder(activity);
    }

    /**
     * 是否新版云签
     */
    public FaceEnrollBuilder setNewCloudAtt(boolean isNewCloudATT) {
        config.isNewCloudATT = isNewCloudATT;
        return this;
    }

    /**
     * 是否显示操作指引
     */
    public FaceEnrollBuilder setShowGuide(boolean showGuide) {
        config.showGuide = showGuide;
        return this;
    }

    /**
     * The result comes back to the given activity's onActivityResult with this requestCode; the
     * transition is set right after launching so that it applies to this launch.
     */
    public void start(int requestCode) {
        Intent intent = new Intent(activity, FaceEnrollActivity.class);
        intent.putExtra("EXTRA_FACE_ENROLL_CONFIG", config);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(AnimResources.anim_bottom_top_in, AnimResources.hold);
    }

}
