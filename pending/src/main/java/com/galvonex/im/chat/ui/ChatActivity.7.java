package com.galvonex.im.chat.ui;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import common.ActivityUtils2;
import common.DpUtils;
import common.ResourceUtils;
import common.StringUtils;
import common.ToastUtils;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.dailog.DialogBottom;
import com.melvenix.android.dao.MsgRangeDao;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.controller.HeaderController;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.dornemex.eas.eclite.model.XtMenu;
import com.ten.cyzj.R;
import com.galvonex.im.ImChatCallback;
import com.galvonex.im.ImEventHub;
import com.galvonex.im.ImMessageListener;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.chat.entity.TracelessContent;
import com.galvonex.im.group.setting.ui.GroupSettingActivity;
import com.galvonex.request.AddScheduleRequest;
import com.galvonex.ui.activity.FullScreenInputActivity;
import com.galvonex.ui.activity.NetworkDiagnosisActivity;
import com.galvonex.ui.activity.announcement.AnnouncementPopupWindow;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.utils.dialog.MyDialogBase;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.ui.WebParams;

import app.ui.widget.ChatBannerController;
import app.contacts.callback.ChatEventListener;
import app.prefs.TeamConfig;
import consts.HotlineConsts;
import extension.ChatExtension;
import calmevex.CardActionListener;
import calmevex.ChatViewCallback;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import lifecycle.PageLifecycleListener;
import logging.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import phone.PhoneUtils;
import popup.AppMenuPopup;
import range.MsgRange;
import app.util.ImSdkUtils;
import sender.ChatMsgQueue;
import sender.ChatMsgSender;
import service.ServiceAccountUtils;
import wrapper.ChatWrapper;

@Router(uri = "cloudhub://chat/activity")
public class ChatActivity extends SwipeBackActivity
		implements PageLifecycleListener, ChatEventListener, ImEventHub.ImEventListener, ImMessageListener,
		ImChatCallback, ChatViewCallback, CardActionListener {
  public String chatId;
  public ChatMsgSender chatController;
  String groupId;
  private String groupName;
  String publicId;
  String toUserId;
  private boolean important = false;
  private boolean traceless = false;
  // 消息实体
  private SendMessageItem draftMessage = null;

  Group group;
  PersonDetail personDetail;
  int chatType = -1;

  private String contactId;

  private Handler uiHandler = null;

  public int unreadCount = 0;
  private boolean isAtMode;
  private List<MarkBlock> markBlocks;
  private String anchorMsgId;
  private String jumpUpTime;
  private String draftText;
  ChatViewModel viewModel;
  public ChatWrapper chatWrapper;
  public List<RecMessageItem> loadedMessages;

  public EditText inputEditText;
  private LinearLayout bottomBar;
  private FrameLayout faceFrame;
  private LinearLayout bottomLayout;
  private RelativeLayout atLayout;

  private FrameLayout deleteContainer;
  private ImageView iconView;
  private ViewGroup rootContainer;

  private DialogBottom bottomDialog;
  private AppMenuPopup appPopup;

  private AnnouncementPopupWindow announcementPopup;

  private boolean isDirty = false;

  private ChatBannerController presenter;

  private String customerServiceEventData;

  private List<ChatExtension> extensions = new ArrayList<>();

  public boolean initFetchDone = false;

  private void sendTextMessage(String content, List<MarkBlock> markBlocks,
                               final boolean clearInput, SendMessageItem sendMessage) {
    // Typing exactly "//traceroute" opens the network diagnosis screen and sends nothing.
    if ("//traceroute".equals(content)) {
      Intent intent = new Intent(this, NetworkDiagnosisActivity.class);
      startActivity(intent);
      return;
    }
    // With a quote block, the marked prefix is stripped into a new block list before the empty
    // check, so a quote with no typed text counts as empty and is not sent.
    boolean isBlock = ImEventHub.containsQuote(markBlocks);
    if (isBlock) {
      List<MarkBlock> mbs = new ArrayList<>();
      content = stripMarkedPrefix(content, markBlocks, mbs);
      markBlocks = mbs;
    }
    if (StringUtils.isEmpty(content)) {
      String s = getString(R.string.ext_497);
      ResourceUtils.showToast(s);
      return;
    }
    // Texts over 2000 characters only get a toast; the input is kept so the user can shorten it.
    if (content.length() > 2000) {
      Toast.makeText(ChatActivity.this, R.string.single_text_cannot_exceed_2000_chars, Toast.LENGTH_SHORT).show();
    } else if (content.length() > 0) {
      // 引用消息
      if (!isBlock || sendMessage == null) {
        sendMessage = new SendMessageItem();
      }
      sendMessage.groupId = groupId;
      sendMessage.toUserId = toUserId;
      // Traceless text is sent as type 14 with fixed content, and the real text with its own type
      // 2 goes into the param JSON. If the JSON step throws, param stays unset but the message is
      // still sent.
      if (traceless) {
        sendMessage.content = TracelessContent.TEXT;
        sendMessage.msgType = 14;
        try {
          JSONObject object = new JSONObject();
          object.put("content", content);
          object.put("msgType", 2);
          sendMessage.param = object.toString();
        } catch (JSONException e) {
          e.printStackTrace();
        }
      } else {
        sendMessage.content = content;
        sendMessage.msgType = 2;
      }
      sendMessage.important = important;
      sendMessage.traceless = traceless;
      sendMessage.markBlocks = markBlocks;

      final SendMessageItem msg = sendMessage;
      // Input is cleared only inside the callback, after notify params are parsed from the mark
      // blocks, so the text stays visible until the send really happens.
      SendMessageItem.parseNotifyParamsByMarkBlocks(msg, groupId, false, new ValueCallback<SendMessageItem>() {
        @Override
        public void onReceiveValue(SendMessageItem value) {
          sendMessage(value);
          resetInputBackground();
          if (clearInput) {
            inputEditText.setText("");
          }
        }
      });
    }
  }

  private void hideAnnouncementPopup() {
    if (announcementPopup != null && announcementPopup.isShowing()) {
      announcementPopup.dismiss();
      // Nulled after dismiss so the next show builds a new popup; the title icon then goes back to
      // the style that matches the nav mode.
      announcementPopup = null;
      if (TeamConfig.isNavStyleTitle()) {
        titleBar.setAnnouncementBackgroup(R.drawable.selector_nav_btn_search);
      } else {
        titleBar.setAnnouncementBackgroup(R.drawable.selector_announcement_title);
      }
    }
  }

  private void openFullScreenInput(final boolean isExtTxt) {
    if (isSoftKeyboardShowing()) {
      ActivityUtils2.hideSoftInput(this);
      // The 100 ms delay lets the soft keyboard close before the full-screen input opens.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          startFullScreenInput(isExtTxt);
        }
      }, 100);
    } else {
      startFullScreenInput(isExtTxt);
    }
  }

  private void sendVideoMessage(String serverPath, String filePath, long size, int length,
                                Bundle bundle) {

    SendMessageItem sendMessage = new SendMessageItem();
    sendMessage.groupId = groupId;
    sendMessage.publicId = publicId;
    sendMessage.toUserId = toUserId;
    // Order matters: index 0 is the local path and index 1 the server path, and the param JSON
    // "filePath" array keeps that order.
    List<String> filePathList = new ArrayList<String>();
    filePathList.add(filePath);
    filePathList.add(serverPath);
    sendMessage.filePath = filePathList;
    sendMessage.localPath = filePath;
    sendMessage.msgType = 8;
    sendMessage.isVideo = true;
    sendMessage.msgLen = length;
    sendMessage.size = String.valueOf(size);
    sendMessage.content = getString(R.string.small_video_content);
    sendMessage.getBundle().putAll(bundle);

    int[] widthAndHeight = DpUtils.getVideoSize(filePath);

    try {
      JSONObject obj = new JSONObject();
      obj.put("isEncrypted", false);
      JSONArray array = new JSONArray();
      for (int i = 0; i < filePathList.size(); i++) {
        array.put(i, filePathList.get(i));
      }
      obj.put("filePath", array);

      // The extension is the text after the last dot, e.g. "v/clip.mp4" gives "mp4" and "a.tar.gz"
      // gives "gz". Paths with no dot get no "ext" key.
      if (!TextUtils.isEmpty(serverPath) && serverPath.contains(".")) {
        String[] segs = serverPath.split("\\.");
        obj.put("ext", segs[segs.length - 1]);
      }

      obj.put("size", size);
      obj.put("ftype", 3);
      obj.put("isVideo", true);
      // Size is sent only when both sides are above 1, so an unreadable video with a 0 or 1
      // dimension goes without picWidth/picHeight.
      if (widthAndHeight[0] > 1 && widthAndHeight[1] > 1) {
        obj.put("picWidth", widthAndHeight[0]);
        obj.put("picHeight", widthAndHeight[1]);
      }

      sendMessage.param = obj.toString();
    } catch (JSONException e) {
      e.printStackTrace();
    }

    sendMessage(sendMessage);

  }

  private void dismissAlertDialog() {
    if (bottomDialog != null && bottomDialog.isShowing()) {
      bottomDialog.dismiss();
      bottomDialog = null;
    }
  }

  private void startFullScreenInput(boolean isExtTxt) {
    Intent intent;
    if (isExtTxt) {
      String content = inputEditText.getText().toString();
      List<MarkBlock> markBlocks;
      // The blocks are copied so the full-screen input never shares this list. The input is
      // cleared after its text is captured; the result comes back under request code 103.
      if (this.markBlocks == null) {
        markBlocks = null;
      } else {
        markBlocks = new ArrayList<>(this.markBlocks);
      }

      intent = FullScreenInputActivity.createIntent(this, groupId, chatType, isCanAtAll(),
          content, markBlocks, draftMessage);
      inputEditText.setText("");
    } else {
      intent = FullScreenInputActivity.createIntent(this, groupId, chatType, isCanAtAll(), null, null, null);
    }
    startActivityForResult(intent, 103);
    overridePendingTransition(0, 0);
  }

  private void setQuoteItem(SendMessageItem item) {
    draftMessage = item;
    resetInputBackground();
    if (traceless) {
      buildFunctionMenu();
      restoreInputMode();
    }
    ImEventHub.showQuote(inputEditText, this, item);
  }

  private void sendMessageItem(SendMessageItem item, boolean insert) {
    sendMessageItem2(item, insert);
  }

  private static void saveMessageItem(SendMessageItem item) {
    ChatMsgQueue.getInstance().save(item);
  }

  @Override
  public void setMarkBlocks(List<MarkBlock> blocks) {
    this.markBlocks = blocks;
  }

  /**
   * The participant list is loaded from the database only when empty. For a group this stores the
   * first participant in contactId and returns null; only a one-to-one chat returns an oid.
   */
  public String getFirstParticipantOid() {
    if (this.group != null) {
      if (this.group.paticipantIds.isEmpty()) {
        this.group.paticipantIds = XTMessageDataHelper.getParticipantIds(this.group.groupId);
      }
      if (!this.group.paticipantIds.isEmpty()) this.contactId = this.group.paticipantIds.get(0);
    } else if (this.personDetail != null) {
      return this.personDetail.oid;
    }
    return null;
  }

  @Override
  public void showTip(String msg) {
    ToastUtils.show(this, msg, Toast.LENGTH_LONG);
  }

  /**
   * Group takes priority: a group with no participants returns null rather than falling back to
   * toUserId.
   */
  public String getTargetUserId() {
    if (this.group != null) {
      if (this.group.paticipantIds.isEmpty()) {
        this.group.paticipantIds = XTMessageDataHelper.getParticipantIds(this.group.groupId);
      }
      if (!this.group.paticipantIds.isEmpty()) return this.group.paticipantIds.get(0);
    } else if (this.personDetail != null) {
      return this.personDetail.id;
    } else {
      return this.toUserId;
    }
    return null;
  }

  public void initTitleBar() {
    if (groupName == null) {
      groupName = group != null ? group.groupName : "";
    }
    if (StringUtils.isEmpty(groupName) && personDetail != null) {
      groupName = personDetail.name;
    }
    bindGroupInfo(group, personDetail, personClickListener);

    // This fixed id swaps the right button for a phone icon and, on click, dials the first hotline
    // number instead of opening settings.
    if (TextUtils.equals("XT-10000", toUserId)) {
      titleBar.setRightBtnIcon(R.drawable.selector_message_btn_phone);
      if (TextUtils.equals("XT-10000", publicId)) {
        titleBar.setRightBtnText("");
      }
    }
    titleBar.setTopRightClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (TextUtils.equals("XT-10000", toUserId)) {
          PhoneUtils.call(ChatActivity.this, HotlineConsts.PHONE_NUMBERS[0]);
          return;
        }

        if (group != null && group.isPublicAccount()) {
          openPersonInfo(personDetail);
          return;
        }

        if (TextUtils.isEmpty(groupId) && chatType == 3 && ServiceAccountUtils.isCustomerService(toUserId)) {
          PersonDetail personDetail = new PersonDetail();
          personDetail.id = toUserId;
          openPersonInfo(personDetail);
          return;
        }
        // 第 2 位为 1 时打开个人详情
        boolean isSupportGroup = false;
        // Example: hasOpened 4 (binary 100) gives 1 and opens the person page; 3 (binary 011)
        // gives 0 and opens group settings. Negative values skip the check.
        if (personDetail != null && personDetail.hasOpened >= 0) {
          int hasOpened = personDetail.hasOpened;
          hasOpened = (hasOpened >> 2) & 1;
          if (hasOpened == 1) {
            isSupportGroup = true;
          }
        }
        if (isSupportGroup) {
          openPersonInfo(personDetail);
        } else {
          openGroupSetting(StringUtils.isEmpty(groupId) ? "" : groupId, toUserId, false);
        }
      }
    });

    loadParticipants();
  }

  public void atUser(String name, String wbUserId) {
    if (TextUtils.isEmpty(groupId)) {
      return;
    }

    boolean isNoAtGroup = false;
    // @ insertion works only in type-2 groups, and in a banned group only for a manager. With no
    // group loaded, it is allowed as long as groupId is set.
    if (group != null) {
      isNoAtGroup = group.groupType != 2;
      if (group.isGroupBanned() && !group.isGroupManagerIsMe()) {
        isNoAtGroup = true;
      }
    }
    if (isNoAtGroup) {
      return;
    }
    showTextInput();
    PersonDetail detail = new PersonDetail();
    detail.wbUserId = wbUserId;
    detail.name = name;
    List<PersonDetail> details = new ArrayList<>(1);
    details.add(detail);
    ImEventHub.insertAtPersons(inputEditText, this, details);
  }

  public void mergeSelectedMessages() {
    boolean hasPartOfUnSended = this.chatWrapper.hasUnsentSelected();
    // The selection is copied before the dialog so later selection changes don't alter what gets
    // merged. The confirm path checks isFinishing because it may run after the screen closes.
    final List<RecMessageItem> multiSelectedList = new ArrayList<>();
    if (this.chatWrapper.getSelectedMessages() != null) multiSelectedList.addAll(this.chatWrapper.getSelectedMessages());
    if (hasPartOfUnSended) {
      DialogUtils.showTwoButtonDialog(this,
          "", getString(R.string.part_of_merge_msg_cannot_merge),
          ResourceUtils.getString(R.string.cancel), new MyDialogBase.DialogClickListener() {
            @Override
            public void onClick(View v) {
            }
          }, getString(R.string.ext_498), new MyDialogBase.DialogClickListener() {
            @Override
            public void onClick(View v) {
              if (isFinishing()) return;
              mergeMessages(multiSelectedList);
            }
          });
    } else {
      mergeMessages(multiSelectedList);
    }
  }//合并转发

  public void showMessageActions(final RecMessageItem item) {
    viewModel.handleMessageClick(item, this, groupId);
  }

  /**
   * Jumping to the unread anchor only happens after the first fetch and with at least 10 unread
   * messages.
   */
  public void onFetchFinished(boolean prevState) {
    onInitFetchDone();
    if (prevState) {
      if (TeamConfig.useRemoteMsgAnchor()) {
        if (!TextUtils.isEmpty(anchorMsgId) && unreadCount >= 10) {
          loadMoreMessages();
        }
      } else {
        if (!TextUtils.isEmpty(groupId) && unreadCount >= 10) {
          // The range query runs on the database executor; chatId and the hint bar are updated
          // back on the UI thread.
          ImSdkUtils.getDbExecutor().execute(new Runnable() {
            @Override
            public void run() {
              final MsgRange msgRange = MsgRangeDao.queryRange(groupId);
              if (msgRange == null) {
                return;
              }
              // The offset is unreadCount - 1, e.g. 12 unread gives index 11 within the stored
              // range. A missing range or id leaves chatId unchanged.
              final String msgid = MsgCacheItem.getOffsetMsgIdInRange(groupId,
                  msgRange.startId, msgRange.endId, unreadCount - 1);
              if (TextUtils.isEmpty(msgid)) {
                return;
              }
              ChatActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                  chatId = msgid;
                  updateHintBar();
                }
              });
            }
          });
        }
      }
      sendPendingShareObjects();
    }
  }

  public void showScheduleSuccess(final AddScheduleRequest.Result info) {
    showBottomTag(getString(R.string.add_schedule_success), new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Uri uri = Uri.parse(info.url);
        String appId = uri.getQueryParameter("appid");
        String urlParam = uri.getQueryParameter("urlparam");
        LightAppUIHelper.goToAppUrl(ChatActivity.this, appId, urlParam);
      }
    });
  }

  public void setMessageList(List<RecMessageItem> messages) {
    if (messages != null && messages.size() > 0) {
      // Sorts the caller's list in place by ascending sendTime, so index 0 is the earliest message
      // and becomes chatId.
      Collections.sort(messages, new Comparator<RecMessageItem>() {
        @Override
        public int compare(RecMessageItem a, RecMessageItem b) {
          return a.sendTime.compareTo(b.sendTime);
        }
      });
    }
    this.loadedMessages = messages;
    if (messages != null && messages.size() > 0) {
      chatId = messages.get(0).msgId;
    }
    updateHintBar();
  }

  @Override
  public List<MarkBlock> getMarkBlocks() {
    return markBlocks;
  }

  public String getMarkBlocksText() {
    return ImEventHub.toText(markBlocks);
  }

  @Override
  public boolean isCanAtAll() {
    // @all needs a type-2 group, and then either the user is a manager or the group doesn't limit
    // @all to managers.
    return this.group != null && this.group.groupType == 2 && (this.group.isGroupManagerIsMe()
        || !this.group.isOnlyManagerCanAtAll());
  }

  public void onMessageWindowChanged() {
    //小于jumpUpTime的都清除
    Logger.debug("tracer", "ChatActivity onMsgVisibleWindowChange start");
    // Once the first visible message time reaches or passes jumpUpTime, the pending jump and its
    // draft text are dropped, so this runs at most once per jump.
    if (initFetchDone && jumpUpTime != null) {
      if (chatWrapper != null && chatWrapper.firstVisibleTime != null && chatWrapper.firstVisibleTime.compareTo(jumpUpTime) <= 0) {
        Logger.debug("tracer", "ChatActivity onMsgVisibleWindowChange 消掉【有表情回复】的数据");
        draftText = null;
        jumpUpTime = null;
      }
    }
    updateHintBar();
  }

  public void openGroupSetting(String groupId, String toUserId, boolean setName) {
    ActivityUtils2.hideSoftInput(this);
    Intent intent = new Intent();
    intent.setClass(this, GroupSettingActivity.class);
    intent.putExtra("groupId", groupId);
    intent.putExtra("userId", toUserId);
    intent.putExtra("title", groupName);
    intent.putExtra("header", getIntent().getStringExtra("personHeadUrl"));
    intent.putExtra("IsSetName", setName);
    startActivityForResult(intent, 0);
    overridePendingTransition(
        R.anim.activity_in_from_right, R.anim.hold);
  }

  public void openImportantGroupSetting(String groupId, String toUserId, boolean setName, String messageId) {
    // A blank message id opens nothing. This path uses request code 11 and the plain settings path
    // uses 0, which keeps their results apart.
    if (StringUtils.isBlank(messageId)) {
      return;
    }
    ActivityUtils2.hideSoftInput(this);
    Intent intent = new Intent();
    intent.setClass(this, GroupSettingActivity.class);
    intent.putExtra("intent_is_from_saveto_importantgroup_by_message", true);
    intent.putExtra("intent_msgid", messageId);
    intent.putExtra("groupId", groupId);
    intent.putExtra("userId", toUserId);
    intent.putExtra("IsSetName", setName);
    startActivityForResult(intent, 11);
    overridePendingTransition(
        R.anim.activity_in_from_right, R.anim.hold);
  }

  public void scheduleRefresh() {
    // Each call queues a separate delayed message with what = 5 after 300 ms; earlier pending ones
    // are not removed.
    uiHandler.sendEmptyMessageDelayed(5, 300);
  }

  public void showXtMenu(XtMenu menu, RecMessageItem item, int pos, Group grp) {
    openAppMenu(this, menu, item, pos, grp, personDetail);
  }

  public void showBottomPopup() {
    // A new popup is built only when none is showing. Its bottom offset is two bottom-bar heights
    // plus one common margin.
    if (appPopup == null || !appPopup.isShowing()) {
      appPopup = new AppMenuPopup(this);
      Resources res = getResources();
      int bottom = (int) (res.getDimension(R.dimen.message_bottom_height) * 2 + res.getDimension(R.dimen.common_margin_dz2));
      appPopup.showAtLocation(findViewById(R.id.chat_lay), Gravity.BOTTOM, 0, bottom);
      appPopup.update();
    }
  }

  public void openWebPage(String url, String title) {
    // For a public account the person is resolved from the first participant only once, and
    // pub-safe mode hides the web menu.
    if (group != null && group.isPublicAccount() && personDetail == null) {
      if (group.paticipantIds == null) {
        group.paticipantIds = XTMessageDataHelper.getParticipantIds(group.groupId);
      }
      if (group.paticipantIds != null) {
        personDetail = PersonDao.getInstance().getPersonDetail(group.paticipantIds.get(0));
      }
    }
    LightAppUIHelper.goToWeb(this, new WebParams.WebParamsBuilder().setUrlParams(url).setTitle(title)
        .setShowMenu(personDetail == null || !personDetail.isPubSafeMode()));
  }

  public void enterMultiSelectMode() {
    // In a blocked chat the bottom area is made visible again so the multi-select bar can appear.
    if (isChatBlocked(group)) {
      View view = findViewById(R.id.xt_chat_ll_bottom);
      view.setVisibility(View.VISIBLE);
      findViewById(R.id.xt_chat_ll_bottom_shadow).setVisibility(View.VISIBLE);
    }

    bottomBar.setVisibility(View.GONE);
    atLayout.setVisibility(View.GONE);
    faceFrame.setVisibility(View.GONE);
    bottomLayout.setVisibility(View.VISIBLE);
    deleteContainer.setVisibility(View.VISIBLE);
    View cancelSelLay = findViewById(R.id.multi_sel_cancel_container);
    cancelSelLay.setVisibility(View.VISIBLE);
    TextView cancelMultiSel = (TextView) cancelSelLay.findViewById(R.id.tv_multi_sel_cancel);
    cancelMultiSel.setOnClickListener(v -> onResetClick(v));
    Animation animation = AnimationUtils.loadAnimation(this, R.anim.dialog_enter);
    bottomLayout.startAnimation(animation);
  }

  @Override
  public void showAlert(String msg) {
    Dialog alertDialog = DialogUtils.showOneButtonDialog(this, groupName, msg,
        getString(R.string.i_know_tips), new MyDialogBase.DialogClickListener() {
          @Override
          public void onClick(View v) {
          }
        }, true, true);
    if (alertDialog != null) {
      alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
          // Only the first back press (repeat count 0) dismisses. Returning false leaves the key
          // unconsumed for other handlers.
          if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
              dialog.dismiss();
            }
          }
          return false;
        }
      });
    }
  }

  public void refreshChatList() {
    if (isFinishing()) {
      return;
    }
    chatWrapper.refresh();
  }

  public void showHeaderDetail(String userId, HeaderController.Header header) {
    ActivityUtils2.hideSoftInput(this);
    openUserInfo(this, userId, header, chatType, (group != null && group.isLinkSpaceGroup()) || isAtMode);
  }

  public void hideBottomTag() {
    // A dirty state clears the pending quote before the tag hides.
    if (isDirty) {
      onQuoteMessage(null);
    }
    // The layout must be visible for the hide animation to play; it becomes GONE only when the
    // animation ends.
    atLayout.setVisibility(View.VISIBLE);
    hideAnnouncementPopup();

    Animation animation = AnimationUtils.loadAnimation(this, R.anim.chat_bottom_tag_show);
    atLayout.startAnimation(animation);

    animation.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationStart(Animation animation) {

      }

      @Override
      public void onAnimationEnd(Animation animation) {
        atLayout.clearAnimation();
        atLayout.setVisibility(View.GONE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {

      }

    });
  }
}
