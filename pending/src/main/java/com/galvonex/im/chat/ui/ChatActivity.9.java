package com.galvonex.im.chat.ui;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import androidx.core.content.ContextCompat;

import common.ActivityUtils2;
import common.DpUtils;
import common.ResourceUtils;
import common.StringUtils;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.domain.ImageUrl;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.ten.cyzj.R;
import com.galvonex.domain.ChatBannerBean;
import com.galvonex.im.ImChatCallback;
import com.galvonex.im.ImEventHub;
import com.galvonex.im.ImMessageListener;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.utils.BackgroundRunner;
import com.galvonex.utils.StoragePaths;
import com.galvonex.utils.WatermarkHelper;

import apps.AppListEvent;
import app.contacts.callback.ChatEventListener;
import calmevex.CardActionListener;
import card.CardInfo;
import calmevex.CardViewInfo;
import calmevex.ChatViewCallback;
import chatgroup.GroupChangeEvent;
import feature.FeatureSwitch;
import image.PhotoEditor;
import input.InputPanel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import logging.Logger;
import message.MessageBuilder;
import msgevent.CompensateWholeMsgChgEvent;
import msgevent.ConcernRuleChangeEvent;
import org.apache.commons.collections.map.LRUMap;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import page.PageLifecycleListener;
import popup.ChatPopupWindow;
import app.prefs.TeamConfig;
import share.ShareController;
import app.util.ImSdkUtils;
import wrapper.ChatWrapper;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity implements PageLifecycleListener,
        ChatEventListener,
        ImEventHub.ImEventListener,
        ImMessageListener,
        ImChatCallback,
        ChatViewCallback,
        CardActionListener {
    String groupId;
    String publicId;
    String toUserId;

    Group group;
    private List<PersonDetail> personDetails;
    PersonDetail personDetail;
    private String groupName;
    public PopupWindow popupWindow;
    private ChatPopupWindow extraPopupWindow;
    ChatViewModel viewModel;
    public ChatWrapper chatWrapper;
    private GroupChangeEvent groupChangeEvent;
    private ShareController shareController;
    private boolean isActive = false;
    private SendMessageItem draftMessage = null;
    private boolean hasNewData = false;
    private boolean isFirstLoad = true;
    private String contactId;
    private boolean hasAnnouncement;
    private boolean hasNewAnnouncement;
    /**
     * Keeps at most 20 entries and evicts the least recently used one.
     */
    private Map<String, CardViewInfo> audioCache = new LRUMap(20);
    private ChatBannerBean announcement;    //公告
    private ChatBannerBean banner;    //待办
    public EditText inputEditText;
    private int currentMode = -1;
    private int listOffset;
    private String capturePath = "";
    private LinearLayout bottomLayout;
    private InputPanel inputPanel;

    private ViewGroup contentContainer;
    private ViewGroup backgroundLayout;
    private Handler uiHandler = null;
    private ImageView avatarView;
    private String locationName = "";
    private String inputCache = "";
    /**
     * Stays 0.0 until a location result (request 30) sets it.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;

    @Override
    public void onCardAction(String unikey, int position, int statusCode, Object data, String error) {
        if (chatWrapper == null) {
            return;
        }

        int reqPos = -1;
        RecMessageItem[] items = new RecMessageItem[1];

        Logger.info("yzj-im-cardbindlogic", String.format(Locale.US, "updateByMsgIdAndPosHint, msgId=%s, posHint=%d, payloadType=%d, reason=%s", unikey, position, statusCode, error));

        // The lookup fills items[0] with the matching message and returns its list position. The
        // position is -1 when nothing matches, and items[0] then stays null.
        reqPos = chatWrapper.findByMsgIdAndPosHint(unikey, position, items);

        //更新消息数据源，卡片数据数据
        if (statusCode == 0 && items[0] != null && data != null) {
            CardInfo newCardInfo = (CardInfo) data;

            Logger.info("yzj-im-cardbindlogic", String.format(Locale.US, "updateByMsgIdAndPosHint, newCardInfo=%s", newCardInfo));

            InteractiveCardMsgEntity interactiveCardMsgEntity = (InteractiveCardMsgEntity) items[0];
            // An empty cardJson keeps the stored card and its update time. needUpdate is copied
            // every time.
            if (!TextUtils.isEmpty(newCardInfo.cardJson)) {
                interactiveCardMsgEntity.setCardJson(newCardInfo.cardJson);
                interactiveCardMsgEntity.setCardJsonUpdateTime(newCardInfo.cardJsonUpdateTime);
            }
            interactiveCardMsgEntity.setNeedUpdate(newCardInfo.needUpdate);

        }

        // The row is redrawn whenever the position lies inside the list, even when the status was
        // not 0.
        if (reqPos >= 0 && reqPos < chatWrapper.messages.size()) {
            chatWrapper.notifyItemAt(reqPos);
        }
    }

    /**
     * Returns false while no group is loaded.
     */
    public boolean isChatNormal(){
        return group != null && group.isChatNormal();
    }

    public void refreshItem(RecMessageItem item) {
        viewModel.refreshMessage(item);
    }

    public void sendEmojiFile(String name, String fileId, String re) {
        // A null name or file id sends nothing.
        if (fileId == null || name == null)
            return;
        SendMessageItem sendItem = new SendMessageItem();
        JSONObject jsObj;
        String itemName = "[" + name + "]";
        // The "size" sent is random, from 20 to 24 KiB. For example, nextInt giving 3 yields (3 +
        // 20) * 1024 = 23552.
        String url = "" + (new Random().nextInt(5) + 20) * 1024;
        // Seconds since the epoch. The same value is used for both "mtime" and "uploadDate".
        String localPath = "" + System.currentTimeMillis() / 1000;
        try {
            sendItem.msgType = 8;
            jsObj = new JSONObject();
            jsObj.put("name", itemName);
            jsObj.put("ext", "png");
            jsObj.put("size", url);
            jsObj.put("file_id", fileId);
            jsObj.put("mtime", localPath);
            jsObj.put("emojiType", "original");
            jsObj.put("ftype", 2);
            jsObj.put("uploadDate", localPath);
            sendItem.groupId = groupId;
            sendItem.toUserId = toUserId;
            // Length of the bracketed name. For example, "smile" becomes "[smile]", which is 7.
            sendItem.msgLen = Integer.parseInt("" + itemName.length());
            sendItem.content = "[" + re + "]";
            sendItem.param = jsObj.toString();

            sendMessage(sendItem);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearBanner(String type) {
        // Only "NOTICE" and "WORKFLOW" are handled. Any other type leaves both banners in place.
        if (TextUtils.equals(type, "NOTICE")) {
            announcement = null;
        } else if (TextUtils.equals(type, "WORKFLOW")) {
            banner = null;
        }

    }

    @Override
    public void showBanner(ChatBannerBean bannerBean, boolean immediately) {
        // A banner is shown only for an enabled group of type 2. Both flags are cleared
        // afterwards, so one banner is shown at most once per flag.
        if (group != null && group.isEnable() && group.groupType == 2) {
            if (immediately) {
                showAnnouncementPopup(bannerBean);
            } else {
                if (hasAnnouncement) {
                    showAnnouncementDialog(bannerBean);
                } else if (hasNewAnnouncement) {
                    showAnnouncementPopup(bannerBean);
                }
            }
            hasAnnouncement = false;
            hasNewAnnouncement = false;
        }

        // The banner is stored even when it was not shown.
        announcement = bannerBean;
    }

    @Override
    public void onBackPressed() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        } else if (extraPopupWindow != null && extraPopupWindow.isShowing()) {
            extraPopupWindow.dismiss();
            return;
        }
        if (inputPanel != null && inputPanel.isShowing()) {
            inputPanel.hide();
            return;
        }
        if (handleCloudhubShare()) {
            return;
        }
        // While the record dialog is visible, back is swallowed and nothing closes.
        if (!isFinishing() && (findViewById(R.id.record_dialog).getVisibility() == View.VISIBLE)) {
            return;
        }
        if (!isFinishing() && (contentContainer != null && contentContainer.getVisibility() == View.VISIBLE)) {
            contentContainer.setVisibility(View.GONE);
            return;
        }
        if (!isFinishing() && bottomLayout.getVisibility() == View.VISIBLE) {
            showMessageBar(null);
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 3:
                if (RESULT_OK == resultCode) {
                    if (data == null) {
                        return;
                    }
                    String newUserId = "";
                    // Ids starting with "XT-" or "EXT_" only sync the subscribe flag, and persist
                    // it when it changed. The screen stays open.
                    if (personDetail != null && !TextUtils.isEmpty(personDetail.id) && (personDetail.id.startsWith("XT-") || personDetail.id.startsWith("EXT_"))) {
                        if (personDetail.subscribe != data.getIntExtra("subscribe", 0)) {
                            personDetail.subscribe = data.getIntExtra("subscribe", 0);
                            PersonDao.getInstance().updatePerson(personDetail, false);
                        }
                        return;
                    }

                    if (data.hasExtra("userId")) {
                        newUserId = data.getStringExtra("userId");
                    }

                    if (StringUtils.isEmpty(newUserId)) {
                        return;
                    }

                    // A returned user id is passed back to the caller and this screen finishes.
                    Intent intent = new Intent();
                    intent.putExtra("NewUserId", newUserId);
                    intent.putExtra("header", data.getStringExtra("header"));
                    intent.putExtra("title", data.getStringExtra("title"));
                    // hasOpened defaults to true when the caller did not send it.
                    intent.putExtra("hasOpened", data.getBooleanExtra("hasOpened", true));
                    intent.putExtra("defaultPhone", data.getStringExtra("defaultPhone"));
                    setResult(RESULT_OK, intent);
                    ActivityUtils2.prepareFinish(this);
                    super.finish();
                }
                break;
            case 0: {
                if (RESULT_OK == resultCode) {
                    if (chatWrapper == null) {
                        return;
                    }
                    // Select mode is left before any of the results below are applied.
                    chatWrapper.setSelectMode(false);
                    String newGroupId = "";
                    if (data.hasExtra("groupId")) {
                        newGroupId = data.getStringExtra("groupId");
                    }
                    boolean quit = data.getBooleanExtra("QuitGroup", false);
                    if (quit) {
                        Intent intent = new Intent();
                        intent.putExtra("NewGroupId", newGroupId);
                        setResult(RESULT_OK, intent);
                        ActivityUtils2.prepareFinish(this);
                        finish();
                        return;
                    } else {
                        boolean markAll = false;
                        boolean deleteAll = false;
                        boolean hasChatFiles = false;

                        if (data.hasExtra("MarkAllAsRead")) {
                            markAll = data.getBooleanExtra("MarkAllAsRead", false);
                        }

                        if (data.hasExtra("DeleteAll")) {
                            deleteAll = data.getBooleanExtra("DeleteAll", false);
                        }

                        if (data.hasExtra("hasChatFiles")) {
                            hasChatFiles = data.getBooleanExtra("hasChatFiles", false);
                        }

                        // Switch only when both ids are set and differ. No return follows, so the
                        // delete, mark and file flags below are still applied.
                        boolean isGoToGroup = !StringUtils.isEmpty(newGroupId) && !TextUtils.isEmpty(groupId) && !newGroupId.equals(groupId);
                        if (isGoToGroup) {
                            Intent intent = new Intent();
                            intent.putExtra("NewGroupId", newGroupId);
                            setResult(RESULT_OK, intent);
                            ActivityUtils2.prepareFinish(this);
                            super.finish();
                            overridePendingTransition(R.anim.hold, R.anim.activity_out_to_right);
                        }

                        if (deleteAll) {
                            chatWrapper.setMessages(new LinkedList<RecMessageItem>());
                        }

                        if (markAll) {
                            chatWrapper.markAllAsRead();
                        }

                        if (hasChatFiles) {
                            viewModel.handleResult(data);
                        }
                    }

                    if (group != null) {
                        // The group is reloaded off the main thread and then rebound on the UI
                        // thread. Cache.getGroup may give null, which the check below guards.
                        ImSdkUtils.getDbExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                group = Cache.getGroup(group.groupId);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (viewModel != null) {
                                            viewModel.updateGroup(group);
                                        }

                                        if (null != group) {
                                            groupName = group.groupName;
                                            bindGroupInfo(group, personDetail, personClickListener);
                                            chatWrapper.setGroup(group);

                                            // A watermark is applied for safe-mode groups, a
                                            // custom team watermark or a public account. Otherwise
                                            // the plain chat background is used.
                                            if (group != null &&
                                                    (group.isSafeMode() || TeamConfig.getCustomWatermark() || group.isPublicAccount())) {
                                                WatermarkHelper.apply(ChatActivity.this, backgroundLayout);
                                            } else {
                                                backgroundLayout.setBackgroundColor(ContextCompat.getColor(ChatActivity.this, R.color.chat_bg));
                                            }
                                        }
                                    }
                                });
                            }
                        });
                    }
                }
                break;
            }
            case 2:
                if (RESULT_OK == resultCode) {
                    capturePath = Cache.getCaptureName();
                    // With the switch off, the captured file is opened in the photo editor. With
                    // it on, the capture screen returns the file path, which is sent directly.
                    if (!FeatureSwitch.isOn()) {
                        PhotoEditor.start(this, StoragePaths.getImageDir() + capturePath, 0);
                    } else {
                        String path = null;
                        if (data != null) {
                            path = data.getStringExtra("extra_capture_file_return");
                        }
                        if (!TextUtils.isEmpty(path)) {
                            if (uiHandler != null) {
                                // Pending message 2 is dropped before the file is sent.
                                uiHandler.removeMessages(2);
                            }
                            BackgroundRunner.process(path);
                            sendLocalFile(path, false);
                        }
                    }
                }
                break;
            case 37:
                if (RESULT_OK == resultCode) {
                    // This result is used only while the feature switch is off.
                    if (!FeatureSwitch.isOn()) {
                        handleImageResult(data);
                    }
                }
                break;
            case 4:
            case 8:
                if (RESULT_OK == resultCode) {
                    viewModel.handleResult(data);
                }
                break;
            case 30:
                // This case does not check the result code, only that data is present.
                if (data == null) {
                    return;
                }
                YZJLocation yzjLocation = (YZJLocation) data.getSerializableExtra("location");
                // Values are reset first, so a missing location opens the remark screen with 0, 0
                // and empty text.
                latitude = 0;
                longitude = 0;
                locationName = "";
                inputCache = "";

                if (yzjLocation != null) {
                    locationName = yzjLocation.getFeatureName();
                    inputCache = yzjLocation.getAddress();
                    // When the address is empty, the feature name is used as the input text.
                    if (DpUtils.isEmpty(inputCache)) {
                        inputCache = locationName;
                    }
                    latitude = yzjLocation.getLatitude();
                    longitude = yzjLocation.getLongitude();
                }

                openSignRemark(latitude, longitude, locationName, inputCache);
                break;
            case 31: {
                if (data == null || viewModel == null) {
                    return;
                }
                viewModel.handleRemarkResult(data);
                break;
            }
            case 103:
                if (resultCode == RESULT_OK && data != null) {
                    String content = data.getStringExtra("text");
                    ArrayList markBlocks = data.getParcelableArrayListExtra("markBlocks");
                    SendMessageItem replySendMessage = (SendMessageItem) data.getSerializableExtra("replySendMessage");
                    if (!TextUtils.isEmpty(content)) {
                        sendTextMessage(content, markBlocks, false, replySendMessage);
                    }
                }
                // The draft indicator is refreshed whatever the result was.
                refreshDraftIndicator();
                break;
            case 19: {
                if (data != null && viewModel != null) {
                    YZJLocation location = (YZJLocation) data.getSerializableExtra("location");
                    String featureName;
                    String address;
                    double lng;
                    double lat;
                    // With no location, 0, 0 and empty names are sent along with the picture id.
                    if (location != null) {
                        address = location.getAddress();
                        featureName = location.getFeatureName();
                        lat = location.getLatitude();
                        lng = location.getLongitude();
                    } else {
                        featureName = "";
                        address = "";
                        lat = 0.0;
                        lng = 0.0;
                    }
                    String picId = (String) data.getSerializableExtra("picid");
                    viewModel.sendLocation(lat, lng, featureName, address, picId);
                }
                break;
            }
            case 105:
                if (RESULT_OK == resultCode) {
                    sendSelectedFiles(data.getParcelableArrayListExtra("extra_select_data"));
                }
                break;
            case 106:
                if (RESULT_OK == resultCode && data != null) {
                    String msgId = data.getStringExtra("go_back_to_msg_id");
                    if (!TextUtils.isEmpty(msgId)) {
                        scrollToMessage(msgId);
                    }
                }
                break;
            case 10:
            case 104:
                if (RESULT_OK == resultCode) {
                    // Originals are off unless the picker says otherwise.
                    boolean openOrigin = data.getBooleanExtra("EXTRA_OPEN_ORIGIN", false);
                    List files = (List) ResourceUtils.unwrap(data.getSerializableExtra("EXTRA_MEDIA_PICK_DATA"));
                    processMediaFiles(openOrigin, files);
                }
                break;

            case 15:
                // This case does not check the result code. The event is dropped when there is no
                // view model.
                AppListEvent event = new AppListEvent();
                event.setGroup(group);
                event.setPublicId(publicId);
                event.setToUserId(toUserId);
                if (viewModel == null) {
                    return;
                }
                viewModel.handleAppEvent(event);
                break;

            case 45:
                if (RESULT_OK == resultCode && data != null) {
                    // A local copy, so the same wrapper is checked and used.
                    ChatWrapper chatWrapper = this.chatWrapper;
                    if (chatWrapper != null) {
                        boolean hasUsersChange = data.getBooleanExtra("hasUnreaderUserChange", false);
                        if (hasUsersChange) {
                            chatWrapper.refreshUnreadUsers();
                        }
                    }
                }
                break;
            case 1:
                if (RESULT_OK == resultCode && data != null && data.getData() != null) {
                    String path = DpUtils.getPath(this, data.getData());
                    // Image paths go through the photo filter. Anything else is sent as a uri
                    // file.
                    if (StringUtils.isImagePath(path)){
                        openPhotoFilter(this, path);
                    }else {
                        sendUriFile(data.getData(), false);
                    }
                }
                break;
            case 18:
                if (resultCode == RESULT_OK) {
                    if (data == null || data.getExtras() == null) {
                        return;
                    }
                    RecMessageItem recMessageItem = (RecMessageItem) data.getExtras().getSerializable("msg");
                    String newIds = data.getExtras().getString("content");
                    // The old message is withdrawn before the rebuilt one with the new ids is
                    // sent.
                    withdrawMessage(recMessageItem, true);
                    sendMessage(MessageBuilder.build(recMessageItem, newIds));
                }
                break;
            case 100:
                if (resultCode == RESULT_OK) {
                    // -1 is the initial value of currentMode, so the bottom switch starts from the
                    // same state as a fresh screen.
                    currentMode = -1;
                    switchBottomMode(0, true);
                    if (data != null) {
                        ImEventHub.handleInputResult(inputEditText, this, data);
                    }
                }
                break;
            case 5:
                if (resultCode == RESULT_OK) {
                    Handler handler = uiHandler;
                    if (handler != null) {
                        handler.removeMessages(2);
                    }
                    ArrayList<ImageUrl> imageUlList = (ArrayList<ImageUrl>) ResourceUtils.unwrap(data.getSerializableExtra("sl"));
                    // Only the first selected image's thumb url is sent.
                    if (imageUlList != null && imageUlList.size() > 0) {
                        sendLocalFile(imageUlList.get(0).getThumbUrl(), false);
                    }
                }
                break;
            case 13:
                if (data != null && resultCode == RESULT_OK) {
                    String videoLocalPath = data.getStringExtra("intent_local_path_of_video");
                    if (TextUtils.isEmpty(videoLocalPath))
                        return;
                    // Thumbnail path derived from the video path. For example, "/a/v.mp4" gives
                    // "/a/v.jpg". Every ".mp4" in the path is replaced.
                    String localImagePath = videoLocalPath.replace(".mp4", ".jpg");
                    long videoSize = data.getLongExtra("intent_the_size_of_video", 0);
                    int videoTime = data.getIntExtra("intent_the_time_of_video", 0);
                    Bundle bundle = new Bundle();
                    sendVideoMessage(videoLocalPath, localImagePath, videoSize, videoTime, bundle);
                }
                break;
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onConcernRuleChangeEvent(ConcernRuleChangeEvent event) {
        refreshChatList();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onCompensateWholeMsgChgEvent(CompensateWholeMsgChgEvent event) {
        Logger.info("yzj-im", "ChatActivity onCompensateWholeMsgChgEvent, event = " + event);

        // Events without a message id, or for another group, are dropped.
        if (TextUtils.isEmpty(event.msgId)) {
            return;
        }

        String tgtGroupId = event.groupId;
        boolean isCurrentGroupChat = tgtGroupId != null && tgtGroupId.equals(groupId);
        if (!isCurrentGroupChat) {
            return;
        }

        if (chatWrapper == null) {
            return;
        }

        RecMessageItem[] items = new RecMessageItem[1];
        // Same lookup as in onCardAction: the position is returned and the message goes into
        // items[0].
        int reqPos = chatWrapper.findByMsgId(event.msgId, items);
        RecMessageItem targetMsg = items[0];
        if (targetMsg == null) {
            return;
        }

        if (targetMsg.quickExprs == null) {
            targetMsg.quickExprs = new ArrayList<>();
        }

        // The list is cleared and refilled rather than replaced, so anything holding this list
        // sees the new contents.
        targetMsg.quickExprs.clear();
        targetMsg.quickExprs.addAll(event.quickExprs);
        targetMsg.replyCount = event.replyCount;
        targetMsg.solitaireJSON = event.solitaireJSON;

        chatWrapper.notifyItemAt(reqPos);
    }
}
