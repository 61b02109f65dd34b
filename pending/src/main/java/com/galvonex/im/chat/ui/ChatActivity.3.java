package com.galvonex.im.chat.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import avatar.AvatarUtils;
import app.ui.widget.ChatBannerController;
import app.contacts.callback.ChatEventListener;
import collection.CollectionHelper;
import common.ActivityUtils;
import common.ImageUtils;
import common.ToastUtils;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.domain.StatusAttachment;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.activity.MyFileActivity;
import com.melvenix.android.ui.activity.PhotoFilterActivity;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.PublicInfoActivity;
import com.ten.cyzj.R;
import com.galvonex.delegate.DelegateHelper;
import com.galvonex.euterpelib.VoiceManager;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.ImChatCallback;
import com.galvonex.im.ImEventHub;
import com.galvonex.im.ImMessageListener;
import com.galvonex.filemanager.bean.FileEntry;
import com.galvonex.mediapicker.bean.VideoFile;
import com.galvonex.robot.request.bean.RobotCtoModel;
import com.galvonex.utils.BackgroundUtils;
import com.galvonex.web.miniapp.MiniAppParams;

import app.prefs.TeamConfig;
import im.FileOpenHelper;
import files.FileConstants;
import calmevex.CardActionListener;
import calmevex.ChatViewCallback;
import host.PageLifecycleListener;
import input.InputController;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import logging.Logger;
import mention.AtMessageLoader;
import miniapp.MiniAppRouter;
import message.MessageChecker;
import msgbuilder.MessageBuilder;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.io.FilenameUtils;

import record.RecordCallback;
import app.util.ImSdkUtils;
import wrapper.ChatWrapper;

/**
 * 聊天界面
 */
@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements PageLifecycleListener, ChatEventListener, ImEventHub.ImEventListener, ImMessageListener, ImChatCallback, ChatViewCallback, CardActionListener {
    String groupId, publicId;
    String toUserId;
    PersonDetail personDetail;
    Group group;

    private View emptyView;
    private TextView subtitleView;
    private RelativeLayout inputBarLayout;
    private ImageButton picButton;
    private RelativeLayout bottomLayout2;
    private ViewGroup rootLayout;

    public ChatWrapper chatWrapper;
    private InputController inputController;

    private boolean hasNewData = false;
    private boolean isDirty = false;
    private SendMessageItem pendingSend;

    private ChatBannerController presenter;
    private FrameLayout emotionFrame;
    private AtMessageLoader atMessageLoader;
    ChatViewModel viewModel;
    private boolean hasShareTarget = false;

    private long lastTypingTime = 0;
    private Timer timer = null;
    private TimerTask timerTask = null;
    private AtomicBoolean isLoading2 = new AtomicBoolean(false);

    private VoiceManager voiceManager;
    private List<MarkBlock> markBlocks;
    private LinearLayout bottomLayout;
    private RecordCallback recordHelper;

    private String chatSubtitle;
    private String groupName;
    private boolean pendingFlag;
    private String draftText;
    public EditText inputEditText;
    private StringBuilder textBuilder;

    private Handler uiHandler = null;
    private AudioManager audioManager = null;

    private boolean isScrolling = false;
    private boolean important = false;

    private void openPhotoFilter(Activity activity, String path) {
        ArrayList<StatusAttachment> attachments = new ArrayList<>();
        // The rotation read from the file travels with the attachment. The same path serves as
        // image and thumbnail, and the result comes back under request code 5.
        int angle = ImageUtils.getRotateDegree(path);
        StatusAttachment attachment = new ImageUrl(path);
        attachment.setThumbUrl(path);
        attachment.setRotateDegree(angle);
        attachments.add(attachment);
        Intent intent = new Intent();
        intent.setClass(this, PhotoFilterActivity.class);
        intent.putExtra("sl", attachments);
        activity.startActivityForResult(intent, 5);
    }

    private void applyGroup(Group g1, boolean updateUi) {
        if (null == g1) return;
        // The status change is measured against the previous group, so it must be read before
        // this.group is replaced below.
        boolean statusChanged = false;
        if (group != null) {
            if (g1.status != group.status) {
                statusChanged = true;
            }
        }
        // Only group types 1 and 2 are cached.
        if (g1.groupType == 1 || g1.groupType == 2) {
            ActivityUtils.cacheGroup(g1);
        }
        // An update without participants keeps the previous list. The list ends up null only when
        // the previous group's list was null, and that null is what starts loadParticipants below.
        List<String> participantIds = new LinkedList<>();
        if (g1.paticipantIds != null && g1.paticipantIds.size() != 0) {
            participantIds = g1.paticipantIds;
        } else {
            if (group != null) {
                participantIds = group.paticipantIds;
            }
        }
        this.group = g1;
        this.group.paticipantIds = participantIds;

        if (viewModel != null) {
            viewModel.setGroup(this.group);
        }
        // Final copy so the posted runnable can read the flag.
        final boolean changedSnapshot = statusChanged;
        // View updates are posted to uiHandler. The runnable reads the group field when it runs,
        // so a later applyGroup call may already have replaced it.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (chatWrapper != null) {
                    chatWrapper.updateGroup(group);
                }
                groupName = group.groupName;
                if (group.groupType == 2) {
                    // For type 2, the header is bound only once participants are known; otherwise
                    // they are loaded first.
                    if (group.paticipantIds == null) {
                        loadParticipants();
                    } else {
                        if (updateUi) {
                            bindGroupInfo(group, personDetail, personClickListener);
                        }
                    }
                } else {
                    if (updateUi) {
                        bindGroupInfo(group, personDetail, personClickListener);
                    }
                }

                updateGroupUi(group);

                if (group != null) {
                    if (!group.isEnable()) {
                        titleBar.setAnnouncementVisibility(View.GONE);
                    }
                }

                // The background is recomputed only when the status changed. It is the plain chat
                // colour unless the group is in safe mode, a custom watermark is on, or the group
                // is a public account.
                if (changedSnapshot) {
                    if (null == group || (!group.isSafeMode()
                            && !TeamConfig.getCustomWatermark()
                            && !group.isPublicAccount())) {
                        rootLayout.setBackgroundColor(ContextCompat.getColor(ChatActivity.this, R.color.chat_bg));
                    } else {
                        BackgroundUtils.f(ChatActivity.this, rootLayout);
                    }

                }
            }
        });
    }

    private void openPersonInfo(PersonDetail person) {
        if (person != null) {
            // A person with a negative hasOpened opens nothing.
            if (person.hasOpened < 0) return;
        }
        Intent intent = new Intent();
        intent.setClass(this, PublicInfoActivity.class);
        // 用户信息
        if (person != null) {
            intent.putExtra("userId", person.id);
            intent.putExtra("header", person);
        } else if (group != null && group.paticipantIds != null && !group.paticipantIds.isEmpty()) {
            intent.putExtra("userId", group.paticipantIds.get(0));
        }
        intent.putExtra("isFromChat", true);
        if (group != null) {
            intent.putExtra("groupId", group.groupId);
        }
        // Request code 3 marks this screen's result.
        startActivityForResult(intent, 3);
        overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
    }

    private void collectMessages(List<RecMessageItem> msgItems) {
        if (msgItems == null || msgItems.size() == 0) {
            ToastUtils.showText(this,getString(R.string.all_msg_cannot_collection));
            return;
        }
        // A single message is collected only if MessageChecker allows it. A null single entry only
        // leaves multi-select.
        if (msgItems.size() == 1) {
            RecMessageItem mi = msgItems.get(0);
            if (mi != null) {
                if (MessageChecker.isCanCollection(mi)) {
                    CollectionHelper.collect(this,mi);
                    if (bottomLayout.getVisibility() == View.VISIBLE) {
                        toggleMultiSelect(null, true);
                    }
                } else {
                    ToastUtils.showText(this,getString(R.string.all_msg_cannot_collection));
                }
            }
        } else {
            // Several messages are collected together under the group's header and name, which are
            // empty when there is no group.
            String fromId = groupId;
            String headImg = group != null ? group.headerUrl : "";
            String title = group != null ? group.groupName : "";
            CollectionHelper.collectAll(this,msgItems, fromId, headImg, title);
        }
        // Multi-select is left after any non-empty attempt.
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            toggleMultiSelect(null, true);
        }
    }


    private void showBottomTag(String tag, View.OnClickListener clickListener) {
        hideAnnouncementPopup();
        bottomLayout2.setVisibility(View.VISIBLE);
        ((TextView) bottomLayout2.findViewById(R.id.tv_left)).setText(tag);
        bottomLayout2.setOnClickListener(clickListener);
        Animation translateAnimation = AnimationUtils.loadAnimation(this, R.anim.chat_bottom_tag_show);
        bottomLayout2.startAnimation(translateAnimation);
        translateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                bottomLayout2.clearAnimation();
                // The tag is hidden again when the show animation ends, so it is visible only for
                // that animation.
                bottomLayout2.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    public static void openRobotMiniApp(Activity activity, RobotCtoModel robot, String groupId, Group group) {
        // Nothing happens without a robot id. A robot whose softDel is not 0 only shows the
        // removed toast.
        if (null != robot && !TextUtils.isEmpty(robot.robotId)) {
            if (robot.softDel == 0) {
                String groupTitle = "";
                boolean groupAdmin = false;
                if (group != null) {
                    groupTitle = !TextUtils.isEmpty(group.groupName) ? group.groupName : "";
                    groupAdmin = group.isGroupManagerIsMe();
                }
                // Uri.Builder encodes each query value, so names with spaces or '&' stay inside
                // their own parameter.
                String url = Uri.parse("miniapp://imbu/group/robot.html")
                        .buildUpon()
                        .appendQueryParameter("groupId", groupId)
                        .appendQueryParameter("groupName", groupTitle)
                        .appendQueryParameter("groupAdmin", String.valueOf(groupAdmin))
                        .appendQueryParameter("redirectToDetail", "true")
                        .appendQueryParameter("robotId", robot.robotId)
                        .build()
                        .toString();
                Logger.debug("tester", url);
                MiniAppRouter.open(activity, new MiniAppParams.Builder().appId("imbu").url(url));
            } else {
                Toast.makeText(activity, R.string.group_robot_robot_is_removed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void mergeMessages(List<RecMessageItem> msgItems) {
        if (msgItems == null || msgItems.size() == 0) {
            ToastUtils.showText(this,getString(R.string.all_msg_cannot_merge));
            return;
        }
        if (msgItems.size() == 1) {
            // isScrolling is a one-shot switch. When set, the selection is shared instead of
            // forwarded, and the flag is cleared.
            if (isScrolling) {
                ActivityUtils.shareMessages(this, msgItems, 0, group);
                isScrolling = false;
            } else {
                RecMessageItem mi = msgItems.get(0);
                if (mi != null) {
                    if (canRelayOrShare(mi)) {
                        boolean useAppCollection = false;

                        // A single message is forwarded only when both canRelayOrShare and
                        // ifCanRelay accept it. useAppCollection is true only for a known,
                        // non-external group.
                        if (MessageChecker.ifCanRelay(mi)) {
                            if (group != null) {
                                if (!group.isExtGroup()) {
                                    useAppCollection = true;
                                }
                            }

                            ActivityUtils.forwardMessage(this, mi, 0, group, useAppCollection);
                            if (bottomLayout.getVisibility() == View.VISIBLE) {
                                toggleMultiSelect(null, true);
                            }
                        }
                    } else {
                        ToastUtils.showText(this,getString(R.string.all_msg_cannot_merge));
                    }
                }
            }
        } else {
            if (isScrolling) {
                ActivityUtils.shareMessages(this, msgItems, 0, group);
                isScrolling = false;
            } else {
                // Several messages go out as one merged forward with request code 101.
                ActivityUtils.mergeForwardMessages(this, msgItems, group, 101);
            }
        }
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            toggleMultiSelect(null, true);
        }
    }

    @SuppressLint("InlinedApi")
    private void startVoiceRecord() {
        // Playback stops before the media-in-use check, so it stops even when recording is then
        // refused.
        if (chatWrapper.voicePlayer.isPlaying()) {
            chatWrapper.voicePlayer.stop();
        }
        if (DelegateHelper.INSTANCE.isUsingMedia()) {
            ToastUtils.showText(this,  getString(R.string.can_not_start_record));
            return;
        }
        if (audioManager == null) {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        // Created only when absent. The finish callback and the cancel path clear it, so those
        // recordings get a fresh manager next time.
        if (null == voiceManager) {
            try {
                voiceManager = new VoiceManager(this);
                recordHelper = new RecordCallback() {

                    @Override
                    public void onText(String text) {
                        textBuilder.append(text);
                    }

                    @Override
                    public void onRecordFinished(String filePath, boolean isUsetText, long timeLen) {
                        // In this class pendingSend becomes null only when stopVoiceRecord finds
                        // the recording too short, so that result is ignored.
                        if (pendingSend == null) return;
                        if (TextUtils.isEmpty(filePath))
                            voiceManager = null;
                        else {
                            // The length and id kept on pendingSend carry over into the voice
                            // message. Transcribed text is attached only when isUsetText is set.
                            pendingSend = MessageBuilder.buildVoiceMessage(
                                    FileConstants.getVoiceDir() + File.separator + filePath,
                                    isUsetText ? textBuilder.toString() : "", pendingSend.msgLen, pendingSend.msgId);
                            if (pendingSend != null) {
                                sendMessage(pendingSend);
                            }
                            voiceManager = null;
                        }
                    }
                };
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.showText(this,getString(R.string.toast_61));
            }
        }
        // The text buffer and pending item are reset on every start so nothing from an earlier
        // recording leaks in.
        textBuilder = new StringBuilder();
        pendingSend = new SendMessageItem();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                subtitleView.post(new Runnable() {
                    @Override
                    public void run() {
                        tickTimer();
                    }
                });
            }
        };
        // Daemon timer: the first tick comes after 100 ms, then one every 100 ms. tickTimer is
        // posted to subtitleView so it runs on the UI thread.
        timer = new Timer(true);
        timer.schedule(timerTask, 100, 100);

        Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);

        // If the manager could not be built, startRecord fails here. The exception is only logged,
        // and isLoading2 stays false.
        try {
            voiceManager.startRecord(TeamConfig.isVoiceTransfer() ? 4 : 3, recordHelper, FileConstants.getVoiceDir());
            isLoading2.set(true);
            subtitleView.setText(R.string.stop_record);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the same link as openRobotMiniApp, but without the softDel check.
     */
    public static void openRobotDetail(Activity activity, String robotId, String groupId, Group group) {
        if (TextUtils.isEmpty(robotId)) return;
        String groupTitle = "";
        boolean groupAdmin = false;
        if (group != null) {
            groupTitle = !TextUtils.isEmpty(group.groupName) ? group.groupName : "";
            groupAdmin = group.isGroupManagerIsMe();
        }
        String url = Uri.parse("miniapp://imbu/group/robot.html")
                .buildUpon()
                .appendQueryParameter("groupId", groupId)
                .appendQueryParameter("groupName", groupTitle)
                .appendQueryParameter("groupAdmin", String.valueOf(groupAdmin))
                .appendQueryParameter("redirectToDetail", "true")
                .appendQueryParameter("robotId", robotId)
                .build()
                .toString();
        Logger.debug("tester", url);
        MiniAppRouter.open(activity, new MiniAppParams.Builder().appId("imbu").url(url));
    }

    private void loadPersonDetail(String personId) {
        // The person is read on an io thread and the header is bound on the main thread. The
        // emitted Object only signals completion.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                personDetail = PersonDao.getInstance().getPersonDetail(personId);
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object s) throws Exception {
                        bindGroupInfo(group, personDetail, personClickListener);
                    }
                });
    }

    private void stopVoiceRecord(boolean doSend) {
        subtitleView.setPressed(false);
        subtitleView.setText(R.string.auto_transfer_text);
        // Acts only while a recording timer exists, so a second call just resets the subtitle.
        if (timerTask != null || timer != null) {
            isLoading2.set(false);

            Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(100);

            hideRecordDialog();
            SystemClock.sleep(300);
            // Cancel stops the recorder without a result and drops it.
            if (!doSend) {
                voiceManager.stopRecord(false);
                voiceManager = null;
            } else {
                // Under one second, the item is cleared so the finish callback sends nothing, and
                // a too-short toast is shown.
                if (pendingSend.msgLen < 1) {
                    pendingSend = null;
                    voiceManager.stopRecord(false);
                    ToastUtils.showResource(MelvenixApplication.getAppContext(),  R.string.msg_audio_recorder_short);
                } else {
                    // Lengths of 58 and 59 are rounded up to 60.
                    if (pendingSend.msgLen == 59 || pendingSend.msgLen == 58) {
                        pendingSend.msgLen = 60;
                    }
                    voiceManager.stopRecord(true);
                }
            }
            // Focus is released and the manager dropped, so the next start fetches it again.
            if (audioManager != null) {
                audioManager.abandonAudioFocus(null);
                audioManager = null;
            }
            timerTask.cancel();
            timer.cancel();
            timer.purge();
            timerTask = null;
            timer = null;
            lastTypingTime = 0;
        }
    }

    private void checkPublicAccountTips() {
        if (group != null && group.isPublicAccount()
                && personDetail != null && personDetail.manager != 1) {
            // Only for that one account id, and only when the viewer's manager value is not 1, the
            // hint is replaced and bottom mode 3 is set.
            if (!TextUtils.isEmpty(personDetail.id) && personDetail.id.equals("XT-10000")) {
                inputController.setHint(getString(R.string.public_account_xt_10000_input_tips));
                setBottomMode(3);
            }
        }
    }

    /**
     * Requires a non-empty markBlocks whose first entry is non-null, because its length is read
     * without a check. Removes that first block's text from the front of content and returns the
     * rest. Copies of the other blocks are appended to resultBlocks, which is not cleared first.
     */
    public static String stripMarkedPrefix(String content, List<MarkBlock> markBlocks, List<MarkBlock> resultBlocks) {
        String result = content;
        int mbLen = markBlocks.get(0).getLength();
        // When content is shorter than the first block, it is returned whole, but the other blocks
        // are still shifted below.
        if (result != null && result.length() >= mbLen) {
            result = result.substring(mbLen);
        }

        // Blocks are copied so the caller's list and its objects keep their original offsets.
        List<MarkBlock> resultBlocks2 = new ArrayList<>(markBlocks.size());
        for (MarkBlock mb : markBlocks) {
            if (mb != null) {
                MarkBlock equalMb = new MarkBlock(mb);
                resultBlocks2.add(equalMb);
            }
        }
        // Drops the copy of the leading block, since its text was just cut off.
        resultBlocks2.remove(0);
        for (Iterator<MarkBlock> iterator = resultBlocks2.iterator(); iterator.hasNext(); ) {
            MarkBlock mb = iterator.next();
            if (mb != null) {
                // Shifts each block left by the cut length. A block that would start before zero
                // pointed into the removed prefix and is dropped. Example: "@Ann hi @Bob" with a
                // first block of length 5 gives "hi @Bob", and a block at 8 moves to 3.
                if (mb.getStart() - mbLen >= 0) mb.setStart(mb.getStart() - mbLen);
                else {
                    iterator.remove();
                }
            }
        }
        resultBlocks.addAll(resultBlocks2);
        return result;
    }

    private void sendTextMessage() {
        String text = inputEditText.getText().toString();

        List<MarkBlock> mbs = markBlocks;

        // When the text starts with a mark, the leading mention is cut and a shifted copy of the
        // blocks is sent. The markBlocks field keeps the offsets of the text still in the input.
        if (ImEventHub.startsWithMark(mbs)) {
            // 这里需要剔除多余的“@”
            List<MarkBlock> mbsCopy = new ArrayList<>();
            text = stripMarkedPrefix(text, mbs, mbsCopy);

            mbs = mbsCopy;
        }
        XTMessageDataHelper
                .sendTextMessage(this,
                        groupId,
                        publicId,
                        text,
                        ImEventHub.toJson(mbs));
    }

    // 打开原生文件选择框
    private void openFileSelector() {
        Intent intent = new Intent(this, MyFileActivity.class);
        intent.putExtra("selectFileMode", true);

        // 默认加签
        String showSign = "true";
        // Signing is turned off for one fixed user id and for ids ending in AvatarUtils.ID_SUFFIX.
        if (toUserId != null) {
            if (toUserId.equals("XT-0060b6fb-b5e9-4764-a36d-e3be66276586") || toUserId.endsWith(AvatarUtils.ID_SUFFIX)) {
                showSign = "false";
            }
        }

        // 外部群不加签
        if (showSign.equals("true")) {
            if (group != null && group.isExtGroup()) {
                showSign = "false";
            }
        }
        // The flag is kept as a string and only parsed into a boolean here.
        intent.putExtra("extra_show_secfile", Boolean.parseBoolean(showSign));

        startActivityForResult(intent, 4);
    }

    /**
     * 发送选择的文件
     */
    private void sendSelectedFiles(List<FileEntry> files) {
        try {
            // Null or empty lists, null entries and entries without a path are skipped.
            if (CollectionUtils.isEmpty(files))
                return;
            for (int i = 0; i < files.size(); i++) {
                FileEntry file = files.get(i);

                String extension;
                if (file != null) {
                    String path = file.getPath();
                    if (!TextUtils.isEmpty(path)) {
                        // Lowercased so "MP4" and "MOV" match. The extension alone does not
                        // decide; the metadata check below does.
                        extension = FilenameUtils.getExtension(path).toLowerCase();
                        if ("mp4".equals(extension) || "mov".equals(extension)) {
                            MediaMetadataRetriever retr = new MediaMetadataRetriever();
                            VideoFile vf = null;
                            try {
                                retr.setDataSource(path);
                                String ext = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
                                // Only files whose metadata MIME type is MP4 or QuickTime become
                                // videos. Others with those extensions, or files the retriever
                                // rejects, are sent as plain files.
                                if ("video/mp4".equals(ext) || "video/quicktime".equals(ext)) {
                                    vf = new VideoFile();
                                    String length = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                                    long videoDuration = 0;
                                    try {
                                        // An unreadable duration leaves 0.
                                        videoDuration = Long.parseLong(length);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    vf.setLocalId(-1);
                                    vf.setVideoThumbId(-1);
                                    vf.setPath(path);
                                    vf.setDuration(videoDuration);
                                    vf.setSize(file.getSize());
                                }
                            } catch (IllegalArgumentException ex) {
                                ex.printStackTrace();
                            } finally {
                                // Released in finally so the retriever is freed even when
                                // setDataSource throws.
                                retr.release();
                            }
                            if (vf != null) {
                                final VideoFile videoCopy = vf;
                                // Each send runs as its own task on the ImSdkUtils executor, so
                                // order across files depends on that executor.
                                ImSdkUtils.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendVideoMessage(videoCopy, false);
                                    }
                                });
                            } else
                                ImSdkUtils.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendFileMessage(path, false);
                                    }
                                });
                        } else {
                            // An image needs both an image extension and content FileOpenHelper
                            // accepts as an image. Anything else goes as a file.
                            if (FileOpenHelper.isImageType(extension) && FileOpenHelper.isImageFile(path)) {//只处理图片文件
                                ImSdkUtils.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendImageMessage(path, false, null);
                                    }
                                });
                            } else {
                                ImSdkUtils.getExecutor().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        sendFileMessage(path, false);
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    private void resetInputBackground() {
        // Does nothing unless the important style is on. Otherwise it restores the normal
        // background and clears the hint.
        if (important) {
            important = false;
            inputBarLayout.setBackgroundResource(R.drawable.bg_messge_bottom_box_normal);
            inputController.setHint("");
        }
    }
}
