package com.galvonex.im.chat.ui;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import common.ActivityStateHelper;
import common.AppResources;
import common.BusHelper;
import common.TextHelper;
import common.ToastHelper;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.DraftDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.exception.ExceptionCodeMessage;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.view.LoadingHeader;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.message.SendResponse;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.squareup.otto.Subscribe;
import com.ten.cyzj.R;
import com.galvonex.im.chat.entity.SendFailCodes;
import com.galvonex.im.chat.entity.SystemMsgEntity;
import com.galvonex.im.ImChatCallback;
import com.galvonex.im.ImEventHub;
import com.galvonex.im.ImMessageListener;
import com.galvonex.request.GetAtMeMsgOfGroupRequest;
import com.galvonex.utils.dialog.DialogUtils;

import app.ui.widget.ChatBannerController;
import bus.MessageBus;
import app.contacts.callback.ChatEventListener;
import chat.ChatWrapper;
import chatevent.ChatMessageEvent;
import event.AnnouncementEvent;
import event.GroupStatusEvent;
import event.WithdrawMsgEvent;
import calmevex.CardActionListener;
import calmevex.ChatViewCallback;
import groupevent.GroupChangeEvent;
import imevent.GroupAppEvent;
import imevent.SendMsgEvent;
import imevent.ShowAnnouncementEvent;
import imevent.SyncNotActiveEvent;
import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import lifecycle.PageLifecycleListener;
import log.AppLog;
import org.apache.commons.io.IOUtils;
import person.SyncPersonEvent;
import preview.ImagePreviewLauncher;
import app.util.ImSdkUtils;
import sender.ChatMsgSender;
import store.MessageBuilder;
import tracker.ChatGroupTracker;
import user.UserUtils;

/**
 * Opened through the router under this uri.
 */
@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity
        implements PageLifecycleListener, ChatEventListener, ImEventHub.ImEventListener, ImMessageListener, ImChatCallback, ChatViewCallback, CardActionListener {

    private ViewGroup rootLayout;
    private View emptyView;
    private ChatBannerController presenter;
    public EditText inputEditText;
    private ImageButton picButton;
    String publicId;
    String groupId;
    String toUserId;
    private String chatGroupId;
    public String extraParam;
    public ChatMsgSender chatController;
    public ChatWrapper chatWrapper;
    Group group;
    public boolean initFetchDone = false;
    private List<GetAtMeMsgOfGroupRequest.AtMeMessage> atMeMessages;
    private String groupName;
    Map<String, String> mentionNames;


    ChatViewModel viewModel;
    private LinearLayout bottomLayout;
    /**
     * Person details passed to mention-name building.
     */
    Map<String, PersonDetail> personDetailMap = new HashMap<>();
    private ImageView closeImage;
    private String contactId;

    /**
     * Stays null until it is assigned. The click listener and send callbacks post to it without
     * checking.
     */
    private Handler uiHandler = null;

    private int pageIndex;

    private boolean hasMore;

    private boolean pendingFlag;

    private boolean important = false;

    private boolean isFirstLoad = true;

    private boolean hasNewAnnouncement;
    private DialogBottom bottomDialog;

    // Tapping the quick image hides the quick image panel and opens the image
    private View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dropping any queued hide first means only one slide-out animation runs.
            uiHandler.removeMessages(3);
            uiHandler.sendEmptyMessage(3);
            String tag = (String) view.getTag();
            ImagePreviewLauncher.launch(ChatActivity.this, tag, 104);
        }
    };


    /**
     * Static, with a weak reference, so messages still queued do not keep a finished activity
     * alive. Once it has been collected, messages are dropped.
     */
    private static class ChatUiHandler extends Handler {
        private final WeakReference<ChatActivity> activityRef;

        ChatUiHandler(ChatActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

            if (activityRef.get() == null)
                return;
            ChatActivity activity = activityRef.get();

            switch (msg.what) {
                case 20:
                    activity.showHintToast();
                    break;
                case 19:
                    activity.chatWrapper.refresh();
                    break;
                case 2:
                    // The picked image is compressed into the app's "image" file and shown as a
                    // thumbnail in the quick image panel. The tag keeps the original path for
                    // preview.
                    String path = msg.getData().getString("quick_send_img");
                    Uri uri = Uri.fromFile(new File(path));
                    FileInputStream fis = null;
                    File cache = null;
                    try {
                        cache = AppResources.getContext().getFileStreamPath("image");
                        ImageUitls.compressImage(activity, uri, cache, 100, 100, 60, false);
                        if (cache.exists()) {
                            fis = new FileInputStream(cache);
                            Bitmap bitmap = BitmapFactory.decodeStream(fis);
                            ImageView imageView = (ImageView) activity.findViewById(R.id.quick_imageView);
                            imageView.setImageBitmap(bitmap);
                            imageView.setTag(path);
                            imageView.setOnClickListener(activity.linkClickListener);
                            View viewPanel = activity.findViewById(R.id.quick_image_layout);
                            viewPanel.setVisibility(View.VISIBLE);
                            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.popwindow_in_from_buttom);
                            viewPanel.startAnimation(animation);
                        } else {
                            AppLog.warn("SHOW_QUICK_IMAGE", "file no exists");
                        }

                    } catch (Exception e) {
                        AppLog.error("SHOW_QUICK_IMAGE", e.getMessage(), e);
                    } finally {
                        IOUtils.closeQuietly(fis);
                        if (cache != null)
                            cache.delete();
                    }
                    break;
                case 5:
                    boolean extSyncStart = false;
                    if (activity.group != null && activity.group.isExtGroup()) {
                        extSyncStart = true;
                    }
                    activity.titleBar.setFetchingMode(0, extSyncStart);
                    break;
                case 6:
                    boolean extSyncEnd = false;
                    if (activity.group != null && activity.group.isExtGroup()) {
                        extSyncEnd = true;
                    }
                    activity.titleBar.setFetchingMode(8, extSyncEnd);
                    break;
                case 3:
                    // The panel is set to GONE only when the slide-out animation ends, so the
                    // animation stays visible.
                    Animation anim_out = AnimationUtils.loadAnimation(activity, R.anim.popwindow_out_to_buttom);
                    anim_out.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            activity.findViewById(R.id.quick_image_layout).setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    activity.findViewById(R.id.quick_image_layout).startAnimation(anim_out);
                    break;

                case 10001:
                    activity.chatWrapper.setLoadingState(LoadingHeader.State.Loading);
                    break;
            }
        }
    }

    /**
     * A non-static inner class, so the otto handlers can reach this activity's fields and methods.
     */
    private class BusEventSubscriber {

        @Subscribe
        public void refreshAnnouncement(AnnouncementEvent event) {
            // A visible announcement closes the popup.
            if (event.isVisible()) {
                hideAnnouncementPopup();
            }
        }

        @Subscribe
        public void showNewAnnouncement(ShowAnnouncementEvent event) {
            // Only records that a new announcement exists. Nothing is shown here.
            hasNewAnnouncement = true;
        }


        @Subscribe
        public void onWithdrawMsgChanged(WithdrawMsgEvent event) {
            // findMessage returns the index and puts the match in resultArray[0]. A null match
            // means the message is not in this chat's list.
            RecMessageItem[] resultArray = new RecMessageItem[1];
            int index = chatWrapper.findMessage(event.msgId, resultArray);
            RecMessageItem item = resultArray[0];
            if (item == null) return;

            // If the withdrawn message is the one playerHelper is currently playing, playback
            // stops before the item is removed or replaced.
            if (item.msgType == 3 && TextUtils.equals(chatWrapper.playerHelper.getPlayingMsgId(), item.msgId))
                if (!ChatActivity.this.isFinishing() && chatWrapper.playerHelper.isPlaying())
                    chatWrapper.playerHelper.stop();

            // A "delete" action removes the item. Otherwise the item is turned into a system
            // message at the same index, but only when the index is within the list.
            if (TextUtils.equals("delete", event.action)) {
                chatWrapper.removeItem(item);
            } else if (index >= 0 && index < chatWrapper.messages.size()) {
                item.msgType = 0;
                item.content = event.content;
                item.paramJson = event.paramJson;
                item.isMiddle = true;
                SystemMsgEntity entity = new SystemMsgEntity(item);
                chatWrapper.messages.set(index, entity);
                chatWrapper.notifyItemChanged(index);
                MessageBus.getInstance().post(new ChatMessageEvent(entity));
            }
        }

        @Subscribe
        public void onSyncPersonEvent(SyncPersonEvent event) {
            // Events after finishing are ignored so no views are touched.
            if (isFinishing()) return;

            if (group != null && group.groupType == 1) {
                updateBottomBarVisibility(group);
            }

            if (chatWrapper != null) {
                chatWrapper.refresh();
            }

            // Mention names are rebuilt for types 1 and 2. Messages are read off the main thread
            // and the result is applied on the UI thread.
            if (group != null && (group.groupType == 2 || group.groupType == 1)) {
                ImSdkUtils.getGeneralExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        List msgs = XTMessageDataHelper.getGroupMessages(group.groupId);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mentionNames = ImEventHub.buildMentionNames(group.groupId, msgs, personDetailMap);
                                if (chatWrapper != null) {
                                    chatWrapper.refresh();
                                }
                            }
                        });
                    }
                });
            }
        }

        @Subscribe
        public void onSyncNotAcitiveEvent(SyncNotActiveEvent event) {

            if (isFinishing())
                return;
            titleBar.hideLoading();
        }

        @Subscribe
        public void onStatusChangeEvent(GroupStatusEvent event) {
            // Reacts only in a type 1 chat whose contactId matches the event's group id.
            if (group != null && group.groupType == 1 && !TextUtils.isEmpty(contactId) && contactId.equals(event.groupId)) {
                loadPersonDetail(contactId);
                if (chatWrapper != null) {
                    chatWrapper.refresh();
                }
            }
        }


        @Subscribe
        public void updateGroupApp(GroupAppEvent evnet) {
            if (viewModel == null) return;
            // The event is given this chat's current group before the view model handles it.
            evnet.setGroup(group);
            viewModel.updateGroupApp(evnet);
        }

        @Subscribe
        public void onSendMsgEvent(SendMsgEvent msgEvent) {
            AppLog.info("yzj-im", "ChatActivity onSendMsgEvent start");
            if (msgEvent == null || msgEvent.getResponse() == null) return;
            SendResponse resp = msgEvent.getResponse();
            SendMessageItem sendItem = resp.getSendMessageItem();

            // Send results arrive for every chat, so anything not addressed to this chat's user,
            // group or public id is ignored.
            if (!isSameChat(sendItem.toUserId, sendItem.groupId, sendItem.publicId)) {
                return;
            }

            // No group yet means this is the first send in a one-to-one chat. A local group is
            // built from the response's group id so later events and sends have a group to attach
            // to.
            if (group == null) {
                AppLog.info("yzj-im", "ChatActivity onSendMsgEvent, 未发起过聊天的单人会话, userId = " + toUserId + ", resp.getGroupId = " + resp.getGroupId());
                // Person chats get type 3 and everything else type 1. Only type 1 is saved and has
                // the sender enabled below.
                int groupType = UserUtils.isPersonChat(toUserId) ? 3 : 1;

                group = new Group();
                group.groupId = resp.getGroupId();
                group.groupName = groupName;
                group.groupType = groupType;
                group.paticipantIds.add(toUserId);

                if (groupType == 1)
                    MessageBuilder.saveGroup(group);

                if (chatWrapper != null)
                    chatWrapper.setGroup(group);

                if (viewModel != null)
                    viewModel.setGroup(group);

                if (groupType == 1)
                    chatController.setEnabled(true);


                // Marks the initial fetch as done so the newly created chat is treated as loaded.
                initFetchDone = true;
            }
            if (!ActivityStateHelper.isFinishingOrDestroyed(ChatActivity.this)) {
                if (resp.isOk()) {
                    if (sendItem.msgType == 9) {
                        BusHelper.post(new GroupChangeEvent());
                    }
                } else {
                    String errMsg = resp.getError();
                    // An event error code or a type 9 message pops a dialog, falling back to
                    // ext_491 when the server sent no text. Other failures show no dialog here.
                    if (ExceptionCodeMessage.CODE_EVENT_ERROR == resp.getErrorCode() || sendItem.msgType == 9) {
                        final String errorText = TextUtils.isEmpty(errMsg) ? getString(R.string.ext_491) : errMsg;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                DialogUtils.showDialog(ChatActivity.this, null, errorText,
                                        AppResources.getString(R.string.sure), null);
                            }
                        });
                    }
                }
            }


            // Messages of type 9 never enter the message list. On success they only post a
            // GroupChangeEvent, and on failure they only show the dialog above.
            if (9 == sendItem.msgType) {
                AppLog.info("yzj-im", "ChatActivity onSendMsgEvent, event msg, return ");
                return;
            }

            RecMessageItem[] resultArray = new RecMessageItem[1];
            int index = chatWrapper.findMessage(sendItem.msgId, resultArray);
            RecMessageItem oldItem = resultArray[0];

            // On failure, an item already on screen is marked with status 5 in place. Otherwise it
            // is reloaded by msgId and appended, and nothing is appended if that lookup finds
            // nothing.
            if (!resp.isOk()) {
                if (oldItem != null) {
                    oldItem.status = 5;
                    // The server error text is attached only for codes that SendFailCodes allows
                    // to be shown.
                    if (SendFailCodes.shouldShowError(resp.getErrorCode())) {
                        oldItem.sendFailErrorMsg = resp.getError();
                    }
                    AppLog.info("yzj-im", "ChatActivity onSendMsgEvent, 发送失败，oldItem不空，更新状态");
                    chatWrapper.notifyItemChanged(index);
                } else {
                    RecMessageItem item = MsgCacheItem.loadMsg(resp.getGroupId(), sendItem.msgId);
                    AppLog.info("yzj-im", "ChatActivity onSendMsgEvent, 发送失败，oldItem为空，load msg from db by sendItem.msgId and append to ui list, loaded result is null ? " + (item == null));
                    if (item != null)
                        chatWrapper.appendItem(item, true);
                }
            } else {
                if (sendItem.msgType != 9) {
                    RecMessageItem item = sendItem.changeToRec(resp);
                    item.syncFlag = 0;

                    // On success, the pending item is swapped for the confirmed one at its
                    // position. If it is not in the list, the confirmed item is appended instead.
                    if (oldItem != null) {
                        chatWrapper.setGroupId(resp.getGroupId());
                        chatWrapper.replaceItem(oldItem, item);
                        AppLog.info("yzj-im", "ChatActivity onSendMsgEvent, 发送成功，oldItem不空，mChatWrapper.updateItem");
                    } else {
                        chatWrapper.appendItem(item, true);
                        AppLog.info("yzj-im", "ChatActivity onSendMsgEvent, 发送成功，oldItem空，mChatWrapper.appendWithNoNotify");
                    }
                }
            }

            if (!ActivityStateHelper.isFinishingOrDestroyed(ChatActivity.this)) {
                // The response's group id replaces groupId and is tracked, but only when it is
                // non-empty.
                if (!TextHelper.isEmpty(resp.getGroupId())) {
                    groupId = resp.getGroupId();
                    ChatGroupTracker.track(groupId);
                }

                // Chats with no publicId read the group from Cache, and public-account chats from
                // PublicGroupCacheItem.
                if (TextHelper.isEmpty(publicId)) {
                    group = Cache.getGroup(groupId);
                } else {
                    group = PublicGroupCacheItem.loadGroup(groupId);
                }
                if (viewModel != null)
                    viewModel.setGroup(group);
                chatWrapper.setGroupId(groupId);

                // Refresh only when the list is at most one item short of the total. For example,
                // with a total of 20, 19 shown items give 19 > 18 and refresh, while 18 shown
                // items do not.
                boolean needRefresh = chatWrapper.getItemCount() > chatWrapper.getTotalCount() - 2;
                if (needRefresh)
                    refreshChatView();
            }
            AppLog.info("yzj-im", "ChatActivity onSendMsgEvent end");
        }
    }

    private static class ChatCallback implements ChatMsgSender.SendCallback {

        WeakReference<ChatActivity> activityRef;

        public ChatCallback(ChatActivity activity) {
            this.activityRef = new WeakReference<ChatActivity>(activity);
        }

        @Override
        public void onError(final int errCode, String errMsg, int requestCode) {
            if (activityRef.get() == null || activityRef.get().isFinishing())
                return;

            final ChatActivity activity = activityRef.get();

            // Code 1401004 on request 102 discards this chat's draft and restarts the activity
            // from its own intent. CLEAR_TOP with a zero transition replaces this screen in place.
            // Nothing else in this method runs.
            if (errCode == 1401004 && requestCode == 102) {
                DraftDao.removeDraft(activity.groupId);
                Intent localIntent = new Intent(activity.getIntent());
                localIntent.setClass(activity, ChatActivity.class);
                localIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(localIntent);
                activity.overridePendingTransition(0, 0);
                return;
            }
            // Cancel a queued fetch-start (5). If the title bar is still fetching, end it (6)
            // after 300 ms.
            activity.uiHandler.removeMessages(5);
            if (activity.titleBar.isFetching()) {
                activity.uiHandler.sendEmptyMessageDelayed(6, 300);
            }

            // Requests 101 and 102 fall back to loading more messages after an error.
            if (requestCode == 101 || requestCode == 102) {
                activity.loadMoreMessages(false);
            }

            // The local-not-found marker is toasted only for request 301. Any other non-empty text
            // is toasted unless the code is 1401004.
            if ("_android_local_no_exist".equals(errMsg)) {
                if (requestCode == 301) {
                    ToastHelper.showResource(activity, R.string.message_does_not_exist);
                }
            } else {
                if (!TextUtils.isEmpty(errMsg)) {
                    if (errCode != 1401004)
                        ToastHelper.showText(activity, errMsg);
                }
            }

            // The loading flag is cleared on every error path that gets this far, so a later load
            // can start.
            activity.chatWrapper.loading.set(false);
        }

        @Override
        public void onMessages(@NonNull List<RecMessageItem> messages, String extra, int extra2, boolean hasmore, int load) {
            if (activityRef.get() == null || activityRef.get().isFinishing())
                return;
            ChatActivity activity = activityRef.get();
            // The fetching indicator is stopped only once the server reports no more messages. The
            // messages are passed on either way.
            if (!hasmore) {
                activity.uiHandler.removeMessages(5);
                if (activity.titleBar.isFetching()) {
                    activity.uiHandler.sendEmptyMessageDelayed(6, 300);
                }
            }
            activity.chatWrapper.loadMessages(messages, extra, extra2, hasmore, load);
        }

    }

}
