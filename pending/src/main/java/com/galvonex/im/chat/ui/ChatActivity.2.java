package com.galvonex.im.chat.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.ResultReceiver;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import common.ActivityHelper;
import common.ActivityUtils;
import common.DpUtils;
import common.ResourceUtils;
import common.StringUtils;
import common.ToastUtils;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.ten.cyzj.R;
import com.galvonex.contact.status.domain.StatusInfo;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.im.ImChatCallback;
import com.galvonex.im.ImEventHub;
import com.galvonex.im.ImMessageListener;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.chat.entity.MessageContent;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.publicaccounts.requests.PublicAccountUnreadRequest;
import com.galvonex.utils.MentionHelper;
import com.galvonex.utils.StoragePaths;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import app.ui.widget.ChatBannerController;
import bitmap.BitmapUtils;
import app.contacts.callback.ChatEventListener;
import chatwrapper.ChatWrapper;
import calmevex.CardActionListener;
import calmevex.ChatViewCallback;
import inputbar.InputController;
import inputpanel.InputPanel;
import lifecycle.PageLifecycleListener;
import miniapp.MiniAppRouter;
import picker.MediaPicker;
import app.prefs.TeamConfig;
import publicaccount.ChatStatusEvent;
import relay.MessageChecker;
import video.VideoThumbHelper;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import org.apache.commons.io.FileUtils;
import org.json.JSONException;
import org.json.JSONObject;

import logging.Logger;

/**
 * 聊天窗口
 */

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements
        PageLifecycleListener,
        ChatEventListener,
        ImEventHub.ImEventListener,
        ImChatCallback,
        ImMessageListener,
        ChatViewCallback,
        CardActionListener {

    String groupId;
    String toUserId;
    String publicId;
    private String chatSubtitle;
    Group group;
    PersonDetail personDetail;

    private View emptyView;
    private boolean isActive = false;
    private boolean important = false;
    private boolean hasNewData = false;
    public int unreadCount = 0;

    /**
     * updateRecordingView reads this flag as the cancel state of a voice recording.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);

    private LinearLayout bottomBar;
    private InputController inputController;

    /**
     * 草稿消息
     */
    private String draft;

    public EditText inputEditText;
    private List<MarkBlock> markBlocks;

    private ImageButton picButton;

    private VoiceManager voiceManager;
    public ChatWrapper chatWrapper;
    private InputPanel inputPanel;

    ChatViewModel viewModel;
    TextView noticeView;
    private ChatBannerController presenter;
    private ViewGroup rootView;

    private Handler uiHandler = null;
    /**
     * Stays null until onSoftKeyboardShow sets it.
     */
    private Boolean keyboardShown = null;
    private Runnable delayedTask;

    /**
     * 恢复草稿到输入框
     */
    private void sendDraftText() {
        String inputContent = null;
        List<MarkBlock> draftMarkBlocks = null;
        if (!StringUtils.isBlank(draft)) {
            inputContent = draft;
        } else {
            // Local variable shadowing the draft field.
            String draft = XTMessageDataHelper.getDraft(this, groupId, publicId);
            if (!TextUtils.isEmpty(draft)) {
                draftMarkBlocks = ImEventHub.parseMarkBlocks(XTMessageDataHelper.getDraftMarks(groupId));
                inputContent = draft;
            }
        }

        if (!TextUtils.isEmpty(inputContent)) {
            setBottomMode(0);
            inputController.setContent(inputContent);
            setInputText(inputEditText, inputContent);
            this.markBlocks = draftMarkBlocks;
            ImEventHub.applyMarkBlocks(getResources(), inputEditText.getText(), this.markBlocks);
            // Keeps the keyboard closed after the draft is restored.
            ActivityHelper.hideSoftInput(this);
        }
    }

    /**
     * 底部栏在表情、加号选中状态时，键盘弹出了（监听键盘的显示）
     */
    private void onSoftKeyboardShow() {
        Logger.debug("Chat_SoftKB", "onSoftKeyboardShow");
        keyboardShown = true;
        if (inputPanel != null) {
            inputPanel.clearSelection();
            inputPanel.hidePanel();
        }
        if (chatWrapper != null) {
            chatWrapper.onSoftKeyboardShow();
        }
    }

    /**
     * Opens the emoji or plus panel for nextBottomMode. If the soft keyboard is up, it is hidden
     * first and the panel request is kept in delayedTask, so the panel is not opened here while
     * the keyboard is still on screen.
     */
    private void hideKeyboardForPanel(View focusedView, final int nextBottomMode) {
        if (isSoftKeyboardShowing()) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // The receiver is called once the input method has acted. On RESULT_HIDDEN it calls
            // onSoftKeyboardHide 200 ms later as an extra call, in addition to any other
            // keyboard-hide detection.
            boolean hideSucc = imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0, new ResultReceiver(new Handler()) {

                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);

                    Logger.debug("Chat_SoftKB", "ChatActivity 表情/加号点击，关闭软键盘成功 resultCode=" + resultCode);

                    if (resultCode == InputMethodManager.RESULT_HIDDEN) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Logger.debug("Chat_SoftKB", "ChatActivity 表情/加号点击，关闭软键盘成功，补偿调用一次onSoftKeyboardHide ");
                                onSoftKeyboardHide();

                            }
                        }, 200);
                    }
                }
            });
            Logger.debug("Chat_SoftKB", "ChatActivity 表情/加号点击，调用hideSoftInputFromWindow完毕，hideSucc=" + hideSucc);

            // Holds the pending panel request; a later call replaces any earlier request that has
            // not run yet.
            delayedTask = new Runnable() {
                public void run() {
                    inputPanel.showPanel(nextBottomMode);
                }
            };

            // 当前是软键盘弹起状态，但调用hideSoftInputFromWindow方法返回false，可能已经没弹起了，那就直接去设置可见性
            if (!hideSucc) {
                onSoftKeyboardHide();
            }

        } else {
            // The keyboard is not showing, so the panel opens at once; hideSoftInput is still
            // called in case an input method is attached.
            ActivityHelper.hideSoftInput(this);
            inputPanel.showPanel(nextBottomMode);
        }
    }

    /**
     * 打开相册
     */
    private void openMediaPicker(Activity mActivity, int activityResult) {
        if (!DpUtils.isStorageAvailable()) {
            ToastUtils.show(mActivity, ResourceUtils.getString(R.string.toast_57), Toast.LENGTH_LONG);
            return;
        }

        // The same flag that makes images traceless in sendImageMessage also picks the picker
        // mode.
        MediaPicker.with(this)
                .selectMode(hasNewData ? 0 : 1)
                .start(activityResult);
    }

    /**
     * @return 是否可以发送消息
     */
    private boolean updateBottomBarVisibility(Group group) {
        // The input bar and its shadow are always shown or hidden together; the return value tells
        // whether sending is allowed.
        boolean show = !isChatBlocked(group);
        findViewById(R.id.xt_chat_ll_bottom).setVisibility(show ? View.VISIBLE : View.GONE);
        findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(show ? View.VISIBLE : View.GONE);
        return show;
    }


    /**
     * Without an app id, only a non-empty URL is opened, and only while the activity is valid.
     * With an app id the mini-app router is tried first, and a web page opens only if it declines.
     */
    public static void openAppMenu(Activity activity, XtMenu appMenu, RecMessageItem item,
                                   int dotRead, Group group, PersonDetail detail) {
        if (StringUtils.isBlank(appMenu.getAppid())) {
            if (ActivityHelper.isActivityInvalid(activity)) {
                return;
            }
            if (!StringUtils.isEmpty(appMenu.getUrl())) {
                WebParams.WebParamsBuilder builder = new WebParams.WebParamsBuilder()
                        .url(appMenu.getUrl())
                        .title(appMenu.getName())
                        .recMessage(item)
                        .dotRead(dotRead)
                        .canRelayOrShare(MessageChecker.ifCanRelayOrShare(detail, appMenu.getUrl()))
                        .group(group);
                LightAppUIHelper.goToWeb(activity, builder);
            }
        } else {
            if (MiniAppRouter.gotoMiniAppFromHttpUrl(activity, appMenu.getAppid(), appMenu.getUrl())) {
                return;
            }
            WebParams.WebParamsBuilder builder = new WebParams.WebParamsBuilder()
                    .appId(appMenu.getAppid())
                    .url(appMenu.getUrl())
                    .title(appMenu.getName())
                    .recMessage(item)
                    .dotRead(dotRead)
                    .group(group)
                    .openType(TextUtils.equals("10541", appMenu.getAppid()) ? 15 : -1);
            LightAppUIHelper.goToWeb(activity, builder);
        }
    }

    private void updateWorkStatus(Group group, PersonDetail detail) {
        if (!TeamConfig.isWorkStatusEnabled()) {
            return;
        }
        if (detail == null || TextUtils.isEmpty(detail.workStatusJson)) {
            return;
        }

        StatusInfo statusInfo = new StatusInfo(detail.workStatusJson);
        // Falls back to 0 when the status has no emoji or the emoji is not in emojiIds, so the
        // title bar always receives a non-null id.
        Integer emodJiId = 0;
        if (!TextUtils.isEmpty(statusInfo.getEmoji())) {
            emodJiId = MentionHelper.emojiIds.get(statusInfo.getEmoji());
            if (emodJiId == null) {
                emodJiId = 0;
            }
        }
        titleBar.setWorkStatus(group, detail, statusInfo, emodJiId);
    }

    private void sendFileMessage(final String localPath, final boolean param) {
        final SendMessageItem item = new SendMessageItem();
        item.groupId = groupId;
        item.toUserId = toUserId;
        item.msgType = 8;
        item.content = MessageContent.FILE;
        item.localPath = localPath;
        File file = new File(localPath);
        String to36Bit = file.getName();
        // Replaces the FILE content set above with the formatted file name.
        item.content = String.format(getString(R.string.file_name),
                to36Bit);
        // ext is the last dot-separated part of the whole path, e.g. "/sdcard/docs/report.pdf"
        // gives "pdf". Names without a dot leave ext unset.
        if (!TextUtils.isEmpty(to36Bit) && to36Bit.contains(".")) {
            String[] strings = item.localPath.split("\\.");
            item.ext = strings[strings.length - 1];
        }
        try {
            JSONObject json = new JSONObject();
            json.put("isEncrypted", false);
            json.put("name", to36Bit);
            json.put("ext", item.ext);
            json.put("size", file.length());
            json.put("ftype", 0);
            item.param = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Callers may be off the UI thread; sending always happens on the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendMessageItem(item, param);
            }
        });
    }

    private void sendImageMessage(String path, boolean sendOriginImg, String sendMsgId) {
        final SendMessageItem item = new SendMessageItem();
        // A non-empty sendMsgId reuses that id for the item; the same flag is passed on to
        // sendMessageItem.
        final boolean param = !TextUtils.isEmpty(sendMsgId);
        if (param) {
            item.msgId = sendMsgId;
        }
        item.groupId = groupId;
        item.toUserId = toUserId;
        // 瞬间阅后即焚
        boolean isTraceless = hasNewData;
        // hasNewData decides the traceless mode: msgType 14 with the traceless content, or 4 with
        // the plain image content.
        item.msgType = isTraceless ? 14 : 4;
        item.content = isTraceless ? MessageContent.TRACELESS_IMAGE : MessageContent.IMAGE;
        item.traceless = isTraceless;

        item.localPath = path;
        String to36Bit = new File(path).getName();
        if (!TextUtils.isEmpty(to36Bit) && to36Bit.contains(".")) {
            String[] strings = item.localPath.split("\\.");
            item.ext = strings[strings.length - 1];
        }
        boolean isGif = ActivityUtils.isGif(this, path);
        item.isGif = isGif ? 1 : 0;

        // GIFs are always sent as originals, but the traceless rule below overrides both this and
        // the user's choice.
        boolean sendOrginImg = isGif || sendOriginImg;
        // 瞬间阅后即焚的图片不发送原图
        sendOrginImg = isTraceless ? false : sendOrginImg;

        Logger.info("app-im", "ChatActivity preProcessSendImage, sendOriginImg=" + sendOriginImg
                + ", isGif=" + isGif + ", fileExt=" + item.ext);
        // 如果不发送原图，则先执行压缩
        if (!sendOrginImg) {
            // If compression returns null, localPath keeps the picked file, which is then sent
            // uncompressed.
            String orgpath = BitmapUtils.compressImage(path);
            if (orgpath != null) {
                item.localPath = orgpath;
            }
        } else if ("heic".equalsIgnoreCase(item.ext)
                || "heif".equalsIgnoreCase(item.ext)) {
            // heic/heif原图先转成jpg
            Logger.info("app-im", "ChatActivity preProcessSendImage, 发送heic/heif原图，执行压缩转换成jpg");
            String compressPath = BitmapUtils.compressToJpg(path, 2000);
            if (compressPath != null) {
                item.localPath = compressPath;
            }
        }

        // Uses the path after compression or conversion, but before the traceless path rewrite
        // below. localFile also points at that file, so the "size" field reports the compressed or
        // converted file.
        RecMessageItem msgRec = item.changeToRec(null);
        File localFile = new File(item.localPath);
        // 生成路径
        if (isTraceless) {
            item.localPath = ActivityUtils.getTracelessImagePath(this, msgRec, localFile);
        }
        // Dimensions are read from the final localPath. They are written only when both are
        // positive, so a failed read leaves picWidth and picHeight out.
        int[] scale = DpUtils.getImageSize(item.localPath);
        item.getBundle().putBoolean("isOriginImage", sendOrginImg);
        try {
            JSONObject json = new JSONObject();
            json.put("isEncrypted", false);
            json.put("name", to36Bit);
            json.put("ext", item.ext);
            json.put("size", localFile.length());
            json.put("ftype", 1);
            if (isGif) {
                json.put("ftype", 2);
                json.put("emojiType", "original");
            }
            if (item.traceless) {
                // 瞬间阅后即焚
                json.put("traceless", item.traceless);
            }

            if (scale[0] > 0 && scale[1] > 0) {
                json.put("picWidth", scale[0]);
                json.put("picHeight", scale[1]);
            }
            // The JSON msgType is always 4, even when item.msgType is 14 for traceless images.
            json.put("msgType", 4);
            // 记录图片原始路径
            json.put("oriPath", path);
            json.put("sendOriginImg", sendOrginImg);
            item.param = json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // UI线程处理
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendMessageItem(item, param);
            }
        });
    }

    /**
     * Nothing opens for an empty id, for "XT-10000", or for a PersonDetail whose hasOpened is
     * negative.
     */
    public static void openUserInfo(Activity context, String userId, HeaderController.Header personDetail, int groupType, boolean isLinkSpaceGroup) {
        if (StringUtils.isEmpty(userId) || userId.equals("XT-10000")) {
            return;
        }

        if (personDetail instanceof PersonDetail) {
            if (((PersonDetail) personDetail).hasOpened < 0) {
                return;
            }
        }

        // With no header the page opens read-only.
        boolean isReadOnly = personDetail == null;
        Intent intent = new Intent();
        // Ids starting with "XT-" or "EXT_" open the public-account page; the group extras are
        // sent only to the user-info page.
        if (userId.startsWith("XT-") || userId.startsWith("EXT_")) {
            intent.setClass(context, PublicInfoActivity.class);
        } else {
            intent.setClass(context, XTUserInfoFragmentNewActivity.class);
            intent.putExtra("extra_group_type", groupType);
            intent.putExtra("ParentActivityName", "ChatActivity");
            intent.putExtra("isLinkSpaceGroup", isLinkSpaceGroup);
        }

        intent.putExtra("userId", userId);
        intent.putExtra("header", personDetail);
        intent.putExtra("isFromChat", true);
        intent.putExtra("readOnly", isReadOnly);
        context.startActivityForResult(intent, 3);
        context.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    private void preProcessSendVideo(final VideoFile videoFile, final boolean selOrigin) {
        // Thumbnail order: the known thumb, then a 300x300 frame saved as a JPEG at quality 80
        // under a timestamped name, then a bundled one-pixel black image. The black image is
        // copied into the cache directory once and reused.
        String videoThumbPath = VideoThumbHelper.getThumbPath(this, videoFile.getVideoThumbId());
        if (TextUtils.isEmpty(videoThumbPath)) {
            try {
                Bitmap bitmap = com.bumptech.glide.i_2.A(this).u(Uri.fromFile(new File(videoFile.getPath())))
                        .W().n(300, 300).get();
                File thumbFile = new File(StoragePaths.getImageCacheDir(), "video_thumb_" + System.currentTimeMillis() + ".jpg");
                OutputStream os = new BufferedOutputStream(new FileOutputStream(thumbFile));
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                os.close();
                bitmap.recycle();
                videoThumbPath = thumbFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(videoThumbPath)) {
                int resId = R.raw.one_px_pure_black;
                File outFile = new File(StoragePaths.getImageCacheDir(), "one_px_pure_black.png");
                if (!outFile.exists()) {
                    InputStream inputStream = getResources().openRawResource(resId);
                    try {
                        FileUtils.copyInputStreamToFile(inputStream, outFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                videoThumbPath = outFile.getAbsolutePath();
            }
        }
        // Final copy so the Runnable below can capture the resolved path.
        final String mVideoThumbPath = videoThumbPath;
        Date d = new Date(videoFile.getDuration());
        // Only the minute and second fields of a Date built from the millisecond duration are
        // counted; the hour field is not used.
        final int duration = d.getMinutes() * 60 + d.getSeconds();
        final Bundle bundle = new Bundle();
        bundle.putBoolean("extra_video_need_compress", true);
        bundle.putBoolean("extra_video_sel_origin", selOrigin);
        bundle.putSerializable("extra_media_item", videoFile);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                sendVideoMessage(videoFile.getPath(), mVideoThumbPath, videoFile.getSize(), duration, bundle);
            }
        });
    }

    /**
     * Looks only at the newest MediaStore image by DATE_ADDED. Returns true only when a quick-send
     * preview has been scheduled; errors are logged and give false.
     */
    private boolean hasRecentScreenshot() {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            Calendar afterTime = Calendar.getInstance();
            Date date = new Date();
            afterTime.setTime(date);
            // 1分钟内
            afterTime.add(Calendar.MINUTE, -1);
            String[] projections = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};

            final String orderBy = MediaStore.Images.ImageColumns.DATE_ADDED + " desc";
            cursor = ChatActivity.this.getContentResolver().query(mImageUri, // Uri
                    projections, // Projection
                    null, // Selection 语句，查询所有，可以按条件过滤
                    null, // 参数
                    orderBy); // 排序语句

            if (cursor != null) {
                if (cursor.getCount() > 0) { // 游标从第一条记录开始
                    cursor.moveToFirst();
                    // Despite the name, this is the DATA column, i.e. the file path of the image.
                    int dateIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                    final String imagePath = cursor.getString(dateIndex);

                    // 忽略剪切板图片
                    if (imagePath.equals(Cache.getClipImagePath())) {
                        return false;
                    }

                    // 如果已经在显示，直接返回
                    if (findViewById(R.id.quick_image_layout).getVisibility() == View.VISIBLE &&
                            imagePath.equals(findViewById(R.id.quick_imageView).getTag())) {
                        return false;
                    }

                    File curFile = new File(imagePath);
                    // 判断1：是否是当前1分钟内的图片
                    if (curFile.exists() && System.currentTimeMillis() - curFile.lastModified() < 1 * 60 * 1000) {
                        // 移除之前的所有消息
                        uiHandler.removeMessages(2);
                        uiHandler.removeMessages(3);
                        // 请求显示截图
                        Message msg = uiHandler.obtainMessage(2);
                        msg.getData().putString("quick_send_img", imagePath);
                        uiHandler.sendMessage(msg);

                        // 15秒自动关闭窗口
                        uiHandler.sendEmptyMessageDelayed(3, 15000L);
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("ImageFileObserver", e.getMessage(), e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception ignored) {
            }
        }
        return false;
    }

    /**
     * 校验公众号未读消息
     */
    private void checkPublicAccountUnread() {
        // Runs only for a public-account group whose detail has manager == 1, and not when the
        // chat was opened with isManagerChat.
        boolean isManagerChat = getIntent().getBooleanExtra("isManagerChat", false);
        if (group != null && group.isPublicAccount() && personDetail != null && personDetail.manager == 1 && !isManagerChat) {
            PublicAccountUnreadRequest request = new PublicAccountUnreadRequest();
            request.publicId = personDetail.id;
            NetManager.getInstance().rxRequest(request)
                    .E(kz.a_2.c())
                    .K(new mz.d_2<Response<Boolean>>() {
                        @Override
                        public void accept(Response<Boolean> response) {
                            // Only a successful true result shows the badge; every other result,
                            // errors included, hides it and sends a ChatStatusEvent carrying
                            // false.
                            if (response.isSuccess() && response.getResult()) {
                                titleBar.setTopRightBadge();
                                m20.c_2.c().n(new ChatStatusEvent(response.getResult()));
                            } else {
                                titleBar.hideTopRightBadge();
                                m20.c_2.c().n(new ChatStatusEvent(false));
                            }
                        }
                    }, new mz.d_2<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            titleBar.hideTopRightBadge();
                            m20.c_2.c().n(new ChatStatusEvent(false));
                        }
                    });
        }
    }


    /**
     * A set isLoading means cancel mode: the cancel view is shown and the level meter and
     * countdown are skipped.
     */
    private void updateRecordingView(String str, int time) {
        int volume = voiceManager.getVolumeLevel();
        findViewById(R.id.record_dialog).setVisibility(View.VISIBLE);
        boolean isCancel = isLoading.get();
        int streamType = isCancel ? View.INVISIBLE : View.VISIBLE;

        findViewById(R.id.recording_container).setVisibility(
                streamType);
        findViewById(R.id.recording_cancel_container).setVisibility(isCancel ? View.VISIBLE : View.INVISIBLE);
        if (!isCancel) {
            if (noticeView == null) {
                noticeView = findViewById(R.id.tv_record_count);
            }
            // The countdown is hidden when there is no view model or when getRecordCountdown
            // returns -1.
            if (viewModel == null || viewModel.getRecordCountdown(time) == -1) {
                noticeView.setVisibility(View.INVISIBLE);
            } else {
                noticeView.setVisibility(View.VISIBLE);
                noticeView.setText(getResources().getString(R.string.record_down_count,
                        viewModel.getRecordCountdown(time)));
            }
            ImageView imageView = findViewById(R.id.recording_amp);
            imageView.getLayoutParams();
            // Levels 1 to 6 map to the volume images; any other level leaves the previous image in
            // place.
            switch (volume) {
                case 1:
                    imageView
                            .setImageResource(R.drawable.message_tip_volume_1);
                    break;
                case 2:
                    imageView
                            .setImageResource(R.drawable.message_tip_volume_2);
                    break;
                case 3:
                    imageView
                            .setImageResource(R.drawable.message_tip_volume_3);
                    break;
                case 4:
                    imageView
                            .setImageResource(R.drawable.message_tip_volume_4);
                    break;
                case 5:
                    imageView
                            .setImageResource(R.drawable.message_tip_volume_5);
                    break;
                case 6:
                    imageView
                            .setImageResource(R.drawable.message_tip_volume_6);
                    break;
                default:
                    break;
            }
        }
    }


}
