/*
 * Collects face-recognition options into a FaceRecognizeConfig through chained setters, then opens
 * FaceRecognizeActivity for a result, with the config under the extra
 * "EXTRA_FACE_RECOGNIZE_CONFIG". Call create first and start last; each builder holds a single
 * config, so calling start twice launches twice with the same settings.
 */
package app.face;

import android.app.Activity;
import android.content.Intent;

import app.res2.AnimResources;

import com.galvonex.face.data.SignWaterMark;
import com.galvonex.face.manager.FaceRecognizeConfig;
import com.galvonex.face.ui.FaceRecognizeActivity;

public class FaceRecognizeBuilder {

    private FaceRecognizeConfig config;
    private Activity activity;

    private FaceRecognizeBuilder(Activity activity) {
        this.activity = activity;
        config = new FaceRecognizeConfig();
    }

    public static FaceRecognizeBuilder create(Activity activity) {
        return new FaceRecognizeBuilder(activity);
    }

    /**
     * 是否是直接打卡
     */
    public FaceRecognizeBuilder setDirectAttend(boolean isDirectAttend) {
        config.isDirectAttend = isDirectAttend;
        return this;
    }

    /**
     * 是否新版云签
     */
    public FaceRecognizeBuilder setNewCloudAtt(boolean isNewCloudATT) {
        config.isNewCloudATT = isNewCloudATT;
        return this;
    }

    /**
     * 设置水印
     */
    public FaceRecognizeBuilder setWaterMark(SignWaterMark waterMark) {
        this.config.waterMark = waterMark;
        return this;
    }

    /**
     * 设置人脸识别验证超时
     */
    public FaceRecognizeBuilder setVerifyTimeout(long verifyTimeout) {
        // The value is stored as given; this builder applies no unit conversion or range check.
        this.config.verifyTimeout = verifyTimeout;
        return this;
    }

    /**
     * Uses the same AnimResources.anim_bottom_top_in and AnimResources.hold pair as
     * FaceEnrollBuilder; the result arrives in the activity's onActivityResult with requestCode.
     */
    public void start(int requestCode) {
        Intent intent = new Intent(activity, FaceRecognizeActivity.class);
        intent.putExtra("EXTRA_FACE_RECOGNIZE_CONFIG", config);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(AnimResources.anim_bottom_top_in, AnimResources.hold);
    }

}
