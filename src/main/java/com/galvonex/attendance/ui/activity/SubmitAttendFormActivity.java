/*
 * Shows a form for submitting one attendance clock record, built from the location, clock type,
 * group settings and optional photo passed in by start, and returns the approval status to the
 * caller on success. onCreate copies the Intent extras into fields, creates the view model (or
 * finishes at once if the group id or version is missing), then binds the views. Clicks,
 * relocation, camera, photo-preview and face results later read or update those same fields. Both
 * the submit button and a successful face recognition hand the current fields to the scene
 * provider's submitClock, and the repository's result LiveData delivers the outcome to
 * onSubmitResult.
 */
package com.galvonex.attendance.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import screen.ScreenUtils;
import common.ResourceUtils;
import common.ToastUtils;

import com.flyco.roundview.RoundTextView;
import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.data.SAClockSetting;
import com.galvonex.attendance.data.external.PhotoUrl;
import com.galvonex.attendance.data.wrap.SAttendResult;
import com.galvonex.attendance.event.AttendPhotoEvent;
import com.galvonex.attendance.scene.SAttendClockScene;
import com.galvonex.attendance.ui.adapter.SAPhotoAdapter;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.attendance.viewmodel.SAttendFormViewModel;
import com.galvonex.attendance.widget.SAClockTypeOptBtn;
import com.galvonex.attendance.widget.SAttendStateBtn;
import com.galvonex.face.data.wrapper.FaceCompareWrapper;
import com.galvonex.location.data.YZJLocation;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import res.AttendStrings;
import res.ResColor;
import res.ResId;
import res.ResLayout;

import location.convert.LocationUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import callback.ClockResultCallback;
import callback.FormActionListener;

import logging.Logger;
import org.greenrobot.eventbus.EventBus;

/**
 * Serves as its own click listener, photo-form listener, relocation callback and clock-type option
 * listener, so every callback reads and writes the shared fields below.
 */
public class SubmitAttendFormActivity extends SwipeBackActivity implements View.OnClickListener, FormActionListener, ClockResultCallback, SAClockTypeOptBtn.OnClockTypeOptionChangeListener {

    protected ImageView backIv;
    protected ImageView relocationIv;

    /**
     * 地址图标。
     */
    protected ImageView featureIv;
    private TextView titleTv;
    private TextView featureTv;
    private TextView addressTv;
    protected View addressLayout;
    protected TextView signPhotoTip;
    /**
     * 重新定位（地址信息处）
     */
    protected View switchLocationView;
    /**
     * 打卡类型
     */
    private RoundTextView clockTypeTextView;
    private EditText remarkEdit;
    protected SAClockTypeOptBtn clockTypeOptBtn;
    protected SAttendStateBtn attendStateBtn;
    /**
     * 照片附件
     */
    private SAPhotoAdapter photoAdapter;
    /**
     * 需要考勤组ID、Version等信息
     */
    private String groupId;
    private int groupVersion;
    /**
     * 定位时间
     */
    protected long lastLocationTime;

    /**
     * 定位所用的地址信息，功能名 + 地址信息。
     */
    private String featureName;
    private String address;
    private String addressSimply;
    /**
     * 定位时，获取到的信息。
     */
    protected YZJLocation location;
    /**
     * Starts at 400, the same default loadIntentData uses when the extra is missing; the values
     * 400, 401 and 402 are compared elsewhere to pick the button state, the remark rule and
     * whether a result event is posted.
     */
    private int clockType = 400;
    private int relocationType = 0;
    private boolean isAddressTypeWifi;
    /**
     * 是否可以使用拍照打卡功能
     */
    private boolean canSignPhoto;

    /**
     * A successful submit posts the result event through the scene provider only when this is true
     * and clockType is 401; it is also passed on to submitClock.
     */
    private boolean isOutToPhoto;

    private SAClockSetting clockSetting;
    private SAttendFormViewModel viewModel;
    /**
     * 传入的本地照片路径
     */
    protected String photoLocalPath;

    /**
     * Matched in onActivityResult; the literals 101 and 102 there carry face enroll and recognize
     * results, so any new code must not reuse those values.
     */
    private static final int REQUEST_RELOCATION = 2001;
    private static final int REQUEST_CAMERA = 2002;
    private static final int REQUEST_PHOTO_PREVIEW = 2004;

    /**
     * Every argument goes into the Intent under the key that loadIntentData reads back, so the two
     * must change together. Starting for a result lets the caller receive RESULT_OK and
     * "approval_status" from onSubmitResult; location and clockSetting travel as Serializable
     * extras.
     */
    public static void start(Activity context, int clockType, int relocationType, String featureName,
                             String address, String addressSimply, YZJLocation location, long time,
                             String photoLocalPath, SAClockSetting clockSetting, String groupId,
                             int version, boolean isWifi, boolean canSignPhoto, boolean isOut, int requestCode) {
        Intent intent = new Intent(context, SubmitAttendFormActivity.class);
        intent.putExtra("EXTRA_LOCATION", location);
        intent.putExtra("EXTRA_LOCATION_ADDRESS", address);
        intent.putExtra("EXTRA_LOCATION_ADDRESS_SIMPLY", addressSimply);
        intent.putExtra("EXTRA_LOCATION_FEATURE", featureName);
        intent.putExtra("EXTRA_LAST_LOCATION_TIME", time);
        intent.putExtra("EXTRA_RELOCATION_TYPE", relocationType);
        intent.putExtra("EXTRA_CLOCK_TYPE", clockType);
        intent.putExtra("EXTRA_CLOCK_SETTING", clockSetting);
        intent.putExtra("EXTRA_PHOTO_LOCAL_PATH", photoLocalPath);
        intent.putExtra("EXTRA_GROUP_ID", groupId);
        intent.putExtra("EXTRA_GROUP_VERSION", version);
        intent.putExtra("EXTRA_ADDRESS_IS_TYPE_WIFI", isWifi);
        intent.putExtra("EXTRA_CAN_SIGN_PHOTO", canSignPhoto);
        intent.putExtra("EXTRA_IS_OUT_TO_PHOTO", isOut);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Missing extras fall back to the current time, clock type 400, relocation type 0,
     * canSignPhoto true and group version -1, which initViewModel treats as missing. With no
     * Intent at all, groupId stays null and the page closes in initViewModel.
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            lastLocationTime = intent.getLongExtra("EXTRA_LAST_LOCATION_TIME", System.currentTimeMillis());
            address = intent.getStringExtra("EXTRA_LOCATION_ADDRESS");
            featureName = intent.getStringExtra("EXTRA_LOCATION_FEATURE");
            addressSimply = intent.getStringExtra("EXTRA_LOCATION_ADDRESS_SIMPLY");
            clockType = intent.getIntExtra("EXTRA_CLOCK_TYPE", 400);
            location = (YZJLocation) ResourceUtils.cast(intent.getSerializableExtra("EXTRA_LOCATION"));
            relocationType = intent.getIntExtra("EXTRA_RELOCATION_TYPE", 0);
            // 考勤组配置信息
            clockSetting = (SAClockSetting) ResourceUtils.cast(intent.getSerializableExtra("EXTRA_CLOCK_SETTING"));
            photoLocalPath = intent.getStringExtra("EXTRA_PHOTO_LOCAL_PATH");
            isAddressTypeWifi = intent.getBooleanExtra("EXTRA_ADDRESS_IS_TYPE_WIFI", false);
            canSignPhoto = intent.getBooleanExtra("EXTRA_CAN_SIGN_PHOTO", true);
            isOutToPhoto = intent.getBooleanExtra("EXTRA_IS_OUT_TO_PHOTO", false);
            groupId = intent.getStringExtra("EXTRA_GROUP_ID");
            groupVersion = intent.getIntExtra("EXTRA_GROUP_VERSION", -1);
        }
    }

    /**
     * Must run after initView because it uses the view model's scene provider and the bound views.
     * setFilters replaces any filters from the layout and caps the remark at 50 characters; the
     * hint depends on isRemarkRequired.
     */
    private void updateHeaderAndRemark() {
        titleTv.setText(viewModel.getSceneProvider().getClockTitle(clockType));
        remarkEdit.setHint(isRemarkRequired() ? AttendStrings.sa_tip_add_remark_hint_force : AttendStrings.sa_tip_add_remark_hint);
        remarkEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
    }

    private void initView() {
        View root = findViewById(ResId.rootLayout);
        backIv = findViewById(ResId.iv_back);
        relocationIv = findViewById(ResId.iv_relocation);
        titleTv = findViewById(ResId.tv_title);
        featureIv = findViewById(ResId.iv_feature);
        featureTv = findViewById(ResId.tv_feature);
        addressTv = findViewById(ResId.tv_address);
        addressLayout = findViewById(ResId.ll_address);
        signPhotoTip = findViewById(ResId.signPhotoTipView);
        clockTypeOptBtn = findViewById(ResId.saClockTypeOptBtn);
        clockTypeTextView = findViewById(ResId.fixedClockTypeTV);
        switchLocationView = findViewById(ResId.switchLocRfl);
        remarkEdit = findViewById(ResId.et_add_remark);
        attendStateBtn = findViewById(ResId.btnAttendStateBtn);
        // The scene provider decides the icons and tip views from the wifi flag, clock type,
        // settings and relocation type, then binds either the fixed type label or the option
        // button.
        SAttendClockScene provider = viewModel.getSceneProvider();
        provider.updateTipViews(isAddressTypeWifi, clockType, clockSetting, relocationType, relocationIv,
                featureIv, addressLayout, switchLocationView, signPhotoTip);
        provider.bindClockTypeOption(clockType, clockTypeTextView, clockTypeOptBtn);
        // The root is pulled up by the status bar height with a negative top margin; the cast
        // needs the root to sit inside a FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) root.getLayoutParams();
        params.setMargins(0, -ScreenUtils.getStatusBarHeight(this), 0, 0);
        root.setLayoutParams(params);

        RecyclerView photoView = findViewById(ResId.attachmentRV);
        // The list starts with one entry only when a non-empty local photo path was passed in,
        // otherwise it is empty.
        List<PhotoUrl> photoList = new ArrayList<>();
        if (!TextUtils.isEmpty(photoLocalPath)) {
            PhotoUrl photoUrl = new PhotoUrl();
            photoUrl.setLocalPath(photoLocalPath);
            photoList.add(photoUrl);
        }
        photoAdapter = new SAPhotoAdapter(clockType, clockSetting, photoList);
        photoAdapter.setListener(this);

        featureTv.setText(featureName);
        addressTv.setText(address);

        // Clock types 401 and 402 get the inner form state; any other value, including the default
        // 400, gets the outside state.
        DAttendBtnState btnState = (clockType != 402 && clockType != 401)
                ? DAttendBtnState.TYPE_SUBMIT_FORM_OUTSIDE : DAttendBtnState.TYPE_SUBMIT_FORM_INNER;

        // The third argument comes from AttendUtils.isPhotoRequired for this clock type and
        // setting.
        attendStateBtn.setState(btnState, false,
                AttendUtils.isPhotoRequired(clockType, clockSetting));
        // Photos are laid out three per row.
        photoView.setLayoutManager(new GridLayoutManager(this, 3));
        photoView.setAdapter(photoAdapter);

        backIv.setOnClickListener(this);
        switchLocationView.setOnClickListener(this);
        attendStateBtn.setOnClickListener(this);
        clockTypeOptBtn.setOnClockTypeOptionChangeLister(this);
        // The listener is attached first, so any callback fired by setDefaultOut reaches
        // onClockTypeChanged.
        clockTypeOptBtn.setDefaultOut();
    }

    /**
     * With an empty group id or version -1 the activity finishes and viewModel stays null, which
     * onCreate and onDestroy both check. Observing with this as owner ties result delivery to the
     * activity's lifecycle.
     */
    private void initViewModel() {
        if (TextUtils.isEmpty(groupId) || (groupVersion == -1)) {
            finish();
            return;
        }

        viewModel = SAttendFormViewModel.of(this);
        viewModel.getFormRepository().getResult().observe(this, this::onSubmitResult);
    }

    /**
     * On success the result goes back as RESULT_OK with "approval_status" and the page closes; on
     * failure the server message is formatted into the error string and shown through the scene
     * provider, leaving the form open for another try.
     */
    private void onSubmitResult(SAttendResult result) {
        if (result.isSuccess()) {
            if (isOutToPhoto && clockType == 401) {
                viewModel.getSceneProvider().postAttendResultEvent(result);
            }
            Intent intent = new Intent();
            intent.putExtra("approval_status", result.getApprovalStatus());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            String errorTip = String.format(ResourceUtils.getString(AttendStrings.sa_attend_error), result.getErrMsg());
            viewModel.getSceneProvider().showToast(errorTip, attendStateBtn);
        }
    }

    /**
     * 人脸识别成功回调，进行打卡请求，这里时界面的打卡
     */
    private void submitWithFace(FaceCompareWrapper wrapper) {
        // Same call as the submit button in onClick, except that the face comparison wrapper is
        // passed instead of null.
        viewModel.getSceneProvider().submitClock(this, clockType, isOutToPhoto, viewModel,
                attendStateBtn, remarkEdit, photoAdapter.getPhotos(), location, lastLocationTime, isAddressTypeWifi,
                clockSetting, groupId, groupVersion, featureName, address, addressSimply, wrapper);
    }

    /**
     * A remark is required for clock type 401 in every case, and for type 400 only when the outer
     * setting asks for one; for example type 402 never requires it, whatever the settings say.
     */
    private boolean isRemarkRequired() {
        return clockType == 401 || isOuterRemarkRequired();
    }

    /**
     * 外勤打卡，且设置为需要备注
     */
    private boolean isOuterRemarkRequired() {
        // The null checks let a missing setting or outer setting simply mean no remark is
        // required.
        return clockSetting != null && clockSetting.getOuterSet() != null
                && clockType == 400 && clockSetting.getOuterSet().isNeedRemark();
    }

    /**
     * 更新重新定位后的新位置及其它信息
     */
    private void updateLocation(YZJLocation location) {
        // Both a feature name and an address are needed, so the form never shows half of a new
        // location alongside half of the old one.
        if (TextUtils.isEmpty(location.getFeatureName()) || TextUtils.isEmpty(location.getAddress())) {
            // 如果定位信息不完整，则放弃，不更新相关信息
            return;
        }
        this.address = location.getAddress();
        this.featureName = location.getFeatureName();
        // The short address is derived from the new location rather than taken from the caller,
        // keeping it consistent with address and featureName.
        this.addressSimply = AttendUtils.getSimplyAddress(location);
        this.location = location;
        featureTv.setText(featureName);
        addressTv.setText(address);
    }

    /**
     * Reached because onClick passes this activity as the callback to handleLocateResult; msg is
     * not used here.
     */
    @Override
    public void onRelocationResult(boolean result, YZJLocation location, String msg) {
        if (result && location != null) {
            updateLocation(location);
            ToastUtils.showToast(AttendStrings.sa_relocation_success);
        } else {
            ToastUtils.showToast(AttendStrings.sa_relocation_failed);
        }
    }

    /**
     * Always reports the form as enabled.
     */
    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Only clock type 401 reacts to the option: option 0 selects the inner state and any other
     * value the outside state, with the photo-required flag passed as false. For other types the
     * state set in initView stays.
     */
    @Override
    public void onClockTypeChanged(int optType) {
        if (clockType == 401) {
            DAttendBtnState btnState = optType == 0 ? DAttendBtnState.TYPE_SUBMIT_FORM_INNER : DAttendBtnState.TYPE_SUBMIT_FORM_OUTSIDE;
            attendStateBtn.setState(btnState, false, false);
        }
    }

    /**
     * A null photo with type 0 opens the camera under REQUEST_CAMERA; a click on an existing photo
     * opens the preview with the whole list; a null photo with any other type is only logged.
     */
    @Override
    public void onPhotoClick(PhotoUrl photoUrl, int type, View view) {
        if (photoUrl == null && type == 0) {
            viewModel.getSceneProvider().takePhoto(this, REQUEST_CAMERA);
        } else {
            if (photoAdapter == null || photoUrl == null) {
                Logger.e("SmartAttend", "click error page status.");
                return;
            }
            viewModel.getSceneProvider().showPhotoFilter(this, photoUrl, photoAdapter.getPhotos(), REQUEST_PHOTO_PREVIEW);
        }
    }

    /**
     * 删除已选图片
     */
    @Override
    public void onPhotoDelete(PhotoUrl photoUrl, int type) {
        // Removal happens only when both the photo and the adapter exist, so a click before
        // initView has no effect.
        if (photoUrl != null) {
            if (photoAdapter != null) {
                photoAdapter.removePhoto(photoUrl);
            }
        }
    }

    /**
     * Delivered on the main thread, so the adapter is changed on the UI thread; only events of
     * type 100 remove a photo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyPhotoListChange(AttendPhotoEvent event) {
        if (event != null && event.getType() == 100) {
            if (photoAdapter != null) {
                photoAdapter.removePhoto(event.photoUrl);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera writes into the scene provider's temp file; if it is missing the shot
                // is dropped silently.
                File cameraFile = viewModel.getSceneProvider().getTempFile();
                if (cameraFile == null || !cameraFile.exists()) {
                    return;
                }

                // The watermark uses the current feature name, address and clock type, so a
                // relocation before taking the photo changes the stamped text. The photo is added
                // only if the returned path is valid.
                String path = viewModel.getSceneProvider().processPhotoWithWatermark(cameraFile, featureName, address, clockType);

                if (ResourceUtils.isValidPath(path)) {
                    PhotoUrl photoUrl = new PhotoUrl();
                    photoUrl.setLocalPath(path);
                    if (photoAdapter != null) {
                        photoAdapter.addPhoto(photoUrl);
                    }
                }
            }
        } else if (requestCode == REQUEST_RELOCATION) {
            if (data != null && resultCode == RESULT_OK) {
                // The new location is read from the "location" extra and must pass
                // LocationUtils.isValidLocation, and then updateLocation still requires a feature
                // name and address.
                YZJLocation location = (YZJLocation) ResourceUtils.cast(data.getSerializableExtra("location"));
                if (LocationUtils.isValidLocation(location)) {
                    updateLocation(location);
                }
            }
        } else if (requestCode == REQUEST_PHOTO_PREVIEW) {
            // The preview result is only logged; the photo list is not changed here.
            Logger.e("SmartAttend", "onActivityResult::: request local photo preview del.");
        } else if (requestCode == 102) {
            // The scene provider handles the recognition result and, through the lambda, triggers
            // submitWithFace with the comparison wrapper.
            viewModel.getSceneProvider().onFaceRecognizeResult(resultCode, data, conf -> submitWithFace(conf));
        } else if (requestCode == 101) {
            // The enroll result is handed to the scene provider and no submit happens here.
            viewModel.getSceneProvider().onFaceEnrollResult(resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == backIv) {
            finish();
        } else if (view == switchLocationView) {
            // This activity is passed both as the context and as the ClockResultCallback, so the
            // relocation outcome arrives in onRelocationResult.
            viewModel.getSceneProvider().handleLocateResult(relocationType, this, null, canSignPhoto, clockSetting, groupId, groupVersion, this);
        } else if (view == attendStateBtn) {
            // The fields gathered at this moment are submitted, including any relocation or photos
            // added since the page opened; the face wrapper is null on this path.
            viewModel.getSceneProvider().submitClock(this, clockType, isOutToPhoto, viewModel,
                    attendStateBtn, remarkEdit, photoAdapter.getPhotos(), location, lastLocationTime, isAddressTypeWifi,
                    clockSetting, groupId, groupVersion, featureName, address, addressSimply, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayout.act_submit_attend_form);
        setStatusBarColor(ResColor.fc6);
        // Registering before loadIntentData and initViewModel means the early finish path is still
        // registered, and onDestroy unregisters it unconditionally.
        EventBus.getDefault().register(this);
        loadIntentData();
        // loadIntentData must run first because initViewModel checks the group id and version it
        // reads.
        initViewModel();
        // 缺少考勤组信息时页面已关闭，不再初始化界面
        if (viewModel == null) {
            return;
        }
        initView();
        updateHeaderAndRemark();
    }

    @Override
    protected void onDestroy() {
        // Unregistering always matches the registration in onCreate; the scene provider and view
        // model are released only if initViewModel created them.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (viewModel != null) {
            viewModel.getSceneProvider().release();
            viewModel.release();
        }
    }
}
