/*
 * Base activity that hooks each screen into Countly analytics, guards against duplicate screen
 * launches and reacts to screenshots. onCreate builds a map of the user's ids once, and onStart
 * and onStop pass that same map to Countly. onResume adds this activity as a ScreenShotModel
 * listener and onPause removes it, so only the screen in front reacts to a screenshot.
 * startActivityForResult drops a repeated launch of the same target, using the stored click time
 * and last target name. onScreenshotTaken either uploads the image or, until the user has answered
 * once, asks whether to turn on auto upload.
 */
package com.melvenix.android.ui;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import util.ActivityUtils2;
import util.ScreenShotHelper;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.model.MessageModel;
import com.melvenix.android.ui.model.ScreenShotModel;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.ui.EContactApplication;
import com.ten.cyzj.R;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;

import common.ClickUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ly.count.android.sdk.Countly;

/**
 * Fragment-Activity 基类
 */
public class KDBaseFragmentActivity extends BaseFragmentActivity implements ScreenShotModel.OnScreenShotListener {
    /**
     * A one-element array lets ClickUtils.isRepeatedClick read and rewrite the last launch time in
     * place. resetClickTime sets it back to zero.
     */
    private long[] lastClickTime = {0};//点击的时间
    /**
     * Only changes when a launch actually goes through, so a dropped repeat leaves it pointing at
     * the earlier target.
     */
    private String lastActivityName;//上个acitvity的名字
    private Map<String, String> analyticsParams;

    /**
     * @desc 重置点击时间
     */
    public void resetClickTime() {
        lastClickTime[0] = 0;
    }

    @Override
    public void finish() {
        // ActivityUtils2 is told about the finish before the framework finish runs, on every
        // finish call for this screen.
        ActivityUtils2.onActivityFinish(this);
        super.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only non-empty ids are added, so the map can be empty when Me holds neither id. The map
        // is built once here and reused for every later onStart and onStop.
        analyticsParams = new HashMap<String, String>();
        if(!TextUtils.isEmpty(Me.get().userId)) {
            analyticsParams.put("userId", Me.get().userId);
        }
        if(!TextUtils.isEmpty(Me.get().open_eid)) {
            analyticsParams.put("eid", Me.get().open_eid);
        }

        Countly.onCreate(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MelvenixApplication.getInstance().getAppConfig().release(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        EContactApplication.onActivityPaused();

        // Paired with the addListener call in onResume, so a screen in the background gets no
        // screenshot callbacks.
        ScreenShotModel.getInstance().removeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        ScreenShotModel.getInstance().addListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Countly.sharedInstance().onStart(this, analyticsParams);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Any exception from Countly's stop call is swallowed, so it can never break onStop.
        try {
            Countly.sharedInstance().onStop(analyticsParams);
        } catch (Exception ig) {
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options) {
        ComponentName componentName = intent.getComponent();
        // Implicit intents have no component, so they skip the repeat check and always launch.
        if (componentName != null) {
            String className = componentName.getClassName();
            // The helper is told whether this target matches the previous one. When it reports a
            // repeat, the launch is dropped without notice and lastActivityName keeps its value.
            final boolean toSkip = ClickUtils.isRepeatedClick(lastClickTime, TextUtils.equals(className, lastActivityName));
            if (toSkip) {
                return;
            } else {
                lastActivityName = className;
            }
        }
        super.startActivityForResult(intent, requestCode, options);
    }

    @Override
    public void onScreenshotTaken(final String imagePath) {
        // With auto upload on, the image path is wrapped in a one-item list and uploaded at once,
        // with no dialog.
        if (UserPrefs.isEnableAutoUploadScreenshot()) {
            List<Object> datas = new ArrayList<Object>();
            datas.add(imagePath);
            MessageModel.getInstance().uploadImages(datas, false, true, null);
        } else {
            // The dialog appears only while the tip flag is unset. Once it is set and auto upload
            // is off, later screenshots are ignored.
            if (!UserPrefs.isAutoUploadScreenShotTip()) {
                DialogUtils.createDialog(KDBaseFragmentActivity.this, null, getString(R.string.setting_auto_upload_screenshot_tip_content),
                        getString(R.string.setting_auto_upload_screenshot_tip_btn_left), new MyDialogBase.DialogClickListener() {
                            @Override
                            public void onClick(View rootView) {
                                // Left button: records that the tip was answered and reports a
                                // declined choice, so the dialog is not shown again and this
                                // screenshot is not uploaded.
                                UserPrefs.saveAutoUploadScreenShotTip(true);
                                ScreenShotHelper.reportAutoUploadChoice(false, true);
                            }
                        },
                        getString(R.string.setting_auto_upload_screenshot_tip_btn_right),
                        new MyDialogBase.DialogClickListener() {
                            @Override
                            public void onClick(View rootView) {
                                // Right button: reports acceptance, turns on auto upload and marks
                                // the tip as answered, then uploads this screenshot the same way
                                // as the automatic branch.
                                ScreenShotHelper.reportAutoUploadChoice(true, true);
                                UserPrefs.saveEnableAutoUploadScreenShot(true);
                                UserPrefs.saveAutoUploadScreenShotTip(true);

                                List<Object> datas = new ArrayList<Object>();
                                datas.add(imagePath);
                                MessageModel.getInstance().uploadImages(datas, false, true, null);
                            }
                        },
                        false, false).show();
            }
        }
    }
}
