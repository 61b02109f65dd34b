/*
 * Collects a feedback text for one check-in, with optional photos, and submits it. The caller
 * opens the screen through start with the type, check-in id and tag list, which initViews reads
 * back. The title-bar submit button calls submit. With no photos, submit sends the feedback
 * straight away. With photos, it first uploads them, and UploadAttachmentsResponse turns the
 * returned file ids into a comma list before calling submitFeedback. Photos arrive by camera
 * (request 10), then watermark (5), then the attachments list, and the preview screen (2) can trim
 * that list. requestId always holds the latest request so onDestroy can cancel it.
 */
package com.galvonex.checkin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import common.ActivityUtils2;
import common.DpUtils;
import common.LoadingDialogManager;
import common.ResourceUtils;
import common.ToastUtils;
import common.ExifUtils;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.adapter.AttachmentAdapter;
import com.ten.cyzj.R;
import com.galvonex.checkin.request.DAttendFeedbackRequest;
import com.galvonex.checkin.widget.DAFeedbackTagsView;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.StoragePaths;
import com.galvonex.utils.BackgroundRunner;

import files.FilePathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import logging.Logger;

import storage.BizPathUtils;

import widget.AttachmentGridLayout;

public class MobileCheckInFeedbackActivity extends SwipeBackActivity {
    /**
     * The tags list is passed as a Serializable ArrayList and cast back to a List in initViews.
     * The caller receives RESULT_OK only after a successful submit.
     */
    public static void start(Activity activity, String checkinId, String type, ArrayList<String> tags, int requestCode) {
        Intent intent = new Intent(activity, MobileCheckInFeedbackActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("checkin_id", checkinId);
        intent.putExtra("tags", tags);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The caller passes the trimmed input. Empty text only shows a toast and sends nothing.
     * Otherwise the loading dialog stays up until a success or fail callback dismisses it.
     */
    private void submit(String feedback) {
        if (feedback == null || feedback.isEmpty()) {
            ToastUtils.show(this, R.string.checkin_feedback_toast_reason_empty);
            return;
        }
        LoadingDialogManager.getInstance().show(MobileCheckInFeedbackActivity.this, R.string.checkin_feedback_submitting);
        // Without photos, imageIds is null and no upload happens.
        if (attachments.isEmpty()) {
            submitFeedback(feedback, null);
        } else {
            // The callback keeps the same list object, not a copy, so findOriginalUrl later
            // searches the current attachments.
            UploadAttachmentsResponse response = new UploadAttachmentsResponse();
            response.setAttachments(attachments);
            String path = BizPathUtils.getUploadPath("attendance");

            SendShareLocalFileRequest req = new SendShareLocalFileRequest(response, path);
            ArrayList<String> filePaths = new ArrayList<>();
            // Each attachment's thumb URL is used as the local path of the file to upload.
            for (StatusAttachment a : attachments) {
                filePaths.add(a.getThumbUrl());
            }
            req.setFilePaths(filePaths);
            req.setBizType("attendance");
            // This overwrites requestId, so onDestroy cancels the upload if it is still running.
            requestId = NetManager.getInstance().sendRequest(req);
        }
    }

    /**
     * imageIds is null when there are no photos, or the comma-joined file ids from the upload.
     */
    private void submitFeedback(@NonNull String feedback, @Nullable String imageIds) {
        DAttendFeedbackRequest request = new DAttendFeedbackRequest(new Response.Callback<JSONObject>() {
            @Override
            protected boolean isActivityAlive() {
                return ActivityUtils2.isAlive(MobileCheckInFeedbackActivity.this);
            }

            @Override
            protected void onSuccess(JSONObject json) {
                LoadingDialogManager.getInstance().dismiss();
                try {
                    // Only a JSON body whose "success" is true counts as success. If the key is
                    // missing, getBoolean throws, and the catch only logs it; the dialog is
                    // already dismissed.
                    if (json != null && json.getBoolean("success")) {
                        ToastUtils.show(MelvenixApplication.getAppContext(), R.string.checkin_feedback_submit_success);
                        // RESULT_OK goes back to the activity that called start.
                        setResult(RESULT_OK);
                        MobileCheckInFeedbackActivity.this.finish();
                    } else {
                        ToastUtils.show(MelvenixApplication.getAppContext(), R.string.checkin_feedback_submit_fail);
                    }
                } catch (Exception e) {
                    Logger.logError("MobileCheckInFeedbackActivity", e.getMessage());
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.show(MelvenixApplication.getAppContext(), R.string.checkin_feedback_submit_fail);
                LoadingDialogManager.getInstance().dismiss();
            }
        });
        request.setParams(bizType, feedback, checkinId, imageIds);
        requestId = NetManager.getInstance().sendRequest(request);
    }

    /**
     * Returns the original URL of the first attachment whose thumb URL contains fileName and whose
     * original URL starts with localRootPath, or null. Example: fileName "a.jpg", thumb
     * ".../a.jpg" and original "<photoDir>/a.jpg" return the original. Attachments with an empty
     * URL are skipped, and an empty localRootPath matches nothing.
     */
    private String findOriginalUrl(String fileName, List<StatusAttachment> attachmentList, String localRootPath) {
        if (!ResourceUtils.isEmpty(attachmentList)) {
            for (StatusAttachment a : attachmentList) {
                String originUrl = a.getOriginalUrl();
                String thumUrl = a.getThumbUrl();
                if (TextUtils.isEmpty(originUrl) || TextUtils.isEmpty(thumUrl) || !thumUrl.contains(fileName)) {
                    continue;
                }
                if (!TextUtils.isEmpty(localRootPath) && originUrl.startsWith(localRootPath)) {
                    return originUrl;
                }
            }
        }
        return null;
    }

    /**
     * Every tag is followed by a comma, so ["f1","f2"] gives "f1,f2," with a trailing comma. A
     * null or empty list gives "".
     */
    private String joinTags(ArrayList<String> tags) {
        if (tags == null) return "";
        StringBuilder joiner = new StringBuilder();
        for (String tag : tags) {
            joiner.append(tag);
            joiner.append(",");
        }
        return joiner.toString();
    }

    /**
     * 水印处理
     */
    private void startWatermark(String originPhotoPath) {
        // The EXIF rotation is passed along so the watermark screen can orient the photo. Its
        // result comes back as request code 5.
        int rotateDegree = ExifUtils.getRotateDegree(originPhotoPath);
        ImageUrl photoImage = new ImageUrl(originPhotoPath);
        photoImage.setThumbUrl(originPhotoPath);
        photoImage.setRotateDegree(rotateDegree);

        DAttendPhotoWaterMarkActivity.start(this, 400, bizType, photoImage, 5);
    }

    /**
     * The adapter was given this same list in initViews, so appending and then notifying is enough
     * to redraw. Any exception is logged and shown as an image-processing toast.
     */
    private void addAttachments(ArrayList<StatusAttachment> attachmentList) {
        try {
            attachments.addAll(attachmentList);
            attachmentAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            Logger.logError("MobileCheckInFeedbackActivity", e.getMessage());
            ToastUtils.showWithDuration(this, R.string.image_processing_failed, 1);
        }

    }

    /**
     * "-1" is the value before any request is sent. onDestroy cancels whatever id is stored.
     */
    private String requestId = "-1";

    /**
     * Only RESULT_OK returns are handled. A cancelled camera or preview changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            // The watermark screen returns the processed image, which is added as one attachment.
            case 5: {
                ImageUrl sourceImageUrl = (ImageUrl) ResourceUtils.cast(data.getSerializableExtra("extra_sign_watermark_photo_source"));
                if (sourceImageUrl != null) {
                    ArrayList<StatusAttachment> list = new ArrayList<StatusAttachment>();
                    list.add(sourceImageUrl);
                    addAttachments(list);
                }
            }
            break;
            // The preview returns the full list, which replaces the current one only when a delete
            // position is given or the size changed. Example: 3 attachments come back as 2, so the
            // list is cleared and refilled.
            case 2: {
                ArrayList<StatusAttachment> list = (ArrayList<StatusAttachment>) ResourceUtils.cast(data.getSerializableExtra("sl"));
                if (list != null) {
                    int deletePosition = data.getIntExtra("mdp", -1);
                    if (deletePosition >= 0 || attachments.size() != list.size()) {
                        attachments.clear();
                        addAttachments(list);
                    }
                }
            }
            break;
            // photoFile was set by takePhoto before the camera opened. The add icon is switched,
            // then the photo goes to the watermark step.
            case 10: {
                if (photoFile != null) {
                    if (null != attachmentAdapter) {
                        attachmentAdapter.setAddIcon(R.drawable.login_btn_photo_normal_checkin_add);
                    }
                    startWatermark(photoFile.getAbsolutePath());
                } else {
                    ToastUtils.showText(MelvenixApplication.getAppContext(), getString(R.string.toast_87));
                }
            }
            break;
        }
    }

    private EditText feedbackInput;
    /**
     * This list is shared with the adapter and the upload callback. Change it in place;
     * reassigning it would detach both.
     */
    private ArrayList<StatusAttachment> attachments = new ArrayList<>();
    private AttachmentAdapter attachmentAdapter;
    private AttachmentGridLayout attachmentGrid;
    /**
     * This becomes null if the intent has no "type" extra.
     */
    private String bizType = "";
    private String checkinId;

    /**
     * initViews must run before the submit listener is set, since the listener reads
     * feedbackInput.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_check_in_feedback);
        initTitleBar(this);
        initViews();

        getTitleBar().setTopRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(feedbackInput.getText().toString().trim());
            }
        });
    }

    /**
     * The adapter is bound to attachments before the grid gets it, so later list changes only need
     * notifyDataSetChanged.
     */
    private void initViews() {
        attachmentAdapter = new AttachmentAdapter(this);
        attachmentAdapter.setAddIcon(R.drawable.login_btn_photo_normal_checkin);
        attachmentAdapter.setData(attachments);


        feedbackInput = findViewById(R.id.et_feedback);
        DAFeedbackTagsView tagsView = findViewById(R.id.tags_view);
        Intent intent = getIntent();
        if (intent != null) {
            bizType = intent.getStringExtra("type");
            checkinId = intent.getStringExtra("checkin_id");
            tagsView.setTags((List<String>) ResourceUtils.cast(intent.getSerializableExtra("tags")));
        }

        tagsView.setOnTagChangeListener(new DAFeedbackTagsView.OnTagChangeListener() {
            @Override
            public void onTagChanged(DAFeedbackTagsView view, String lastText, boolean tagSelected) {
                // A tag change replaces the whole input with lastText and puts the cursor at its
                // end.
                feedbackInput.setText(lastText);
                feedbackInput.setSelection(feedbackInput.getText().toString().length());
            }
        });


        attachmentGrid = new AttachmentGridLayout((LinearLayout) findViewById(R.id.capture_sign_layout));
        attachmentGrid.setColumnCount(5);
        attachmentGrid.setHorizontalSpacing((int) getResources().getDimension(R.dimen.common_margin_dz1));
        attachmentGrid.setVerticalSpacing((int) getResources().getDimension(R.dimen.common_margin_dz5));
        attachmentGrid.setAdapter(attachmentAdapter);

        attachmentGrid.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The grid stores each item's position in its view tag. An UNKNOWN item is the add
                // slot and opens the camera. An IMAGE item opens the preview with request code 2.
                int position = (int) v.getTag();

                StatusAttachment targetItem = (StatusAttachment) attachmentAdapter.getItem(position);
                if (targetItem.getType() == StatusAttachment.AttachmentType.UNKNOWN) {
                    takePhoto();
                } else if (targetItem.getType() == StatusAttachment.AttachmentType.IMAGE) {
                    DpUtils.showPictures(MobileCheckInFeedbackActivity.this, attachments, 2, position);
                }
            }
        });
    }

    private File photoFile;

    /**
     * The path is kept in a field because the camera result for code 10 only signals success.
     * onActivityResult reads the file location back from photoFile.
     */
    private void takePhoto() {
        String fileName = BackgroundRunner.createFileName(null);
        photoFile = new File(StoragePaths.getPhotoDir(), fileName);
        DpUtils.startCamera(MobileCheckInFeedbackActivity.this, 10, photoFile);
    }

    /**
     * 提交反馈
     */
    public final class UploadAttachmentsResponse extends Response.Callback<List<KdFileInfo>> {
        /**
         * This is the same list instance as the activity's attachments, set by submit before the
         * upload.
         */
        private List<StatusAttachment> attachments;

        @Override
        protected boolean isActivityAlive() {
            return ActivityUtils2.isAlive(MobileCheckInFeedbackActivity.this);
        }

        void setAttachments(List<StatusAttachment> attachments) {
            this.attachments = attachments;
        }

        /**
         * Collects the file ids in result order and deletes each matched local original under the
         * photo dir. It then submits the current trimmed text. The loading dialog stays up until
         * submitFeedback's callbacks.
         */
        @Override
        protected void onSuccess(List<KdFileInfo> result) {
            ArrayList<String> tags = new ArrayList<>();
            String localRootPath = StoragePaths.getPhotoDir();
            for (KdFileInfo fileInfo : result) {
                tags.add(fileInfo.getFileId());
                String fileName = fileInfo.getFileName();
                if (!TextUtils.isEmpty(fileName)) {
                    String originPath = findOriginalUrl(fileName, attachments, localRootPath);
                    if (!TextUtils.isEmpty(originPath)) {
                        FilePathUtils.deleteFile(originPath);
                    }
                }
            }
            submitFeedback(feedbackInput.getText().toString().trim(), joinTags(tags));
        }

        /**
         * A failed upload ends the flow; no feedback request is sent.
         */
        @Override
        protected void onFail(NetworkException exception) {
            ToastUtils.show(MelvenixApplication.getAppContext(), R.string.checkin_feedback_submit_fail);
            LoadingDialogManager.getInstance().dismiss();
        }
    }

    /**
     * Releases the grid, cancels the current upload or feedback request, and dismisses a dialog
     * that may still be showing.
     */
    @Override
    protected void onDestroy() {
        attachmentGrid.release();
        attachmentGrid = null;
        NetManager.getInstance().cancelRequest(requestId);
        LoadingDialogManager.getInstance().dismiss();
        super.onDestroy();
    }

    /**
     * The right button shows the submit text; its click was wired in onCreate.
     */
    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.checkin_feedback_title);
        titleBar.setRightBtnText(R.string.contact_submit);
        titleBar.setTitleBgColorAndStyle(R.color.fc5, false, true);
        titleBar.setSystemStatusBg(this);
    }


}
