package com.galvonex.im.chat.ui;
import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.annotation.Nullable;
import androidx.core.util.Pair;

import utils.ActivityUtils2;
import common.DensityUtils;
import utils.DpUtils;
import common.ResourceUtils;
import common.ToastUtils;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.viewmodel.ChatViewModel;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.ten.cyzj.R;
import com.galvonex.camera.CameraPicker;
import com.galvonex.im.ImChatCallback;
import com.galvonex.im.ImEventHub;
import com.galvonex.im.ImMessageListener;
import com.galvonex.im.MarkBlock;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.JSONRequest;
import com.galvonex.ui.activity.announcement.AnnouncementPopupWindow;
import com.galvonex.utils.GroupNameUtils;
import com.galvonex.utils.PermissionCallbackUtils;

import calmevex.CardActionListener;
import calmevex.ChatViewCallback;
import app.contacts.callback.ChatEventListener;
import chatpanel.InputPanel;
import chatview.ChatWrapper;
import app.util.ImSdkUtils;
import inputbar.InputController;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import lifecycle.PageLifecycleListener;
import lightapp.AppMessageItem;
import org.json.JSONException;
import org.json.JSONObject;

import permissions.PermissionCallback;
import permissions.PermissionUtils;
import personcard.PersonCardPresenter;
import voice.VoicePresenter;

/**
 * 聊天消息主页面
 */
@Router(uri = "cloudhub://chat/activity")
public class ChatActivity
        extends SwipeBackActivity
        implements
        PageLifecycleListener,
        ChatEventListener,
        ImEventHub.ImEventListener,
        ImMessageListener,
        ImChatCallback,
        ChatViewCallback,
        CardActionListener {

    /**
     * 群组
     */
    Group group;
    /**
     * 群名称
     */
    private String groupName;
    /**
     * 联系人
     */
    PersonDetail personDetail;
    /**
     * 群Id
     */
    String groupId;
    /**
     * 群发对象userId
     */
    String toUserId;
    private String extraText;
    private VoicePresenter presenter;
    private TextWatcher inputWatcher;
    ChatViewModel viewModel;
    private AnnouncementPopupWindow announcementPopup;
    private PersonCardPresenter atMessageLoader;
    public ChatWrapper chatWrapper;
    private List<AppMessageItem> appList = new ArrayList<>();
    private ViewGroup rootContainer;
    /**
     * 输入模式按钮
     */
    private ImageButton modeButton;
    /**
     * 语音按钮
     */
    private ImageButton emojiButton;
    /**
     * 更多
     */
    private ImageButton detailsButton;
    private LinearLayout bottomBar;
    /**
     * 表情
     */
    private ImageButton emojiButton2;
    /**
     * @ 按钮
     */
    private ImageButton aiteButton;
    /**
     * pic
     */
    private ImageButton picButton;
    /**
     * 消息输入框
     */
    public EditText inputEditText;
    /**
     * 输入框根布局
     */
    private RelativeLayout inputBarLayout;
    private LinearLayout bottomLayout;
    /**
     * 大输入
     */
    private FrameLayout bigInputContainer;
    private LinearLayout disabledInputBar;
    private LinearLayout bottomLayout3;
    /**
     * 发送按钮
     */
    private Button sendButton;
    /**
     * 语音按住说话
     */
    private TextView subtitleView;
    private ImageView bigInputIcon;
    private TextView draftTextView;
    private RelativeLayout bottomLayout2;
    private TextView countView;
    /**
     * 功能面板
     */
    private FrameLayout faceFrame;
    /**
     * @
     */
    private RelativeLayout atLayout;
    private TextView forwardMsgText;
    /**
     * 删除消息
     */
    private FrameLayout deleteContainer;
    /**
     * 合并消息
     */
    private FrameLayout emotionFrame;
    /**
     * 转发
     */
    private FrameLayout forwardMsgLayout;
    /**
     * 收藏
     */
    private FrameLayout collectionContainer;
    /**
     * 已经@到我提示
     */
    private View goToTagView;
    /**
     * 删除消息
     */
    private ImageView avatarView;
    /**
     * 合并消息
     */
    private ImageView closeImage;
    /**
     * 收藏消息
     */
    private ImageView avatarImage;

    private InputController inputController;

    //功能面板
    private InputPanel inputPanel;

    private List<MarkBlock> markBlocks;

    private boolean important = false;
    private boolean hasNewData = false;


    /**
     * 构建功能面板，使用 inputPanel
     */
    private void buildFunctionMenu() {
        LinkedHashMap funcMap =
                new LinkedHashMap<>();
        if (appList != null && appList.size() > 0) {
            for (int i = 0; i < appList.size(); i++) {
                //添加应用模块
                Object pair = new Pair<>(appList.get(i).getIconUrl(),
                        appList.get(i));
                // Entries are keyed by app name, so apps with the same name collapse into one
                // entry. The later item wins, but the entry keeps the position of the first.
                funcMap.put(appList.get(i).getAppName(), pair);
            }
            if (group != null && group.isGroupManagerIsMe()) {
                final AppMessageItem addItem = new AppMessageItem();
                addItem.setIconUrl("inbox_btn_add_normal");
                addItem.setAppUrl("cloudhub://lightapp?appid=10541");
                addItem.setAppName(
                        getString(R.string.sessison_func_add_light_app));
                Object pairAdd = new Pair<>("inbox_btn_add_normal",
                        addItem);
                // This entry is keyed by the empty string. An app whose name is "" would have its
                // value replaced by this entry while keeping its earlier position. Otherwise
                // LinkedHashMap insertion order puts this entry last.
                funcMap.put("", pairAdd);
            }
        }

        LinkedHashMap defaultfuncMap =
                new LinkedHashMap<>();
        // The default items appear only when funcMap is empty, which means there are no light
        // apps. A group manager with no apps still gets the defaults, because the add entry is
        // only created inside the non-empty branch.
        if (funcMap.size() <= 0) {
            defaultfuncMap.put(R.string.multexpression_item_image,
                    new Pair<>(R.drawable.inbox_btn_picture_normal,
                            getString(R.string.multexpression_item_image)));
            defaultfuncMap.put(R.string.multexpression_item_camera,
                    new Pair<>(R.drawable.inbox_btn_camera_normal,
                            getString(R.string.multexpression_item_camera)));
            defaultfuncMap.put(R.string.multexpression_item_video,
                    new Pair<>(R.drawable.selector_inbox_btn_video,
                            getString(R.string.multexpression_item_video)));
            defaultfuncMap.put(R.string.multexpression_item_yunpan,
                    new Pair<>(R.drawable.inbox_btn_document_yunpan,
                            getString(R.string.multexpression_item_yunpan)));
        }


        inputPanel = new InputPanel(this, inputEditText,
                defaultfuncMap, funcMap, false);

        // 只预加载一次
        if (!pendingFlag) {
            inputPanel.preload();
            pendingFlag = true;
        }

        inputPanel.setOnExtraClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils2.dispatch(67);
            }
        });
        inputPanel.setOnEmojiSendListener(new InputPanel.OnEmojiSendListener() {
            @Override
            public void onSend(String picUrl, String text, String unlockUrl) {
                sendEmojiFile(picUrl, text, unlockUrl);
            }
        });
        inputPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                // Each panel item view carries a tag that is itself a View, whose own tag must be
                // an Integer string-resource id. The cases below match the keys put into
                // defaultfuncMap, so a non-Integer tag throws ClassCastException here.
                int tagId = (Integer) ((View) v.getTag()).getTag();
                switch (tagId) {
                    case R.string.multexpression_item_image:
                        inputPanel.hide();
                        openImagePicker();
                        break;
                    case R.string.multexpression_item_camera:
                        // The camera check comes before hiding the panel, so the panel stays open
                        // and a toast explains the failure.
                        if (!DpUtils.canUseCamera()) {
                            ToastUtils.showWithDuration(ChatActivity.this,
                                    ResourceUtils.getString(R.string.toast_57),
                                    Toast.LENGTH_LONG);
                            return;
                        }
                        inputPanel.hide();
                        launchCamera();
                        break;
                    case R.string.multexpression_item_file:
                    case R.string.multexpression_item_yunpan:
                        inputPanel.hide();
                        openFileSelector();
                        break;
                    case R.string.multexpression_item_video:
                        // If any of the three permissions is missing, they are requested under
                        // code 1005 and the tap ends. Recording starts only on a later tap once
                        // they are held.
                        if (!PermissionUtils.hasPermissions(ChatActivity.this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            PermissionUtils.requestPermissions(ChatActivity.this, 1005, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            return;
                        }
                        requestStoragePermission(new PermissionCallback() {
                            @Override
                            public void onGranted(int requestCode, List<String> allowed) {
                                CameraPicker.launch(ChatActivity.this, 13);
                            }

                            @Override
                            public void onDenied(int requestCode, List<String> denied) {

                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
        inputPanel.setPanelListener(panelListener);
        updateManagerBadge(true);
    }

    /**
     * 切換到重要消息模式
     */
    private void toggleImportantMode() {
        refreshMarkBlocks();

        // Mark blocks are re-applied to the input text before the flag flips, on both entering and
        // leaving important mode.
        important = !important;
        if (important) {
            inputBarLayout.setBackgroundResource(
                    R.drawable.bg_messge_bottom_box_important);
            inputController.setTipRes(R.string.message_important_tip);
        } else {
            inputBarLayout.setBackgroundResource(
                    R.drawable.bg_messge_bottom_box_normal);
            inputController.setTipText("");
        }
    }

    /**
     * 滑入显示 countView
     */
    private void showNewMessageHint() {
        countView.setVisibility(View.VISIBLE);
        // The hint starts 100 dp to the right of its place and slides to 0 over 200 ms, slowing as
        // it arrives.
        countView.setTranslationX(DensityUtils.dip2px(this, 100.0F));
        countView.animate().translationX(0.0F)
                .setInterpolator(new DecelerateInterpolator()).setDuration(200L).start();
    }

    private void stopPlayback() {
        if (presenter != null && presenter.isPlaying()) {
            presenter.stop();
        }
    }

    private void refreshMarkBlocks() {
        ImEventHub.applyMarkBlocks(inputEditText, markBlocks);
    }

    /**
     * 在后台线程加载会话数据
     */
    private void loadChatDataAsync(Bundle bundle) {
        // Group loading runs on the database executor, off the UI thread.
        ImSdkUtils.getDbExecutor().execute(new ChatActivityGroupLoader(ChatActivity.this, bundle));
    }

    /**
     * 语音输入模式下切回默认模式.
     * @return 是否处于语音输入模式
     */
    private boolean exitVoiceModeIfActive() {
        //如果语音输入模式中 先返回默认模式
        if (emojiButton != null) {
            boolean isVoiceMode = false;
            final Object object = emojiButton.getTag();
            if (null != object) {
                // switchBottomMode stores a Boolean in this tag, true only in voice mode. A null
                // tag, before any mode switch, counts as not voice.
                isVoiceMode = (boolean) object;
            }
            if (isVoiceMode) {
                // This returns true only after actually leaving voice mode, so the caller can tell
                // a mode change happened.
                setBottomMode(3);// 默认模式
                return true;
            }
        }
        return false;
    }

    /**
     * 切换无痕模式
     */
    private void toggleTracelessMode() {
        // Entering or leaving traceless mode always clears important mode. The background is reset
        // to normal on exit rather than to the important style.
        important = false;
        hasNewData = !hasNewData;
        if (hasNewData) {
            // Under the currentMode guard this does nothing if the bar is already in default mode.
            setBottomMode(3);// 默认模式
            emojiButton.setEnabled(false);
            // ImageView.setAlpha(int) takes 0–255, so 115 is about 45% opacity. It is restored to
            // 255 when leaving the mode.
            emojiButton.setAlpha(115);
            inputBarLayout.setBackgroundResource(
                    R.drawable.bg_messge_bottom_box_traceless);
            bigInputContainer.setVisibility(View.GONE);
            inputController.setTipRes(R.string.message_traceless_hint);
            // setFilters replaces every filter on the field, not just the length limit. Input
            // filters only act on new edits, so text already longer than 140 characters is not
            // shortened when entering this mode.
            inputEditText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(140)
            });
        } else {
            inputBarLayout.setBackgroundResource(
                    R.drawable.bg_messge_bottom_box_normal);
            inputController.setTipText("");
            bigInputContainer.setVisibility(View.VISIBLE);
            emojiButton.setAlpha(255);
            emojiButton.setEnabled(true);
            inputEditText.setFilters(new InputFilter[]{
                    new InputFilter.LengthFilter(10000)
            });
        }
    }

    /**
     * 显示个人信息.
     */
    private void showPersonCard() {
        if (personDetail == null) {
            return;
        }
        // The presenter is created and attached once on first use, then reused for later cards.
        if (atMessageLoader == null) {
            atMessageLoader = new PersonCardPresenter();
            atMessageLoader.attach(this);
        }
        atMessageLoader.show(personDetail);
    }

    private void sendParsedLinkMessage(SendMessageItem item, String urlStr, Runnable onSuccess, Runnable onFailure) {
        org.json.JSONObject object = new org.json.JSONObject();
        try {
            object.put("url", urlStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONRequest request = new JSONRequest("openapi/client/v1/groupassist/rest/parseHtml",
                object.toString(), new Response.Listener<String>() {
            @Override
            protected void onSuccess(String result) {
                JSONObject object = null;
                try {
                    object = new JSONObject(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // A body that is not valid JSON is routed to onFail(null), so onFailure runs with
                // no exception.
                if (object == null) {
                    //解析错误
                    onFail(null);
                    return;
                }
                // optString returns "" for missing keys, so a page without a title, description or
                // image still produces a link message with empty fields.
                String title = object.optString("title");
                String content = object.optString("description");
                String imageUrl = object.optString("image");
                // The item is changed in place before onSuccess runs. The callback sees msgType 7,
                // the title as content, and the card JSON in param.
                item.msgType = 7;
                item.content = title;
                JSONObject paramObject = new JSONObject();
                try {
                    paramObject.put("title", title);
                    paramObject.put("thumbUrl", imageUrl);
                    paramObject.put("appName", "");
                    paramObject.put("webpageUrl", urlStr);
                    paramObject.put("content", content);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                item.param = paramObject.toString();
                Runnable run = onSuccess;
                if (run != null) {
                    run.run();
                }

            }

            @Override
            protected void onFail(NetworkException arg0) {
                Runnable run = onFailure;
                if (run != null) {
                    run.run();
                }
            }
        });

        NetManager.getInstance().sendRequest(request);
    }

    private void setBottomMode(int mode) {
        switchBottomMode(mode, false);
    }


    /**
     * 0 is text or default mode and 2 is voice mode. The initial 1 is only seen before the first
     * such switch.
     */
    private int inputType = 1;

    /**
     * 功能面板是否已预加载
     */
    private boolean pendingFlag = false;
    /**
     * This is true while the finger is held past the upward limit during voice recording.
     */
    private AtomicBoolean isLoading = new AtomicBoolean(false);

    private int currentMode = -1;

    private static final int MODE_TEXT = 0;
    private static final int MODE_VOICE = 1;
    private static final int MODE_APP = 2;
    private static final int MODE_DEFAULT = 3;

    /**
     * tab 切换模式,底部消息栏
     *
     * @param mode             0:输入框 1:录音模式 2:应用模式 3:默认模式
     * @param needOpenInputKey 是否需要弹出输入框
     */
    private void switchBottomMode(final int mode, final boolean needOpenInputKey) {
        // 避免做重复的操作
        if (currentMode == mode) {
            return;
        }
        currentMode = mode;

        switch (mode) {
            case MODE_TEXT: // 文字模式
                inputType = 0;
                bottomLayout3.setVisibility(View.GONE);
                disabledInputBar.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.VISIBLE);
                bigInputContainer.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                modeButton.setImageResource(R.drawable.selector_message_btn_menu_down);
                emojiButton.setVisibility(View.VISIBLE);
                emojiButton.setSelected(false);
                emojiButton.setTag(false);
                if (needOpenInputKey) {
                    // 请求焦点
                    inputEditText.requestFocus();
                    runWithDelay(new Runnable() {

                        @Override
                        public void run() {
                            // 显示键盘
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(inputEditText,
                                    InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, isResumed() ? 0 : 100);
                }
                break;
            case MODE_VOICE: // 录音模式
                inputType = 2;
                ActivityUtils2.hideKeyboard(ChatActivity.this);
                // inputPanel is only created in buildFunctionMenu, via initViews. Voice mode must
                // not be entered before initViews has run.
                inputPanel.hide();

                bottomLayout3.setVisibility(View.GONE);
                disabledInputBar.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.GONE);
                bigInputContainer.setVisibility(View.GONE);
                subtitleView.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
                modeButton.setImageResource(R.drawable.selector_message_btn_menu_down);
                emojiButton.setVisibility(View.VISIBLE);
                emojiButton.setSelected(true);
                emojiButton.setTag(true);
                break;
            // App mode leaves inputType, sendButton and the emojiButton tag as the previous mode
            // set them. exitVoiceModeIfActive therefore still reports voice mode if app mode was
            // entered from voice.
            case MODE_APP: // 应用模式
                ActivityUtils2.hideKeyboard(this);
                bottomLayout3.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.GONE);
                bigInputContainer.setVisibility(View.GONE);
                disabledInputBar.setVisibility(View.GONE);
                modeButton.setImageResource(R.drawable.selector_message_btn_menu_up);
                aiteButton.setVisibility(View.GONE);
                break;
            case MODE_DEFAULT: // 默认模式
                inputType = 0;
                bottomLayout3.setVisibility(View.GONE);
                disabledInputBar.setVisibility(View.VISIBLE);
                inputEditText.setVisibility(View.VISIBLE);
                bigInputContainer.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                modeButton.setImageResource(R.drawable.selector_message_btn_menu_down);
                emojiButton.setVisibility(View.VISIBLE);
                emojiButton.setSelected(false);
                emojiButton.setTag(false);
                break;
            default:
                break;
        }
    }

    private void initAnnouncementPopup() {
        if (group != null) {
            announcementPopup = new AnnouncementPopupWindow(this);
        }
    }

    public static void setInputText(EditText inputEditText, @Nullable String input){
        // A lone "@" is written as "@ " with the cursor at the end, then the trailing space is
        // deleted. The field ends as "@" with the cursor at 1, reached through two edits, so text
        // watchers see both changes.
        if ("@".equals(input)){
            String str = input + " ";
            inputEditText.setText(str);
            inputEditText.setSelection(str.length());
            inputEditText.getText().replace(str.length()-1,str.length(),"");
        }else{
            // null shows an empty field and leaves the selection untouched. Any other text puts
            // the cursor after its last character.
            inputEditText.setText(input);
            if (input != null){
                inputEditText.setSelection(input.length());
            }
        }
    }

    private void refreshDraftIndicator() {
        // Without a group id there is no draft to look up, so the icon shows and the database is
        // not touched.
        if (TextUtils.isEmpty(groupId)) {
            draftTextView.setVisibility(View.GONE);
            bigInputIcon.setVisibility(View.VISIBLE);
            return;
        }

        // The draft is read on the database executor, and the views are changed only on the UI
        // thread.
        ImSdkUtils.getDbExecutor().submit(new Runnable() {
            @Override
            public void run() {
                final String tempDraft = XTMessageDataHelper.queryDraft(groupId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(tempDraft)) {
                            draftTextView.setVisibility(View.GONE);
                            bigInputIcon.setVisibility(View.VISIBLE);
                        } else {
                            bigInputIcon.setVisibility(View.GONE);
                            draftTextView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * 显示文字输入模式
     */
    private void showTextInput() {
        setBottomMode(MODE_TEXT);
        inputEditText.requestFocus();
    }

    /**
     * 设置点击监听器
     */
    private void bindClickListeners() {
        modeButton.setOnClickListener(bottomClickListener);
        emojiButton.setOnClickListener(bottomClickListener);
        detailsButton.setOnClickListener(bottomClickListener);
        aiteButton.setOnClickListener(bottomClickListener);
        emojiButton2.setOnClickListener(bottomClickListener);
        picButton.setOnClickListener(bottomClickListener);
        sendButton.setOnClickListener(bottomClickListener);

        // 录音的触摸事件
        findViewById(R.id.record_dialog).setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent
                            event) {
                        // The record dialog consumes every touch, so nothing underneath it reacts
                        // while it is shown.
                        return true;
                    }
                });


        subtitleView.setOnTouchListener(new View.OnTouchListener() {
            // This is 100 dp in pixels; for example, 300 px at density 3.0. It is computed once
            // per listener.
            private final int LIMIT_DISTANCE = DensityUtils.dip2px(getApplicationContext(), 100.0F);

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 按下开始录音
                    PermissionCallbackUtils.checkRecordAudio(new PermissionCallbackUtils.PermissionResultListener() {
                        @Override
                        public void onResult(boolean isGranted) {
                            if (isGranted) {
                                subtitleView.setPressed(true);
                                isLoading.set(false);
                                startVoiceRecord();
                            } else {
                                // The runtime permission request exists only on API 23 and above.
                                // Earlier versions only show the toast.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    ChatActivity.this.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 101);
                                }
                                ToastUtils.show(ChatActivity.this, ChatActivity.this.getString(R.string.toast_59));
                            }
                        }
                    });

                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // 松开结束录音
                    if (event.getY() < -LIMIT_DISTANCE) {
                        stopVoiceRecord(false);
                    } else {
                        stopVoiceRecord(true);
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // 根据是否需要上划，进行不同的处理
                    if(event.getY() < -LIMIT_DISTANCE) {
                        isLoading.set(true);
                    } else {
                        isLoading.set(false);
                    }
                }
                // Consuming ACTION_DOWN is what keeps MOVE and UP events for the same gesture
                // coming to this listener.
                return true;
            }
        });

    }

    /**
     * 初始化底部视图
     */
    private void initViews() {
        modeButton = findViewById(R.id.chat_bottom_btn_mode);
        emojiButton = findViewById(R.id.chat_bottom_btn_voice);
        detailsButton = findViewById(R.id.chat_bottom_btn_more);
        aiteButton = findViewById(R.id.chat_bottom_btn_aite);
        emojiButton2 = findViewById(R.id.chat_bottom_btn_face);
        picButton = findViewById(R.id.chat_bottom_btn_pic);
        inputEditText =  findViewById(R.id.chat_bottom_edit_input);
        inputBarLayout =  findViewById(R.id.chat_bottom_rl_input);
        inputEditText.addTextChangedListener(textWatcher);
        inputWatcher = ImEventHub.createTextWatcher(inputEditText, this);
        bigInputContainer = findViewById(R.id.fl_enter_big_input);
        bigInputIcon =  findViewById(R.id.iv_enter_big_input);
        draftTextView =  findViewById(R.id.tv_enter_big_input_draft);
        disabledInputBar =  findViewById(R.id.chat_bottom_ll_tab);
        bottomLayout3 =  findViewById(R.id.chat_bottom_ll_mainMenu);
        sendButton =  findViewById(R.id.chat_bottom_btn_send);
        subtitleView =  findViewById(R.id.chat_bottom_btn_voice_send);

        bottomBar =  findViewById(R.id.msg_bottom);
        bottomLayout =  findViewById(R.id.msg_more_bottom);

        deleteContainer =  findViewById(R.id.delete_msg);
        emotionFrame =  findViewById(R.id.merge_msg);
        forwardMsgLayout =  findViewById(R.id.forward_msg);
        collectionContainer = findViewById(R.id.collection_msg);

        avatarView =  findViewById(R.id.delete_msg_image_view);
        closeImage =  findViewById(R.id.merge_msg_image_view);
        avatarImage =  findViewById(R.id.collection_msg_image_view);
        forwardMsgText =  findViewById(R.id.forward_msg_text_view);
        faceFrame = findViewById(R.id.session_function_item_layout);
        atLayout =  findViewById(R.id.tag_bottom);
        bottomLayout2 =  findViewById(R.id.collection_banner);
        goToTagView = findViewById(R.id.go_to_tag);
        goToTagView.setOnClickListener(bottomClickListener);
        deleteContainer.setOnClickListener(bottomClickListener);
        emotionFrame.setOnClickListener(bottomClickListener);
        forwardMsgLayout.setOnClickListener(bottomClickListener);
        collectionContainer.setOnClickListener(bottomClickListener);
        bigInputIcon.setOnClickListener(bottomClickListener);
        draftTextView.setOnClickListener(bottomClickListener);

        inputController = new InputController(sendButton, inputEditText);
        buildFunctionMenu();
    }

    /**
     * 页面刷新
     */
    private void refreshChatView() {
            runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // chatWrapper is read when the posted task runs, not when it is posted, so it may
                // still be null then.
                if (chatWrapper == null) {
                    return;
                }
                chatWrapper.refresh();
            }
        });
    }

    /** 绑定群基本信息，如群名称。 */
    private void bindGroupInfo(Group group, PersonDetail personDetail, View.OnClickListener listener) {
        if (group != null) {

            // Only the exact prefixes "XT-" and "xt-" trigger name formatting; mixed case such as
            // "Xt-" does not.
            if (!TextUtils.isEmpty(toUserId)&&
                    (toUserId.startsWith("XT-")||toUserId.startsWith("xt-"))){
                group.groupName = GroupNameUtils.formatName(group.groupName);
            }

            titleBar.setChatTopTitle(group);
        } else if (!TextUtils.isEmpty(toUserId)) {
            Group group2 = new Group();
            group2.groupType = 1;
            group2.groupId = toUserId;
            group2.groupName=groupName;
            titleBar.setChatTopTitle(group2);
        }
        updateWorkStatus(group, personDetail);
    }

    public static void launch(Activity from) {
        Intent intent = new Intent(from, ChatActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing ChatActivity in the task. It finishes the
        // activities above it and delivers the intent to the existing instance instead of creating
        // another.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        from.startActivity(intent);
    }
}
