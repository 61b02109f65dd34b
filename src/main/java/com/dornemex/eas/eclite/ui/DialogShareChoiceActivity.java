/*
 * Turns a share request from another screen into a chat message and lets the user pick where it
 * goes. Parameters come from intent extras, with URI query parameters filling some blank ones.
 * buildShareMessage creates a SendMessageItem for the share type. dispatchShare then either sends
 * a preselected red-packet share directly, opens the forward dialog, or opens the create-group
 * flow when several person ids arrive without a group id. The message is built once without the
 * light-app callback request to show the dialog, and rebuilt in the background with that request
 * just before sendShareMessage sends it. That method then finishes the activity and broadcasts
 * finish intents.
 */
package com.dornemex.eas.eclite.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import bo.ForwardTarget;
import bo.ShareMessageSender;

import cb.PersonSelectCache;
import common.ResourceUtils;
import common.StringUtils;
import common.ToastUtils;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.domain.ExclusiveRedPacketPerson;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.ShareConstants;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.ten.cyzj.R;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.chat.entity.MsgContents;
import com.galvonex.im.forward.ForwardDialog;
import com.galvonex.im.forward.ForwardDialogs;
import com.galvonex.im.group.CreateGroupActivity;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.XTLightAppRequest;
import com.galvonex.utils.AsyncRunner;
import com.galvonex.utils.ExtUserChecker;

import digest.Md5Utils;



import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import util.Base64Utils;


import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.TeamConfig;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import un.MessageBuilder;

public class DialogShareChoiceActivity extends BaseFragmentActivity {

    private String shareType;
    private String appId;
    private String appName;
    private String title;
    private String content;

    /**
     * Base64 thumbnail from the caller; prepareThumbData decodes it into imageBytes, and
     * buildNewsMessage also puts the raw text into the message JSON.
     */
    private String thumbData;
    private String thumbUrl;

    private String webpageUrl;
    private String text;
    /**
     * Base64 image text, possibly a data URI; when it is empty, imageDataFile is used as the image
     * path instead.
     */
    private String imageData;
    private String imageDataFile;
    private byte[] imageBytes;

    private File imageFile;
    private String imageFileName;

    /**
     * Used as the message content for light-app shares, in place of content.
     */
    private String cellContent;
    /**
     * When non-empty for light-app, red-packet, mini-program or card shares, this URL is requested
     * just before sending; for light apps its result is appended to the webpage URL.
     */
    private String callbackUrl;
    private String lightAppId;

    private String unreadMonitor;
    private boolean toChat;
    /**
     * A preselected group; when set it is the forward target, red-packet shares skip the dialog,
     * and sending also broadcasts the webview finish intent.
     */
    private String selectedGroupId;
    Group currentGroup = null;
    private String subAppId;
    private String originalEid;

    private String userId;
    /**
     * 群组id
     */
    String groupId;
    /**
     * One entry becomes the single-chat userId; two or more require creating a group first.
     */
    private String[] personIdArray;
    /**
     * Package-private because CreateGroupCallback reads it for the creation request.
     */
    String groupClass;
    private String theme;
    /**
     * Defaults to an empty string, which is written into the news message JSON when no extra
     * overrides it.
     */
    private String extUserId = "";

    private String redpkgExtType; // 红包拓展参数

    private List<ExclusiveRedPacketPerson> redPacketUsers;

    private String redpkgTemplateId;

    private boolean hasSelectedPerson;

    private String primaryContent;
    /**
     * Bundle.getInt returns 0 when the key is absent, and buildNewsMessage skips only -1, so a
     * missing key still writes customStyle 0.
     */
    private int customStyle;
    private String contentUrl;

    /**
     * Package-private reference used by the helper callbacks to show toasts against this activity.
     */
    Activity activity = this;
    /**
     * Set only by requestLightApp; null means no callback request ran, which checkSendable treats
     * as success.
     */
    private Response<String> shareResponse;
    private List<PersonDetail> persons = new ArrayList<>();

    /**
     * Weak reference to the dialog now shown; read for @ mentions, activity results and the leave
     * message, and the dialog is not kept alive by it.
     */
    private WeakReference<ForwardDialog> forwardDialogRef;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    private Uri intentData;
    private Bundle extras;

    /**
     * Rebuilt by each buildShareMessage call; null at any check stops the flow and finishes the
     * activity.
     */
    private SendMessageItem sendMessageItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView adds content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.share_dialog_choice);

        processShareIntent();
    }

    /**
     * 处理分享 intent
     */
    @SuppressLint("CheckResult")
    private void processShareIntent() {
        // All fields are filled here before any share type is examined.
        readIntentExtras(getIntent());

        //判断是不是轻应用
        boolean isLightApps = ShareConstants.ShareTypes.LIGHT_APP.value()
                .equals(shareType);
        //groupId 为空时按 userId 查找对应会话
        if (StringUtils.isEmpty(groupId)) {
            // If no cached conversation is found, dispatchShare routes by personIdArray or userId
            // instead.
            String uid = Cache.getGroupIdByUserId(userId);
            groupId = uid;
        }
        // A share type that matches none of these branches, including a missing one, dispatches
        // nothing.
        if (ShareConstants.ShareTypes.NEWS.value().equals(shareType)
                || isLightApps
                || ShareConstants.ShareTypes.REDPACKET.value().equals(shareType)
                || ShareConstants.ShareTypes.MINIPROGRAM.value().equals(shareType)
                || ShareConstants.ShareTypes.CARD.value().equals(shareType)) {
            // 图文、轻应用、红包、小程序、卡片分享
            //转发选择
            prepareThumbData();
            dispatchShare();
        } else if (ShareConstants.ShareTypes.TEXT.value().equals(shareType)) {
            // 文本分享
            validateText();
            //转发选择
            dispatchShare();
        } else if (ShareConstants.ShareTypes.IMAGE.value().equals(shareType)) {
            // 图片分享
            Observable.create(new ObservableOnSubscribe<Object>() {
                @Override
                public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                    // Decoding the image and writing the cache file run on an io thread;
                    // dispatchShare then runs on the main thread because it shows dialogs.
                    prepareImage();
                    // The emitted value is ignored; it only tells the consumer that preparation
                    // finished.
                    emitter.onNext("");
                    emitter.onComplete();
                }
            })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object result) throws Exception {
                            dispatchShare();
                        }
                    });

        }
    }

    private void readIntentExtras(Intent intent) {
        // A null intent leaves every field at its default.
        if (intent == null) {
            return;
        }
        extras = intent.getExtras();

        if (extras != null) {
            shareType = extras.getString("shareType");
            appId = extras.getString("appId");
            appName = extras.getString("appName");
            title = extras.getString("title");
            content = extras.getString("content");
            thumbData = extras.getString("thumbData");
            thumbUrl = extras.getString("thumbUrl");
            webpageUrl = extras.getString("webpageUrl");

            text = extras.getString("text");

            imageData = extras.getString("imageData");
            imageDataFile = extras.getString("imageDataFile");
            cellContent = extras.getString("cellContent");
            callbackUrl = extras.getString("callbackUrl");
            lightAppId = extras.getString("lightAppId");

            userId = extras.getString("userId");
            toChat = extras.getBoolean("toChat", false);
            subAppId = extras.getString("subAppId");
            originalEid = extras.getString("originalEid");

            String selectedPersonId = extras.getString("selectedPersonId");

            // A selected person counts as a selection for isRedPacketShare and becomes the
            // single-chat target when no userId extra is given.
            if (!TextUtils.isEmpty(selectedPersonId)) {
                hasSelectedPerson = true;
            }

            if (userId == null) {
                userId = selectedPersonId;
            }
            groupId = extras.getString("groupId");
            personIdArray = extras.getStringArray("personIdArray");
            // Takes the person list handed over through the shared cache, then clears the cache;
            // this happens only when extras exist.
            persons = PersonSelectCache.getInstance().getPersons();
            PersonSelectCache.getInstance().setPersons(null);
            theme = extras.getString("theme");

            this.unreadMonitor = extras.getString("unreadMonitor");
            this.selectedGroupId = extras.getString("selectedGroupId");
            this.extUserId = extras.getString("extUserId", "");
            // The extra must be an ArrayList of ExclusiveRedPacketPerson; any other Serializable
            // type throws ClassCastException at this cast.
            redPacketUsers = (ArrayList<ExclusiveRedPacketPerson>) extras.getSerializable("users");

            redpkgExtType = extras.getString("redpkgExtType");
            groupClass = extras.getString("groupClass");
            redpkgTemplateId = extras.getString("redpkgTemplateId");

            primaryContent = extras.getString("primaryContent");
            customStyle = extras.getInt("customStyle");
            contentUrl = extras.getString("contentUrl");
        }
        // Query parameters only fill fields the extras left blank, so extras win; only these seven
        // fields have a URI fallback.
        intentData = intent.getData();
        if (intentData != null) {
            if (StringUtils.isBlank(shareType)) {
                shareType = intentData.getQueryParameter("shareType");
            }
            if (StringUtils.isBlank(appId)) {
                appId = intentData.getQueryParameter("appId");
            }
            if (StringUtils.isBlank(appName)) {
                appName = intentData.getQueryParameter("appName");
            }
            if (StringUtils.isBlank(title)) {
                title = intentData.getQueryParameter("title");
            }
            if (StringUtils.isBlank(content)) {
                content = intentData.getQueryParameter("content");
            }
            if (StringUtils.isBlank(thumbData)) {
                thumbData = intentData.getQueryParameter("thumbData");
            }
            if (StringUtils.isBlank(webpageUrl)) {
                webpageUrl = intentData.getQueryParameter("webpageUrl");
            }
        }
    }

    public void validateText() {
        // finish() does not return control to the caller early; processShareIntent still calls
        // dispatchShare after this.
        if (StringUtils.isEmpty(text)) {
            ResourceUtils.error("error:text is null");
            finish();
        }
    }

    public void prepareImage() {
        // imageData takes precedence; imageDataFile is consulted only when imageData is empty.
        if (TextUtils.isEmpty(imageData)) {
            //imageData为空则看是否存在imageFile
            if (!TextUtils.isEmpty(imageDataFile)) {
                imageFile = new File(imageDataFile);//指定的文件路径
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
        } else {
            // For a data URI such as data:image/png;base64,AAAA, only the text after the first
            // comma (AAAA) is kept.
            if (imageData.startsWith("data:")) {
                imageData = imageData.substring(imageData.indexOf(",") + 1,
                        imageData.length());
            }
            byte[] imgBytes = Base64Utils.decode(imageData);

            imageBytes = imgBytes;

            ImageUitls.ImageStatus imageFormat = ImageUitls.ImageStatus.IMAGEDATA;
            // The file name is the MD5 of the base64 text, so identical images map to one cache
            // file, and an existing file is reused without rewriting.
            imageFileName = Md5Utils.md5(imageData);

            try {
                // The extension is always .jpg whatever the image format, and buildImageMessage
                // later reads "jpg" back from this path.
                imageFile = new File(ImageUitls.Paths.imageCacheDir + imageFileName
                        + ".jpg");
                if (!imageFile.exists()) {
                    FileUtils.writeByteArrayToFile(imageFile, imageBytes);
                }
            } catch (IOException e) {
                // If the write fails, imageFile points at a missing file; buildImageMessage then
                // returns null and dispatchShare finishes the activity.
                e.printStackTrace();
            }
        }
    }


    public void prepareThumbData() {
        // The decoded thumbnail goes into imageBytes, which only buildImageMessage reads; a decode
        // error is logged and leaves imageBytes unchanged.
        if (StringUtils.isEmpty(thumbData) == false) {
            try {
                byte[] imgBytes = Base64Utils.decode(thumbData);
                imageBytes = imgBytes;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private boolean isRedPacketShare() {
        // True only for red-packet shares that already name a group or a person; those are sent
        // without the forward dialog.
        boolean bGroupRedPacket = !TextUtils.isEmpty(selectedGroupId) || hasSelectedPerson;
        boolean type = ShareConstants.ShareTypes.REDPACKET.value().equals(shareType);
        return (bGroupRedPacket && type);
    }

    /**
     * 依据分享类型构建消息并选择转发方式
     */
    private void dispatchShare() {

        // Passing false skips the callback request on the UI thread, so light-app style messages
        // lack its result until the rebuild before sending.
        buildShareMessage(false);

        // Null here comes from buildImageMessage when no image file exists.
        if (sendMessageItem == null) {
            finish();
            return;
        }

        if (isRedPacketShare()) {
            //红包方式,点击后直接分享,无需转发
            sendToSelectedTarget();
            return;
        }

        // Person ids without a group id mean there is no conversation yet. For example,
        // personIdArray [a] sets userId to a and shows the forward dialog, while [a, b] opens the
        // create-group dialog.
        boolean requestNetwork = personIdArray != null && groupId == null;
        if (requestNetwork) {
            if (personIdArray.length == 1) {
                userId = personIdArray[0];
                showForwardDialog();
            } else {
                //多人时先建群
                showCreateGroupDialog();
            }
        } else {
            showForwardDialog();
        }
    }

    /**
     * 将自定义的转发消息内容发送到选择的会话列表
     */
    private void showForwardDialog() {
        // The dialog receives the built message and the toChat flag through this intent.
        Intent intent = new Intent();
        intent.putExtra("ShareMsg", sendMessageItem);
        intent.putExtra("toChat", toChat);

        List<ForwardTarget> turnSendableList = new ArrayList<>();
        ForwardDialog fDialog = null;

        // A preselected group takes priority; after forwarding, this branch also broadcasts two
        // finish intents to other screens.
        if (!TextUtils.isEmpty(selectedGroupId)/*用户有选择的群转发*/) {
            if (!TextUtils.isEmpty(selectedGroupId)) {
                Group selectedGroup = Cache.getGroup(selectedGroupId);
                if (selectedGroup != null) {
                    turnSendableList.add(selectedGroup);
                }
            } else if (TextUtils.isEmpty(userId)) {
                PersonDetail pd = PersonDao.getInstance().queryPerson(userId, false);
                if (pd != null) {
                    turnSendableList.add(pd);
                }
            }

            fDialog = ForwardDialogs.showForward(this, turnSendableList, intent,
                    1,
                    new ForwardDialog.ForwardCallback() {
                        @Override
                        public void onForwarded() {
                            finish();
                            MelvenixApplication.getAppContext().sendBroadcast(new Intent("please_finish_yourself"));
                            MelvenixApplication.getAppContext().sendBroadcast(new Intent("define_webview_finish"));
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
        } else/*普通的转发，走群转发或者单聊转发*/{
            // Without a preselected group, the cached group for groupId is the target; if it is
            // not cached, the person for userId is used instead.
            if (!TextUtils.isEmpty(groupId)) {
                Group group = Cache.getGroup(groupId);
                if (group != null) {
                    turnSendableList.add(group);
                } else {
                    if (!TextUtils.isEmpty(userId)) {
                        PersonDetail p1 = PersonDao.getInstance().queryPerson(userId, false);
                        if (p1 != null) {
                            turnSendableList.add(p1);
                        }
                    }
                }
            } else {
                if (!TextUtils.isEmpty(userId)) {
                    PersonDetail p1 = PersonDao.getInstance().queryPerson(userId, false);
                    if (p1 != null) {
                        turnSendableList.add(p1);
                    }
                }
            }

            fDialog = ForwardDialogs.showForward(this, turnSendableList, intent,
                    1,
                    new ForwardDialog.ForwardCallback() {

                        @Override
                        public void onForwarded() {
                            // Only red-packet messages (msgType 13, set in buildShareMessage)
                            // broadcast the webview finish intent here.
                            if (sendMessageItem.msgType == 13) {
                                MelvenixApplication.getAppContext()
                                        .sendBroadcast(new Intent("define_webview_finish"));
                            }
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
        }

        // With no dialog there is nothing for the user to confirm, so the activity closes.
        if (fDialog == null) {
            finish();
            return;
        }
        final ForwardDialog finalDialog = fDialog;
        forwardDialogRef = new WeakReference<>(finalDialog);
        finalDialog.setOnSendListener(new ForwardDialog.OnSendListener() {

            @Override
            public void onSend(final String content) {
                // Confirm, cancel and close are disabled before the background rebuild, so the
                // dialog cannot be confirmed or dismissed again while the message is rebuilt and
                // sent.
                View positiveView = finalDialog.getConfirmView();
                View negativeView = finalDialog.getCancelView();
                if (positiveView != null) {
                    positiveView.setEnabled(false);
                }
                if (negativeView != null) {
                    negativeView.setEnabled(false);
                }
                finalDialog.setCloseEnabled(false);
                AsyncRunner.run(new ObservableOnSubscribe<Object>() {
                    @Override
                    public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                        // Rebuilds with the callback request, whose network call returns its
                        // response directly, so it must run through AsyncRunner rather than on the
                        // UI thread.
                        buildShareMessage(true);
                        emitter.onNext(new Object());
                        emitter.onComplete();
                    }
                }, new Consumer<Object>() {
                    @Override
                    public void accept(Object result) throws Exception {
                        if (!checkSendable()) {
                            return;
                        }
                        // selectedGroupId wins over groupId; content is the leave message typed in
                        // the dialog.
                        sendShareMessage(null, !TextUtils.isEmpty(selectedGroupId) ? selectedGroupId : groupId, userId, content);
                    }
                });
            }
        });
    }

    /**
     * 发送分享消息到指定群组或人员
     */
    final void sendShareMessage(Group group, String groupId, String userId, String content) {
        // Sends exactly one message. An explicit group skips the lookup; otherwise groupId is
        // resolved from the cache, and userId is used only when groupId is empty. If nothing
        // resolves, send() is still called with an empty target list.
        final ShareMessageSender messageTask = new ShareMessageSender();
        messageTask.setToChat(toChat);
        messageTask.setActivity(activity);
        List<SendMessageItem> sendableList = new ArrayList<>();
        sendableList.add(sendMessageItem);
        messageTask.setMessages(sendableList, "");
        List<ForwardTarget> turnSendableList = new ArrayList<>();
        if (group != null) {
            turnSendableList.add(group);
        } else {
            if (!TextUtils.isEmpty(groupId)) {
                Group selectedGroup = Cache.getGroup(groupId);
                if (selectedGroup != null) {
                    turnSendableList.add(selectedGroup);
                }
            } else if (!TextUtils.isEmpty(userId)) {
                PersonDetail pd = PersonDao.getInstance().queryPerson(userId, false);
                if (pd != null) {
                    turnSendableList.add(pd);
                }
            }
        }
        messageTask.setTargets(turnSendableList);
        messageTask.setLeaveMessage(content, forwardDialogRef);
        messageTask.send();
        // The activity finishes and shows the success toast as soon as send() returns, without
        // waiting for any delivery result.
        finish();
        ToastUtils.show(MelvenixApplication.getAppContext(), MelvenixApplication.getAppContext().getString(R.string.share_dialog_success_tv_share_text));
        MelvenixApplication.getAppContext().sendBroadcast(new Intent("please_finish_yourself"));
        // The webview finish broadcast is sent when appId equals "10137" or when a group was
        // preselected.
        if (TextUtils.equals(DialogShareChoiceActivity.this.appId, "10137") || !TextUtils.isEmpty(selectedGroupId)) {
            MelvenixApplication.getAppContext().sendBroadcast(new Intent("define_webview_finish"));
        }
    }

    /**
     * 立即完成分享逻辑
     */
    private void sendToSelectedTarget() {
        // Used for red-packet shares with a preselected target. It rebuilds the message with the
        // callback request off the UI thread, then sends to selectedGroupId, or to userId when
        // that is empty, with no leave message.
        AsyncRunner.run(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                buildShareMessage(true);
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }, new Consumer<Object>() {
            @Override
            public void accept(Object result) throws Exception {
                if (!checkSendable()) {
                    return;
                }
                sendShareMessage(null, selectedGroupId, userId, null);
            }
        });
    }

    /**
     * 检查消息已构建且回调请求成功
     *
     * @return 是否可以发送
     */
    final boolean checkSendable() {
        // A null message means building failed; the activity is finished before the toast is
        // shown.
        if (sendMessageItem == null) {
            finish();
            ToastUtils.show(activity, getString(R.string.ext_533));
            return false;
        }
        // shareResponse stays null unless a callback request ran, so shares without a callbackUrl
        // always pass this check.
        if (shareResponse != null && !shareResponse.isSuccess()) {
            finish();
            ToastUtils.show(activity, shareResponse.getError().getErrorMessage());
            return false;
        }
        return true;
    }

    private void showCreateGroupDialog() {
        Intent intent = new Intent();
        intent.putExtra("ShareMsg", sendMessageItem);
        intent.putExtra("toChat", toChat);
        // Choosing to create a group opens the create-group screen with request code 2. The typed
        // message is stored under an extra keyed by this class's simple name, and onActivityResult
        // reads it back under the same key.
        ForwardDialog.OnCreateGroupListener lstener = new ForwardDialog.OnCreateGroupListener() {

            @Override
            public void onCreateGroup(String msg) {
                // personIdArray is non-null here because dispatchShare opens this dialog only when
                // it is.
                Intent intent = CreateGroupActivity.getCreateGroupIntent(DialogShareChoiceActivity.this, new ArrayList<>(Arrays.asList(personIdArray)), theme, persons);
                intent.putExtra(DialogShareChoiceActivity.this.getClass().getSimpleName() + ".extra_msg_content", msg);
                startActivityForResult(intent, 2);
            }
        };
        ForwardDialog.ForwardCallback l = new ForwardDialog.ForwardCallback() {

            @Override
            public void onCancel() {
                finish();
            }

            // Nothing happens here; the outcome arrives through onActivityResult with request code
            // 2.
            @Override
            public void onForwarded() {
            }
        };
        // The dialog gets no preset targets, only the selected persons.
        final ForwardDialog fDialog = ForwardDialogs.showForwardWithCreateGroup(this, null, intent, persons, 1, lstener, l);
        forwardDialogRef = new WeakReference<>(fDialog);
    }

    /**
     * Turns @ mentions from the dialog into the atUserIds parameter. An "at" block whose data is
     * "all" gives "all"; otherwise the unique ids are looked up as persons and their non-empty
     * oids are joined with commas. Example: blocks at:u1, at:u2, at:u1 give the set {u1, u2}; with
     * oids o1 and o2 the result is "o1,o2", in query order. It returns null when there are no
     * mentions or no oids.
     */
    private static String buildAtUserIds(List<MarkBlock> markBlocks, String groupId) {
        boolean atAll = false;
        Set<String> dataSet = null;
        if (markBlocks != null) {
            for (int i = 0; i < markBlocks.size(); ++i) {
                MarkBlock markBlock = markBlocks.get(i);
                if (markBlock != null && "at".equals(markBlock.getType())) {
                    String dt = markBlock.getData();
                    if (!TextUtils.isEmpty(dt)) {
                        if ("all".equals(dt)) {
                            atAll = true;
                            // Once "all" is found, the remaining blocks are ignored.
                            break;
                        } else {
                            if (dataSet == null) {
                                dataSet = new HashSet<>();
                            }
                            dataSet.add(dt);
                        }
                    }
                }
            }
        }

        final String atEveryOne = "all";

        String result = atEveryOne;
        if (!atAll) {
            result = null;
            if (dataSet != null && !dataSet.isEmpty()) {
                // The group id decides whether the lookup treats the persons as belonging to an
                // external group.
                List<PersonDetail> list = PersonDao.getInstance().queryPersons(new ArrayList<String>(dataSet), ExtUserChecker.isExtGroup(groupId), false);
                if (list != null) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < list.size(); ++i) {
                        PersonDetail personDetail = list.get(i);
                        if (personDetail != null && !TextUtils.isEmpty(personDetail.oid)) {
                            sb.append(personDetail.oid);
                            sb.append(",");
                        }
                    }
                    if (sb.length() > 0) {
                        // Drops the trailing comma: "o1,o2," becomes "o1,o2".
                        result = sb.substring(0, sb.length() - 1);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Performs the light-app callback request and returns its result text, or an empty string on
     * failure. The response is kept in shareResponse so checkSendable can stop the send.
     */
    private String requestLightApp() {
        String atUserIds = null;
        String targetPersonName = null;
        String targetPersonAvatar = null;
        // callbackUrl must be non-null; buildShareMessage calls this only when it is non-empty.
        // Spaces become %20, and other characters are left unchanged.
        callbackUrl = callbackUrl.replaceAll(" ", "%20");
        boolean isGroup = false;
        if (!TextUtils.isEmpty(groupId)) {
            Group g = Cache.getGroup(groupId);
            if (g != null) {
                isGroup = true;

                targetPersonName = g.groupName;
                targetPersonAvatar = g.headerUrl;

                // Mentions are collected only for groupType 2 while the forward dialog is showing.
                // For groupType 1 without a userId, the first participant becomes userId, so the
                // person lookup below fills the target fields.
                if (isGroup && g.groupType == 2) {
                    if (forwardDialogRef != null && forwardDialogRef.get() != null && forwardDialogRef.get().isShowing()) {
                        atUserIds = buildAtUserIds(forwardDialogRef.get().getMarkBlocks(), groupId);
                    }
                } else if (isGroup && g.groupType == 1 && TextUtils.isEmpty(userId)) {
                    if (!ResourceUtils.isEmpty(g.paticipantIds)) {
                        userId = g.paticipantIds.get(0);
                    }
                }
            }
        }
        String targetPersonOid = null;
        // When a person resolves, their oid, name and avatar replace the group's name and avatar.
        if (!TextUtils.isEmpty(userId)) {
            PersonDetail p1 = Cache.getPersonDetail(userId);
            if (p1 != null) {
                targetPersonOid = p1.oid;
                targetPersonName = p1.name;
                targetPersonAvatar = p1.photoUrl;
            }
        }

        XTLightAppRequest request = new XTLightAppRequest(callbackUrl, null);
        String groupType = null;
        Group g = Cache.getGroup(groupId);
        if (g != null) {
            groupType = String.valueOf(g.groupType);
        }
        // The user id is sent only when there is no group id; otherwise an empty string goes in
        // its place.
        request.setParams(TextUtils.isEmpty(groupId) ? userId : "", groupId, Me.get().open_eid, Me.get().oId, content,
                targetPersonName, targetPersonAvatar, atUserIds, groupType);
        request.setTargetOpenId(targetPersonOid);

        shareResponse = NetManager.getInstance().performRequest(request);
        return shareResponse.isSuccess() ? shareResponse.getResult() : "";
    }

    /**
     * Picks a builder from shareType and stores its result in sendMessageItem; an unmatched type
     * leaves the previous value.
     */
    private void buildShareMessage(boolean fetchCallbackResource) {
        boolean isLightApp = ShareConstants.ShareTypes.LIGHT_APP.value().equals(shareType);
        if (isLightApp || ShareConstants.ShareTypes.REDPACKET.value().equals(shareType)
                || ShareConstants.ShareTypes.MINIPROGRAM.value().equals(shareType)
                || ShareConstants.ShareTypes.CARD.value().equals(shareType)
        ) {
            // Light apps keep 7; red packets get 13, mini programs 22 and cards 25.
            // buildNewsMessage and showForwardDialog branch on these same values.
            int msgType = 7;
            if (!TextUtils.equals(ShareConstants.ShareTypes.LIGHT_APP.value(), shareType)) {
                if (TextUtils.equals(ShareConstants.ShareTypes.REDPACKET.value(), shareType)) {
                    msgType = 13;
                } else if (TextUtils.equals(ShareConstants.ShareTypes.MINIPROGRAM.value(), shareType)) {
                    msgType = 22;
                } else if (TextUtils.equals(ShareConstants.ShareTypes.CARD.value(), shareType)) {
                    msgType = 25;
                }
            }

            String extraInfo = "";
            if (!TextUtils.isEmpty(callbackUrl)) {
                // With fetchCallbackResource false, the request is skipped and extraInfo stays
                // empty.
                extraInfo = fetchCallbackResource ? requestLightApp() : "";
            }
            sendMessageItem = buildNewsMessage(extraInfo, msgType);
        } else if (ShareConstants.ShareTypes.NEWS.value().equals(shareType)) {
            sendMessageItem = buildNewsMessage("", 7);
        } else if (ShareConstants.ShareTypes.TEXT.value().equals(shareType)) {
            sendMessageItem = buildTextMessage();
        } else if (ShareConstants.ShareTypes.IMAGE.value().equals(shareType)) {
            sendMessageItem = buildImageMessage();
        }
    }

    public SendMessageItem buildImageMessage() {
        // The field is assigned at once, so a failed build still replaces the previous message
        // until null is returned.
        sendMessageItem = new SendMessageItem();
        JSONObject obj = new JSONObject();
        try {
            sendMessageItem.groupId = groupId;
            sendMessageItem.toUserId = userId;

            // The decoded bytes' length is used first; it is overwritten below by the file length
            // whenever the file exists.
            if (imageBytes != null) {
                sendMessageItem.msgLen = imageBytes.length;
            } else if (imageFile != null) {
                sendMessageItem.msgLen = (int) imageFile.length();
            }


            sendMessageItem.msgType = 4;
            sendMessageItem.content = sendMessageItem.msgId;
            sendMessageItem.content = MsgContents.IMAGE;

            sendMessageItem.traceless = false;
            // Only an existing file produces a message; otherwise this returns null, which makes
            // dispatchShare or checkSendable finish the activity.
            if (imageFile != null && imageFile.exists()) {
                sendMessageItem.localPath = imageFile.getPath();
                File f = new File(sendMessageItem.localPath);
                sendMessageItem.msgLen = Integer.parseInt(f.length() + "");
                if (!TextUtils.isEmpty(sendMessageItem.localPath) && sendMessageItem.localPath.contains(".")) {
                    // The extension is the text after the last dot in the whole path, for example
                    // "jpg" for cache/ab12.jpg.
                    String[] tempArray = sendMessageItem.localPath.split("\\.");
                    sendMessageItem.ext = tempArray[tempArray.length - 1];
                }
                sendMessageItem.isGif = 0;
                sendMessageItem.getBundle().putBoolean("isOriginImage", true);
                obj.put("isEncrypted", false);
                obj.put("sendOriginImg", true);
                obj.put("ext", sendMessageItem.ext);
                obj.put("msgType", 4);
                obj.put("oriPath", sendMessageItem.localPath);
                obj.put("ftype", 1);
                sendMessageItem.param = obj.toString();
                // The item returned by buildSendMessageItemParam replaces the field and is also
                // the return value.
                return sendMessageItem = SendMessageItem.buildSendMessageItemParam(sendMessageItem, false, true);
            } else {
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public SendMessageItem buildTextMessage() {
        sendMessageItem = new SendMessageItem();
        JSONObject obj = new JSONObject();
        try {
            // The placeholder app id "_android_fake_app_id" is never written into the message
            // params.
            if (!"_android_fake_app_id".equals(appId)) {
                obj.put("appId", appId);
            }
            sendMessageItem.msgType = 2;
            sendMessageItem.groupId = groupId;
            sendMessageItem.content = text;
            sendMessageItem.toUserId = userId;
            sendMessageItem.param = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The item is returned even if the JSON write failed; param is then left unset.
        return sendMessageItem;
    }

    private SendMessageItem buildNewsMessage(String extraInfo, int msgType) {
        sendMessageItem = new SendMessageItem();
        JSONObject obj = new JSONObject();
        try {
            obj.put("title", title);
            obj.put("thumbData", thumbData);
            if (!"_android_fake_app_id".equals(appId)) {
                obj.put("appId", appId);
            }
            obj.put("appName", appName);
            obj.put("unreadMonitor", unreadMonitor);
            String atWeiBoUserTitle = "";
            // Light apps add thumbUrl and pubAccId, extend the webpage URL with the callback
            // result, and use cellContent as content.
            if (ShareConstants.ShareTypes.LIGHT_APP.value().equals(shareType)) {
                if (!TextUtils.isEmpty(thumbUrl)) {
                    obj.put("thumbUrl", thumbUrl);
                }
                if (!"_android_fake_app_id".equals(appId)) {
                    obj.put("pubAccId", appId);
                }
                String url = webpageUrl;
                // Joins the callback result onto the URL. With result x=1: page becomes page?x=1,
                // page? becomes page?x=1, and page?y=2 becomes page?y=2&x=1. webpageUrl must be
                // non-null when extraInfo is non-empty.
                if (!TextUtils.isEmpty(extraInfo)) {
                    if (url.contains("?")) {
                        if (url.endsWith("?")) {
                            url += extraInfo;
                        } else {
                            url += "&" + extraInfo;
                        }
                    } else {
                        url += "?" + extraInfo;
                    }
                }
                obj.put("webpageUrl", url);

                obj.put("content", cellContent);
                obj.put("lightAppId", lightAppId);
            } else {
                obj.put("webpageUrl", webpageUrl);
                obj.put("content", content);

                // Each red-packet user goes into the users array, and their name is appended as "
                // @name" to the title formatted from ext_534; that string later becomes the
                // red-packet message content.
                if (redPacketUsers != null) {
                    atWeiBoUserTitle = String.format(getString(R.string.ext_534), title);
                    JSONArray usersJon = new JSONArray();
                    for (int i = 0; i < redPacketUsers.size(); i++) {
                        JSONObject userJson = new JSONObject();
                        userJson.put("avatarUrl", redPacketUsers.get(i).avatarUrl);
                        userJson.put("wbUseId", redPacketUsers.get(i).wbUseId);
                        userJson.put("name", redPacketUsers.get(i).name);
                        usersJon.put(i, userJson);
                        atWeiBoUserTitle += " @" + redPacketUsers.get(i).name;
                    }
                    obj.put("users", usersJon);
                }
                if (redpkgExtType != null) {
                    obj.put("redpkgExtType", redpkgExtType);
                }
            }
            if (ShareConstants.ShareTypes.MINIPROGRAM.value().equals(shareType)) {
                if (!TextUtils.isEmpty(thumbUrl)) {
                    obj.put("thumbUrl", thumbUrl);
                }
            }
            if (ShareConstants.ShareTypes.CARD.value().equals(shareType)) {
                if (!TextUtils.isEmpty(thumbUrl)) {
                    // Card thumbUrl must hold a JSON object; otherwise the JSONException ends the
                    // try before msgType and content are set, and the item keeps its defaults.
                    JSONObject object = new JSONObject(thumbUrl);
                    obj.put("onlyTo", object.optJSONArray("onlyTo"));
                    // notifyToAll takes precedence over notifyTo; both set notifyType 1.
                    if (object.has("notifyToAll") && object.optBoolean("notifyToAll")) {
                        obj.put("notifyToAll", true);
                        obj.put("notifyType", 1);
                    } else if (null != object.optJSONArray("notifyTo")) {
                        obj.put("notifyTo", object.optJSONArray("notifyTo"));
                        obj.put("notifyType", 1);
                    }
                    // Routing keys are lifted to the top level and removed from the card object
                    // before it is nested as interactiveCard.
                    object.remove("onlyTo");
                    object.remove("notifyTo");
                    object.remove("notifyToAll");
                    obj.put("interactiveCard", object);
                }
            }

            if (primaryContent != null && primaryContent.length() > 0) {
                obj.put("primaryContent", primaryContent);
            }

            if (contentUrl != null && contentUrl.length() > 0) {
                obj.put("contentUrl", contentUrl);
            }

            // A missing extra reads as 0, so customStyle is written unless the caller passed -1.
            if (customStyle != -1) {
                obj.put("customStyle", customStyle);
            }

            if (!TextUtils.isEmpty(redpkgTemplateId))
                obj.put("redpkgTemplateId", redpkgTemplateId);

            obj.put("extUserId", this.extUserId);

            sendMessageItem.msgType = msgType;
            if (msgType == 25) {
                sendMessageItem.content = "[" + getString(R.string.interactive_card_msg) + "]" + title;
            } else if (msgType == 22) {
                sendMessageItem.content = "[" + getString(R.string.mini_program) + "]" + title;
            }else if(msgType ==  13){
                // Red-packet content is the @ user title when users were given, otherwise title
                // formatted through ext_535.
                sendMessageItem.content = TextUtils.isEmpty(atWeiBoUserTitle) ? String.format(getString(R.string.ext_535), title) : atWeiBoUserTitle;
            } else {
                sendMessageItem.content = title;
            }
            sendMessageItem.groupId = groupId;
            sendMessageItem.toUserId = userId;

            obj.put("subAppId", subAppId);
            obj.put("originalEid", originalEid);

            sendMessageItem.param = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return sendMessageItem;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request code 1 are handed to the forward dialog, but only while it is
        // showing.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            if (forwardDialogRef != null && forwardDialogRef.get() != null && forwardDialogRef.get().isShowing()) {
                forwardDialogRef.get().handleResult(data);
            }
        } else if (requestCode == 2) {
            // Request code 2 comes from the create-group screen; a cancelled result or missing
            // data finishes the activity.
            if (resultCode == RESULT_OK && data != null) {
                int resultType = data.getIntExtra("resultType", -1);
                // Reads back the leave message stored under the key written in
                // showCreateGroupDialog.
                final String content = data.getStringExtra(getClass().getSimpleName() + ".extra_msg_content");
                // resultType 3 or 4 returns group settings, so the group is created through
                // CreateGroupCallback; 2 returns a ready Group that is sent to directly. Any other
                // value does nothing and leaves the activity open.
                if (resultType == 3 || resultType == 4) {
                    ArrayList<String> personIds = data.getStringArrayListExtra("personIds");
                    String groupName = data.getStringExtra("groupName");
                    String classifyId = data.getStringExtra("groupClassifyId");
                    String headerId = data.getStringExtra("customHeaderId");
                    boolean onlyManagerAtAll = data.getBooleanExtra("onlyManagerAtAll",
                            MessageBuilder.isOnlyManagerAtAll());
                    boolean allowNewMemberViewHistory = data.getBooleanExtra("allowNewMemberViewHistory",
                            true);
                    boolean isSaleExt = false;
                    // Example: with the setting "u1_ext,u2_ext" and current user u2, "u2_ext"
                    // matches, so isSaleExt becomes true and the group class is sent.
                    if (TextUtils.equals(groupClass, "sale")) {
                        String crmUserIdExt = TeamConfig.getStringSetting("V8_CRM_UserExtId");
                        if (!StringUtils.isEmpty(crmUserIdExt)) {
                            String[] crmUserIdExtArray = crmUserIdExt.split(",");
                            for (int i = 0; i < crmUserIdExtArray.length; i++) {
                                if (TextUtils.equals(Me.get().userId + "_ext", crmUserIdExtArray[i])) {
                                    isSaleExt = true;
                                }
                            }
                        }
                    }
                    // The message is rebuilt with the callback request first; CreateGroupCallback
                    // then checks it and sends the creation request.
                    AsyncRunner.run(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                            buildShareMessage(true);
                            emitter.onNext(new Object());
                            emitter.onComplete();
                        }
                    }, new CreateGroupCallback(this, content, groupName, personIds, classifyId, headerId,
                            onlyManagerAtAll, allowNewMemberViewHistory, isSaleExt));
                } else if (resultType == 2) {
                    Group group = (Group) data.getSerializableExtra("group");
                    currentGroup = group;
                    groupId = group.groupId;
                    AsyncRunner.run(new ObservableOnSubscribe<Object>() {
                        @Override
                        public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                            buildShareMessage(true);
                            emitter.onNext(new Object());
                            emitter.onComplete();
                        }
                    }, new Consumer<Object>() {
                        @Override
                        public void accept(Object result) throws Exception {
                            if (!checkSendable()) {
                                return;
                            }
                            sendShareMessage(group, null, null, content);
                        }
                    });
                }
            } else {
                finish();
            }
        }
    }
}
