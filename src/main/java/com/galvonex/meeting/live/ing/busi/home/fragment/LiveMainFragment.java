/*
 * Builds the live-room screen. onCreateView inflates the layout and gets the activity's view
 * model, then onViewCreated finds the views, binds clicks and starts observing, in that order,
 * because the handlers and observers write into the views that initView fills. The view model
 * drives the screen through LiveData from its dialog action. Video and mic events fill or close
 * one of four small video slots, role changes choose which mic controls show, messages append to
 * the chat list, and keyboard height slides the input panel up. Host and non-host users get
 * different click handlers and observers, chosen once by isCreator during setup, and a countdown
 * timer shows a 25-second progress on the request-mic button while a guest's request is pending.
 */
package com.galvonex.meeting.live.ing.busi.home.fragment;

import android.annotation.SuppressLint;
import androidx.lifecycle.Observer;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ten.cyzj.R;
import com.tencent.ilivesdk.view.ILiveRootView;
import keyboard.KeyboardUtils;
import com.galvonex.meeting.live.util.ClickBinder;
import com.galvonex.meeting.live.ing.model.LiveMessage;
import com.galvonex.meeting.live.ing.model.LiveMicEvent;
import com.galvonex.meeting.live.ing.model.LiveVideoEvent;
import com.galvonex.meeting.live.ing.busi.allonline.AllOnlineActivity;
import com.galvonex.meeting.live.ing.busi.home.dialog.LivingDialogFragment;
import com.galvonex.meeting.live.ing.busi.home.vm.LiveDialogAction;
import com.galvonex.meeting.live.ing.busi.home.vm.LiveRole;
import com.galvonex.meeting.live.ing.busi.home.vm.LiveViewModel;
import com.galvonex.meeting.live.ing.busi.home.vm.LiveViewModelImpl;
import com.galvonex.meeting.live.ing.busi.home.widget.LiveSubVideo;
import com.galvonex.meeting.live.ing.busi.home.widget.MeetingFunction;
import com.galvonex.meeting.live.ing.busi.inviteconnect.MicConnectManagerDialog;
import com.galvonex.meeting.live.ing.helper.MessageCache;
import com.galvonex.meeting.live.tencent.LiveManager;
import com.galvonex.utils.timer.CountDownTimer;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间页面
 */

public class LiveMainFragment extends Fragment {
    private static final String TAG = LiveMainFragment.class.getSimpleName();

    private View rootView;
    private RelativeLayout inputLayout;
    private LinearLayout functionLayout;
    private LiveViewModel viewModel;
    private LiveMessageAdapter msgAdapter;
    private LinearLayoutManager layoutManager;
    private List<LiveMessage> msgList;
    /**
     * One timer instance is reused for every mic request; startMicRequest, stopMicRequest, the
     * request-mic click check and onDestroyView all work on it.
     */
    private CountDownTimer micRequester = new CountDownTimer();

    private TextView timeView;

    // bottom info
    private LinearLayout micLayout;
    private MeetingFunction linkMicButton;
    private MeetingFunction micOffButton;

    private MeetingFunction muteButton;
    private MeetingFunction switchButton;
    private MeetingFunction requestMicButton;// 申请上麦功能
    private MeetingFunction shareButton;
    private ImageView likeView;
    private TextView msgTipView;
    private EditText msgEditText;
    private TextView sendView;

    /**
     * Filled with exactly four slots in initView; event indices from the view model index straight
     * into this array, so they must be 0 to 3.
     */
    private LiveSubVideo[] subVideos;
    private LinearLayout mainNumLayout;
    private TextView mainNumText;
    private ImageView mainNumArrow;

    private ViewStub mainViewStub;
    private RecyclerView msgRecyclerView;
    /**
     * True between an inflate in showMainViewStub and hideMainViewStub; hideMainViewStub checks it
     * so that it does nothing when no guide was inflated.
     */
    boolean mainViewStubInflated = false;

    /**
     * Attached only for the host in initView, so only the host's taps on a small video reach the
     * view model.
     */
    private LiveSubVideo.OnClickVideoListener subVideoClickListener = new LiveSubVideo.OnClickVideoListener() {
        @Override
        public void onClick(String identifier, int subIndex) {
            // Posts the tapped slot's user identifier and index as a new selection; what happens
            // next is decided by whoever observes micSelected.
            viewModel.getDialogAction().getMicSelected().setValue(LiveVideoEvent.create(identifier, subIndex));
        }
    };
    private Observer<LiveVideoEvent> liveVideoObserver = new Observer<LiveVideoEvent>() {
        @Override
        public void onChanged(LiveVideoEvent o) {
            onVideoEvent(o);
        }

        void onVideoEvent(LiveVideoEvent event) {
            // An open event renders the given user into the slot and passes whether that user is
            // the room creator; a closed event only closes the slot at that index.
            if (event.isOpen()) {
                subVideos[event.getIndex()].renderVideo(event.getIdentifier(), event.getSrcType(), viewModel.isCreatorUid(event.getIdentifier()));
            } else {
                subVideos[event.getIndex()].close();
            }
        }
    };

    private Observer<LiveMicEvent> liveMicObserver = new Observer<LiveMicEvent>() {
        @Override
        public void onChanged(LiveMicEvent o) {
            onMicEvent(o);
        }

        void onMicEvent(LiveMicEvent micEvent) {
            // The event's member must be non-null, since its user id is read to decide whether the
            // slot shows the creator.
            subVideos[micEvent.getIndex()].setMember(micEvent.getMember(), micEvent.getMicState(), viewModel.isCreatorUid(micEvent.getMember().getUserId()));
        }
    };


    @SuppressLint("CheckResult")
    private void bindClickListeners() {
        ClickBinder.bind(muteButton, new ClickBinder.ClickListener() {
            @Override
            public void onClick() {
                // Passes the mic state LiveManager reports at the moment of the tap; the icon is
                // not changed here but by the mic-state observer.
                viewModel.setMicEnabled(LiveManager.getInstance().isMicEnabled());
            }
        });

        ClickBinder.bind(switchButton, new ClickBinder.ClickListener() {
            @Override
            public void onClick() {
                LiveManager.getInstance().switchCamera();
            }
        });

        ClickBinder.bind(requestMicButton, new ClickBinder.ClickListener() {
            @Override
            public void onClick() {
                // While the timer reports a running countdown, taps are ignored, so a guest cannot
                // open a second request dialog during a pending request.
                if (!micRequester.isRecording())
                    LivingDialogFragment.newInstance(LiveDialogAction.Kind.REQUEST_MIC)
                            .show(getChildFragmentManager(), LivingDialogFragment.TAG);
            }
        });

        ClickBinder.bind(shareButton, new ClickBinder.ClickListener() {
            @Override
            public void onClick() {
                viewModel.fetchShareList();
            }
        });

        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewModel.sendZan();
            }
        });


        ClickBinder.bind(msgTipView, new ClickBinder.ClickListener() {
            @Override
            public void onClick() {
                KeyboardUtils.showKeyboard(msgEditText);
            }
        });
        ClickBinder.bind(sendView, new ClickBinder.ClickListener() {
            @Override
            public void onClick() {
                sendMessage();
            }
        });

        // isCreator is read once here, so the host gets the online-list and link-mic handlers and
        // never a mic-off handler, while others get only mic-off.
        if (viewModel.isCreator()) {// 主持人专属
            ClickBinder.bind(mainNumLayout, new ClickBinder.ClickListener() {
                @Override
                public void onClick() {
                    // Host only. Opens the full online list for this room: its members, the
                    // invited and their ids.
                    AllOnlineActivity.start(getActivity(), viewModel.getLiveModel().getYzjRoomId(), viewModel
                            .getInviteList().getMembers(),
                            viewModel.getInviteList().getInvitees(),
                            viewModel.getInviteList().getInviteeIds());
                }
            });
            ClickBinder.bind(linkMicButton, new ClickBinder.ClickListener() {
                @Override
                public void onClick() {
                    MicConnectManagerDialog.newInstance().show(getChildFragmentManager(), TAG);
                }
            });
        } else {
            // Non-host users on the mic leave it through a confirmation dialog rather than
            // directly.
            ClickBinder.bind(micOffButton, new ClickBinder.ClickListener() {
                @Override
                public void onClick() {
                    LivingDialogFragment.newInstance(LiveDialogAction.Kind.MIC_DISCONNECT)
                            .show(getChildFragmentManager(), LivingDialogFragment.TAG);
                }
            });
        }

    }


    private void observeViewModel() {
        // These two observers use observeForever instead of the view lifecycle, so onDestroyView
        // must remove them. LiveData hands an already-set value to a new observer at once, which
        // is why subVideos must already be filled by initView.
        viewModel.getDialogAction().getVideoEvent().observeForever(liveVideoObserver);
        viewModel.getDialogAction().getMicEvent().observeForever(liveMicObserver);

        // The remaining observers are bound to the view lifecycle, so they stop on their own when
        // the view is destroyed.
        viewModel.getDialogAction().getInviteCount().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer o) {
                setMainNum(o);
            }

            void setMainNum(@Nullable Integer o) {
                mainNumText.setText(String.valueOf(o));
            }
        });
        viewModel.getDialogAction().getRotation().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer o) {
                onVideoNumChanged(o);
            }

            // The rotation value is passed on unchanged to every small video slot.
            void onVideoNumChanged(Integer integer) {
                updateVideoNum(integer);
            }
        });
        viewModel.getDialogAction().getRole().observe(getViewLifecycleOwner(), new Observer<LiveRole>() {
            @Override
            public void onChanged(LiveRole o) {
                onRoleChanged(o);
            }

            void onRoleChanged(LiveRole o) {
                updateRole(o);
            }
        });
        viewModel.getDialogAction().getMessage().observe(getViewLifecycleOwner(), new Observer<LiveMessage>() {
            @Override
            public void onChanged(LiveMessage o) {
                onMessageAdded(o);
            }

            void onMessageAdded(LiveMessage o) {
                // The new message goes into the local list the adapter reads; for example, with 3
                // messages shown it lands at index 3, which is both the inserted position and the
                // scroll target.
                msgList.add(o);
                msgAdapter.notifyItemInserted(msgList.size() - 1);
                layoutManager.scrollToPosition(msgList.size() - 1);
            }
        });

        viewModel.getDialogAction().getMicState().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean o) {
                onMuteChanged(o);
            }

            void onMuteChanged(Boolean aBoolean) {
                updateMuteIcon(aBoolean);
            }
        });
        viewModel.getDialogAction().getCountdown().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(String o) {
                setTime(o);
            }

            /**
             * 设置时间，直接以字符形式显示
             */
            void setTime(String time) {
                timeView.setText(time);
            }
        });
        viewModel.getDialogAction().getKeyboardHeight().observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer o) {
                onMsgCountChanged(o);
            }

            void onMsgCountChanged(Integer integer) {
                // A positive height means the keyboard is up: with 600 the input panel and message
                // list are each shifted up by 600 pixels. Zero or less restores the bottom panel.
                if (integer > 0) {
                    moveInputUp(integer);
                } else {
                    showMessageList();
                }
            }
        });
        // 主持人和非主持人的功能，分别处理
        if (viewModel.isCreator()) {
            viewModel.getDialogAction().getPendingFlag().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean o) {
                    onTipChanged(o);
                }

                void onTipChanged(Boolean b) {
                    // INVISIBLE rather than GONE, so the button keeps its layout space when the
                    // tip is hidden.
                    linkMicButton.setTipVisibility(b ? View.VISIBLE : View.INVISIBLE);
                }
            });
        } else {
            viewModel.getDialogAction().getPendingGuest().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
                @Override
                public void onChanged(Boolean o) {
                    onMicChanged(o);
                }

                void onMicChanged(Boolean aBoolean) {
                    // True starts the 25-second request countdown and false stops it and hides the
                    // progress, so the view model's pending flag controls the button's progress
                    // display.
                    if (aBoolean) {
                        startMicRequest();
                    } else {
                        stopMicRequest();
                    }
                }
            });
        }
    }

    private void startMicRequest() {
        // Runs once, ticking every 20 ms, over 25000 ms in total.
        micRequester.setRepeat(false)
                .setListener(new CountDownTimer.CountdownListener() {
                    @Override
                    public void onStart(long millisInFuture, String s) {
                        super.onStart(millisInFuture, s);
                        // The first frame shows 25 directly, because no tick has supplied a value
                        // yet.
                        requestMicButton.setProgressText(common.ResourceUtils.getString(R.string.meeting_request_mic_format_time, "25"));
                        requestMicButton.setProgress(0);
                        requestMicButton.setProgressVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onTick(long millisUntilFinished, String s) {
                        super.onTick(millisUntilFinished, s);
                        requestMicButton.setProgressText(common.ResourceUtils.getString(R.string.meeting_request_mic_format_time, s));
                        // Progress is the elapsed share of 25000 ms as a percentage: with 10000 ms
                        // left, (25000 − 10000) × 100 / 25000 gives 60.
                        requestMicButton.setProgress((int) ((25000 - millisUntilFinished) * 100 / 25000));

                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        requestMicButton.setProgressVisibility(View.GONE);
                    }
                }).setInterval(20)
                .start(25000, true);
    }

    private void stopMicRequest() {
        // The progress is hidden here directly, as well as in onFinish, so a cancelled request
        // also clears it.
        micRequester.stop();
        requestMicButton.setProgressVisibility(View.GONE);

    }

    private void sendMessage() {
        String content = msgEditText.getText().toString();
        // Only the trimmed text is checked, but the untrimmed text is sent; for example "  hi "
        // goes out as typed, while "   " is ignored and stays in the field.
        if (!TextUtils.isEmpty(content.trim())) {
            viewModel.sendText(content);
            msgEditText.setText("");
        }
    }

    private void showMessageList() {
        // Both branches reset the panel; the scroll to the last message happens only when the list
        // has items, since position −1 would be invalid.
        if (msgAdapter.getItemCount() > 0) {
            resetBottomPanel();
            layoutManager.scrollToPosition(msgAdapter.getItemCount() - 1);
        } else {
            resetBottomPanel();
        }

    }

    /**
     * 恢复到底部状态
     */
    private void resetBottomPanel() {
        // Reverses moveInputUp for the function row and the list. The input panel keeps its
        // translation while hidden, and the next moveInputUp overwrites it.
        inputLayout.setVisibility(View.INVISIBLE);
        functionLayout.setVisibility(View.VISIBLE);
        msgRecyclerView.setTranslationY(0);
    }

    private void initView() {
        micLayout = (LinearLayout) rootView.findViewById(R.id.fra_live_render_ly_mic);
        linkMicButton = (MeetingFunction) rootView.findViewById(R.id.fra_live_render_link_mic);
        micOffButton = (MeetingFunction) rootView.findViewById(R.id.fra_live_render_off);

        muteButton = (MeetingFunction) rootView.findViewById(R.id.fra_live_render_mute);
        switchButton = (MeetingFunction) rootView.findViewById(R.id.fra_live_render_switch);
        requestMicButton = (MeetingFunction) rootView.findViewById(R.id.fra_live_render_request_mic);
        shareButton = (MeetingFunction) rootView.findViewById(R.id.fra_live_render_share);
        likeView = (ImageView) rootView.findViewById(R.id.fra_live_render_like);
        // Both widgets need this setup before observers call setTipVisibility or setProgress on
        // them.
        linkMicButton.inflateTip();
        requestMicButton.initProgress();

        msgTipView = (TextView) rootView.findViewById(R.id.fra_live_render_msg_tip);

        functionLayout = (LinearLayout) rootView.findViewById(R.id.meeting_fra_main_function);
        inputLayout = (RelativeLayout) rootView.findViewById(R.id.meeting_fra_main_input);
        msgEditText = (EditText) rootView.findViewById(R.id.meeting_fra_main_et_msg);
        sendView = (TextView) rootView.findViewById(R.id.meeting_fra_main_send);
        msgEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handler = false;
                // The send action sends and is consumed. An Enter key event is reported as handled
                // but sends nothing. Any other action returns false so the default handling runs.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEND:
                        sendMessage();
                        handler = true;
                        break;
                    default:
                        if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                            handler = true;
                        }
                        break;

                }
                return handler;
            }
        });
        subVideos = new LiveSubVideo[4];
        subVideos[0] = (LiveSubVideo) rootView.findViewById(R.id.fra_live_render_sub_1);
        subVideos[1] = (LiveSubVideo) rootView.findViewById(R.id.fra_live_render_sub_2);
        subVideos[2] = (LiveSubVideo) rootView.findViewById(R.id.fra_live_render_sub_3);
        subVideos[3] = (LiveSubVideo) rootView.findViewById(R.id.fra_live_render_sub_4);

        mainNumLayout = (LinearLayout) rootView.findViewById(R.id.fra_live_render_main_ly_num);
        mainNumText = (TextView) rootView.findViewById(R.id.fra_live_render_main_num);
        mainNumArrow = (ImageView) rootView.findViewById(R.id.meeting_fra_main_num_arrow);
        timeView = (TextView) rootView.findViewById(R.id.fra_live_render_main_time);

        // The root views of the four slots go to the view model in slot order, so slot i in
        // subVideos is the target i the view model renders into.
        ILiveRootView[] roots = new ILiveRootView[subVideos.length];
        for (int i = 0; i < subVideos.length; i++) {
            roots[i] = subVideos[i].getiLiveRootView();
            if (viewModel.isCreator())
                subVideos[i].setOnClickVideoListener(subVideoClickListener);

        }
        viewModel.setSubViews(roots);
        // The arrow hints that the count can be tapped, and only the host has a click handler on
        // it.
        mainNumArrow.setVisibility(viewModel.isCreator() ? View.VISIBLE : View.GONE);

        msgRecyclerView = (RecyclerView) rootView.findViewById(R.id.fra_live_render_rv_msg);
        // The list starts as a copy of the cached messages, so later appends in the message
        // observer change this copy, not the cache's own list.
        msgList = new ArrayList<>(MessageCache.getInstance().getMessages());
        msgAdapter = new LiveMessageAdapter(getActivity(), msgList);
        layoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps a short chat list against the bottom edge.
        layoutManager.setStackFromEnd(true);
        msgRecyclerView.setLayoutManager(layoutManager);
        msgRecyclerView.setAdapter(msgAdapter);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pads the root by the status-bar height so the content starts below the status bar.
            rootView.findViewById(R.id.fra_live_render_main_root)
                    .setPadding(0, screen.ScreenUtils.getStatusBarHeight(getActivity()), 0, 0);
        }
    }

    /**
     * 根据开麦、关麦事件，改变显示图标
     */
    private void updateMuteIcon(boolean status) {
        muteButton.setImageResource(status ?
                R.mipmap.meeting_mic_on : R.mipmap.meeting_mic_off);
    }

    private void updateRole(LiveRole liveRole) {
        // LIVE_MASTER and LIVE_GUEST share one branch: mic controls show, the request button
        // hides, and the host gets link-mic while others get mic-off. GUEST shows only the request
        // button. Any other value leaves visibility unchanged.
        switch (liveRole) {
            case LIVE_MASTER:
            case LIVE_GUEST:
                micLayout.setVisibility(View.VISIBLE);
                requestMicButton.setVisibility(View.GONE);
                if (viewModel.isCreator()) {
                    linkMicButton.setVisibility(View.VISIBLE);
                    micOffButton.setVisibility(View.GONE);
                } else {
                    linkMicButton.setVisibility(View.GONE);
                    micOffButton.setVisibility(View.VISIBLE);
                }
                // On every role change the mute icon is synced from LiveManager's current state,
                // not from the last mic-state value.
                updateMuteIcon(LiveManager.getInstance().isMicEnabled());
                break;
            case GUEST:
                linkMicButton.setVisibility(View.GONE);
                micLayout.setVisibility(View.GONE);
                requestMicButton.setVisibility(View.VISIBLE);
                micOffButton.setVisibility(View.GONE);
                break;
        }
    }

    private void updateVideoNum(int count) {
        for (LiveSubVideo subVideo : subVideos) {
            subVideo.rotateVideo(count);
        }
    }

    private void moveInputUp(int heightDifference) {
        inputLayout.setVisibility(View.VISIBLE);
        functionLayout.setVisibility(View.INVISIBLE);
        // The shift is negative: a 600-pixel keyboard moves both the input panel and the message
        // list 600 pixels up, and the list then scrolls to its last item.
        inputLayout.setTranslationY(-heightDifference);
        msgRecyclerView.setTranslationY(-heightDifference);
        if (msgAdapter.getItemCount() > 0)
            layoutManager.scrollToPosition(msgAdapter.getItemCount() - 1);
    }

    /**
     * The argument bundle is empty; nothing reads arguments in this fragment.
     */
    public static LiveMainFragment newInstance() {

        Bundle args = new Bundle();

        LiveMainFragment fragment = new LiveMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A ViewStub can inflate only once. After that its id no longer resolves to it, so the flag
     * keeps a second call for one view from inflating again while the guide is still unseen.
     */
    public void showMainViewStub() {
        // The guide is inflated only when no inflate is active and the preference says the guide
        // has not yet been shown.
        if (!mainViewStubInflated && !com.melvenix.android.data.prefs.live.LiveGuidePrefs.isGuideShown()) {
            mainViewStub = (ViewStub) rootView.findViewById(R.id.meeting_fra_live_render_main_vs);
            mainViewStub.inflate();
            mainViewStubInflated = true;
        }
    }

    public void hideMainViewStub() {
        if (mainViewStub != null && mainViewStubInflated) {
            mainViewStub.setVisibility(View.GONE);
            // Recording the guide as shown makes every later showMainViewStub call skip inflating,
            // even though the flag is cleared next.
            com.melvenix.android.data.prefs.live.LiveGuidePrefs.setGuideShown(true);
            mainViewStubInflated = false;
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change closes the keyboard and puts the bottom panel back, so no shifted
        // input panel remains.
        KeyboardUtils.hideKeyboard(msgEditText);
        resetBottomPanel();


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.meeting_fra_live_main, container, false);
        // The view model is taken from the activity, so this fragment shares it with the activity
        // and its dialogs; initView and the observers need it.
        viewModel = LiveViewModelImpl.of(getActivity());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown so its callbacks no longer touch requestMicButton after the view is
        // gone.
        micRequester.stop();
        // Only the two forever observers need manual removal; without it they would keep this
        // fragment and write into detached views.
        viewModel.getDialogAction().getVideoEvent().removeObserver(liveVideoObserver);
        viewModel.getDialogAction().getMicEvent().removeObserver(liveMicObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, so the small video views are set as media overlays each time
        // the fragment comes back.
        for (LiveSubVideo subVideo : subVideos) {
            subVideo.setZOrderMediaOverlay(true);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // init views
        initView();
        bindClickListeners();
        observeViewModel();
    }
}
