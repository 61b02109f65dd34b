/*
 * Drives a home-tab workbench screen. A native header sits on top of a web view that shows a
 * downloaded web package. The header holds the avatar with an unread badge, a greeting card, an
 * app-store button, a paged common-app list with dot indicators, and a time-of-day background and
 * Lottie animation. onCreateView wires the views, PortalViewModel observers and page operation
 * listeners, and onViewCreated starts the view model. Web-view scrolling flows into processScroll,
 * which moves and fades the header and allows pull-to-refresh only at the top. The shared fields
 * headCase, portalState, appListHidden and contentTopMargin link the native layout to the top
 * padding that paddingCallback reports to the page. A main-looper handler re-requests the package
 * hourly, and lifecycle, foreground, card-update and app-return events are passed into the page as
 * JS events.
 */
package com.galvonex.ui.fragment.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DimenRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.viewpager.widget.ViewPager;

import bi.CareUtilsKt;

import console.AppLogger;

import common.AppLaunchUtils;
import common.EventBus;
import common.DensityUtils;
import common.ResourceUtils;
import common.StringUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.V10TipsPopWindow;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.melvenix.android.ui.homemain.HomeFragmentDelegateViewModel;
import com.melvenix.android.ui.homemain.WorkBenchUnReadEvent;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.xuntong.lightapp.runtime.sa.common.JsEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudofficeClearCardNotifyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudofficeShowCardNotifyOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.cloudoffice.CloudofficeTopTextShareOperation;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.AppBackData;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.TopTextShareData;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.otto.Subscribe;
import com.ten.cyzj.R;
import com.galvonex.assistant.ui.AssistantActivity;
import com.galvonex.care.service.ICareService;
import com.galvonex.config.FeatureConfigsManager;
import com.galvonex.domain.HeadCaseBean;
import com.galvonex.framework.router.Router2;
import com.galvonex.language.LanguageUtils;
import com.galvonex.livedata.ThreadMutableLiveData;
import com.galvonex.newappcenter.ui.home.AppCenterActivity;
import com.galvonex.portal.PortalConfigHelper;
import com.galvonex.portal.PortalLinkHelper;
import com.galvonex.portal.PortalUIHelper;
import com.galvonex.portal.console.PortalConsoleUIHelper;
import com.galvonex.portal.js.PortalBean;
import com.galvonex.portal.vm.PortalViewModel;
import com.galvonex.ui.adapter.AppListViewPager;
import com.galvonex.ui.view.EmptyRefreshHeader;
import com.galvonex.ui.view.WorkBenchTextContainerFrameLayout;
import com.galvonex.utils.AsyncRunner;
import com.galvonex.utils.dialog.DialogUtils;
import com.galvonex.web.ui.AbsWebHomeFragment;
import com.galvonex.web.ui.LightAppUIHelper;
import com.galvonex.web.view.SampleWebView;

import fd.UiWebViewPaddingTopOperation;

import screen.ScreenUtils;

import fl.RefreshHomeEvent;

import flavor.FlavorConfig;

import hj.HandlerUtils;


import i9.SharePopWindow;

import java.util.Date;

import javax.annotation.Nonnull;

import lc.PaddingCallback;


import na.HomeTab;

import oa.BottomBarHost;

import app.prefs.DebugPrefs;
import app.prefs.TeamConfig;

import appcontext.AppContextHolder;

import pv.TitleBarUtils;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import q9.DebugUrlRegistry;

import rc.PackageLoadManager;
import rc.PackageLoader;

import tc.AppPackage;

import logging.Logger;

import image.ImageLoader;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import vc.CloudOfficeListener;
import vc.TopTextShareListener;

import vf.StartupDialog;

public class WorkBenchFragment extends AbsWebHomeFragment implements HomeTab {

    /**
     * Set only by applyAppListVisibility when the feature flag turns the list off. paddingCallback
     * then leaves the list and indicator heights out of the page's top padding. Nothing here sets
     * it back to false.
     */
    private boolean appListHidden;

    /**
     * Created on the first unread event and bound to the avatar view. Later events only change its
     * count.
     */
    private Badge badgeView;

    /**
     * Top margin in pixels shared by the mask view and the content card. It is computed in
     * adjustContentMargin and read again by paddingCallback when the header is visible.
     */
    private int contentTopMargin;

    private ViewGroup mainLayout;
    private View appStoreBtn;
    //底部应用列表
    private ViewPager appPager;
    //底部应用列表适配器
    private AppListViewPager appListPager;

    private LinearLayout indicatorLayout;

    /**
     * Obtained in onCreateView before initViews runs, because initViews hands it to PortalUIHelper
     * and reads its background resources.
     */
    private PortalViewModel portalViewModel;

    private LottieAnimationView lottieAssistant;
    private ImageView avatar;
    private LinearLayout contentLayout;
    private TextView contentText1;
    private TextView contentText2;
    private V10TipsPopWindow tipsPopWindow;

    private SharePopWindow sharePopWindow;

    /**
     * Created on the first loadWorkBench call that does not go to a debug URL. It is kept so
     * onPortalChosen can reload the last loaded package entry.
     */
    private WorkBenchLoader webLoader;
    private LottieAnimationView topLottie;

    private WorkBenchTextContainerFrameLayout scrollContainer;
    private SmartRefreshLayout refreshLayout;
    private EmptyRefreshHeader header;
    private ViewGroup scrollView;
    private ViewGroup transGroup;

    private SampleWebView webView;
    private ImageView titleBg;

    private ImageView coverImage;
    private ImageView bgImage;

    private PortalUIHelper portalUiHelper;

    /**
     * Latest header data delivered by the head-case live data. It stays null until the first
     * emission, so the click and image paths test it before use.
     */
    private HeadCaseBean headCase = null;

    /**
     * Message 1 is the periodic package refresh. Each handling removes any other queued 1 and
     * sends a new one an hour later (1000 * 60 * 60 ms), so at most one stays pending.
     * loadWorkBench arms it and onDestroy cancels it.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                //每隔一小时重新加载一次
                PackageLoadManager.getInstance().refresh("101091520", null);
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 1000 * 60 * 60);
            }
        }
    };
    /**
     * Number of app rows currently applied to the pager height; callers pass 1 or 2. It starts at
     * 0, so the first updateAppListState call always resizes the pager and notifies the page.
     */
    private int portalState = 0;
    /**
     * Registered on the event bus in initViews and unregistered in onDestroyView, so each created
     * view has exactly one matching registration.
     */
    private EventReceiver eventReceiver = new EventReceiver();
    /**
     * Compared with 2 in onHiddenChanged to decide whether the bottom bar is hidden when this tab
     * becomes visible again.
     */
    private int hiddenState = 0;
    /**
     * Registered for both the show-card and clear-card page operations. Each callback stores the
     * showing flag in TeamConfig and, when the host is HomeMainFragmentActivity, passes the same
     * value to it.
     */
    private CloudOfficeListener cloudOfficeListener = new CloudOfficeListener() {
        @Override
        public void onCardShown() {
            TeamConfig.setCardNotifyShowing(true);
            if (getHostActivity() != null && getHostActivity() instanceof HomeMainFragmentActivity) {
                ((HomeMainFragmentActivity) getHostActivity()).updateCardNotify(true);
            }
        }

        @Override
        public void onCardCleared() {
            TeamConfig.setCardNotifyShowing(false);
            if (getHostActivity() != null && getHostActivity() instanceof HomeMainFragmentActivity) {
                ((HomeMainFragmentActivity) getHostActivity()).updateCardNotify(false);
            }
        }
    };
    /**
     * Only the touch callback does work. The container hands raw MotionEvents to the web view, so
     * gestures that start on the native header still scroll the page below; the drag callbacks are
     * empty.
     */
    private WorkBenchTextContainerFrameLayout.Listener scrollListener = new WorkBenchTextContainerFrameLayout.Listener() {
        @Override
        public void onDragStart() {
        }

        @Override
        public void onDragEnd() {
        }

        @Override
        public void onDrag(float dy) {
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            webView.dispatchTouchEvent(event);
        }
    };
    /**
     * Both callbacks set translationY of the translucent group and the content card to minus the
     * header offset. For example, an offset of 30px gives a translationY of -30 on both.
     */
    private EmptyRefreshHeader.OnHeaderListener headerListener = new EmptyRefreshHeader.OnHeaderListener() {
        @Override
        public void onReleasing(float percent, int offset, int height, int extendHeight) {
            transGroup.setTranslationY(-offset);
            contentLayout.setTranslationY(-offset);
            // When the release animation reaches offset 0 after a refresh, refresh and over-scroll
            // drag are switched back on, whatever processScroll last set.
            if (offset == 0) {//刷新结束后，强制开启
                refreshLayout.setEnableRefresh(true);
                refreshLayout.setEnableOverScrollDrag(true);
            }
        }

        @Override
        public void onPulling(float percent, int offset, int height, int extendHeight) {
            transGroup.setTranslationY(-offset);
            contentLayout.setTranslationY(-offset);
        }
    };
    /**
     * The portal helper sees each scroll first. When prepareHeaderHeight returns true the event is
     * treated as handled and processScroll is skipped for it.
     */
    private com.galvonex.web.view.ScrollChangedListener webScrollListener = new com.galvonex.web.view.ScrollChangedListener() {
        @Override
        public void onScrollChanged(int scrollY, int scrollX, int oldScrollY, int oldScrollX, int diff) {
            if (portalUiHelper.prepareHeaderHeight(scrollY)) {
                return;
            }
            processScroll(scrollY);
        }
    };

    /**
     * Rebuilds the dot row with size empty ImageViews, sized to the normal indicator drawable's
     * intrinsic width and height and given the same start and end margin. A size of 0 just empties
     * the row. The images are only set afterwards by updateIndicator.
     */
    private void addIndicators(int size) {
        if (getHostActivity() == null) {
            return;
        }
        indicatorLayout.removeAllViews();
        int margin = getResources().getDimensionPixelSize(R.dimen.workbench_indicator_child_margin);

        Drawable drawable = ContextCompat.getDrawable(AppContextHolder.getContext(), R.drawable.icon_common_app_indicator_normal);
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();

        for (int i = 0; i < size; i++) {
            ImageView view = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
            params.setMarginStart(margin);
            params.setMarginEnd(margin);
            view.setLayoutParams(params);
            indicatorLayout.addView(view);
        }
    }

    /**
     * Shows the top Lottie view and points it at the JSON chosen by getAnimationJson, with images
     * under images/. The end listener removes itself, clears the animation and sets the view back
     * to GONE, so the view is only visible while an animation runs.
     */
    private void playTopAnimation() {
        if (topLottie.o()) {
            topLottie.g();
        }
        topLottie.setVisibility(View.VISIBLE);
        topLottie.setImageAssetsFolder("images/");
        topLottie.setAnimation(getAnimationJson());
        topLottie.p(false);
        topLottie.e(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Logger.e("WorkBenchFragment", "onAnimationEnd: ");
                animation.removeListener(this);
                topLottie.clearAnimation();
                topLottie.setVisibility(View.GONE);
            }
        });
        topLottie.s();
    }

    private void hideAssistant() {
        lottieAssistant.setVisibility(View.GONE);
    }

    /**
     * A debug URL takes priority over the package. Otherwise the loader is built once, with the
     * "#/intro" suffix in personal space. A load starts only when the loader is ready: ready is
     * cleared here and set again in onLoadSuccess or onLoadFailed, so calls that overlap a running
     * load do not start another. Both paths re-arm the hourly refresh message.
     */
    private void loadWorkBench() {
        if (!tryLoadPortalPage()) {
            if (webLoader == null) {
                webLoader = new WorkBenchLoader(getWebControl().createDataCallback(), UserPrefs.isPersonalSpace() ? "#/intro" : "");
            }
            if (webLoader.isReady()) {
                webLoader.setReady(false);
                Logger.e("WorkBenchFragment", "loadWorkBench: setup 111");
                PackageLoadManager.getInstance().load("101091520", webLoader, true);
            }
        }
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 1000 * 60 * 60);
    }

    /**
     * t is the page scrollY in pixels. At density 3 the thresholds are 378px (126dp) and 132px
     * (44dp). With t=66 the title background alpha is 66/378≈0.17 and the card alpha is
     * (132-66)/132=0.5. With t=189 the title alpha is 0.5 and the card alpha is 0, so the card
     * stops taking clicks.
     */
    private void processScroll(int t) {
        Logger.e("WorkBenchFragment", "processScroll: " + t);
        if (scrollContainer != null) {
            scrollContainer.setScrollY(t);
        }
        scrollView.setTranslationY(-t);
        // Pull-to-refresh and over-scroll drag are allowed only when the page is at or above the
        // top and no third-party portal is open.
        if (t <= 0 && !(portalUiHelper.isInThirdPortal())) {
            refreshLayout.setEnableRefresh(true);
            refreshLayout.setEnableOverScrollDrag(true);
        } else {
            refreshLayout.setEnableRefresh(false);
            refreshLayout.setEnableOverScrollDrag(false);
        }

        // Title background alpha rises linearly from 0 at t=0 to 1 once |t| reaches
        // contentMaxHeight, and it stays at 1 beyond that.
        if (contentMaxHeight - Math.abs(t) > 0) {
            titleBg.setAlpha(1 - ((contentMaxHeight - Math.abs(t)) * 1.0f / contentMaxHeight));
        } else {
            titleBg.setAlpha(1f);
        }
        // Card alpha falls linearly from 1 to 0 over the first titleBarHeight pixels. At 0 the
        // card also becomes non-clickable, and the top Lottie view is cleared and hidden.
        if (titleBarHeight - Math.abs(t) > 0) {
            contentLayout.setAlpha((titleBarHeight - Math.abs(t)) * 1.0f / titleBarHeight);
            contentLayout.setClickable(true);
        } else {
            contentLayout.setAlpha(0f);
            contentLayout.setClickable(false);
            if (topLottie.o()) {
                topLottie.g();
                topLottie.clearAnimation();
                topLottie.setVisibility(View.GONE);
            }
        }

        // At exactly the top the card is forced fully visible and clickable, and the title
        // background fully transparent.
        if (t == 0) {
            contentLayout.setAlpha(1f);
            contentLayout.setClickable(true);

            titleBg.setAlpha(0f);
        }
    }

    /**
     * Pixel thresholds used by processScroll, converted from 44dp and 126dp with the application
     * context when the fragment object is constructed.
     */
    final float titleBarHeight = DensityUtils.dip2px(MelvenixApplication.getAppContext(), 44);
    final float contentMaxHeight = DensityUtils.dip2px(MelvenixApplication.getAppContext(), 126);

    /**
     * Only called after headCase has been assigned by the head-case observer. It replays the top
     * animation, then lays out the greeting. Text with at least one newline uses two-line mode:
     * bold first line, second view shown. Otherwise the second view is hidden. Empty or missing
     * content clears both views.
     */
    private void refreshShareText() {
        playTopAnimation();
        HeadCaseBean.Content content = headCase.content;
        if (content == null || TextUtils.isEmpty(content.content)) {
            contentText1.setText("");
            contentText2.setText("");
        } else {
            String name = Me.get().name;
            // 中文姓名只保留名字部分
            if (!TextUtils.isEmpty(name) && StringUtils.isChinese(name)) {
                if (name.length() >= 3) {
                    name = name.substring(name.length() - 2);
                } else if (name.length() >= 2) {
                    name = name.substring(name.length() - 1);
                }
            }
            String value = headCase.content.content;
            // Only one placeholder case is replaced: "XX" if the text contains it, otherwise "xx".
            // Every occurrence of that case is replaced with the name.
            if (value.contains("XX")) {
                value = value.replace("XX", name);
            } else if (value.contains("xx")) {
                value = value.replace("xx", name);
            }
            // Only the first two lines are displayed. Java drops trailing empty strings, so text
            // like "hi\n" gives one element and takes the single-line path.
            String[] lines = value.split("\n");
            if (lines.length > 1) {
                contentText2.setVisibility(View.VISIBLE);
                contentText1.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                contentText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledDimen(R.dimen.workbench_content_text_size));
                // measureLineEnd gives how many characters of the first line fit on one row at the
                // current size and width. A longer first line means it wraps, so its font drops to
                // the over2 size and it counts as two rows.
                int lineEnd = measureLineEnd(lines[0], contentText1.getPaint(), contentText1.getWidth());
                int allLine = 1;
                if (lines[0].length() <= lineEnd) {
                    allLine = 1;
                } else {
                    contentText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledDimen(R.dimen.workbench_content_text_size_over2));
                    allLine = 2;
                }

                // The second line is measured the same way with its own paint and width. allLine
                // ends between 2 and 4: 2 when both fit (dz5 padding), 3 when one wraps (dz2), 4
                // when both wrap (dz1).
                lineEnd = measureLineEnd(lines[1], contentText2.getPaint(), contentText2.getWidth());
                if (lines[1].length() <= lineEnd) {
                    allLine += 1;
                } else {
                    allLine += 2;
                }
                Logger.e("WorkBenchFragment", "refreshShareText: allLine=" + allLine);
                if (allLine == 2) {
                    contentLayout.setPadding(0, getScaledDimen(R.dimen.v10_spacing_dz5), 0, 0);
                } else if (allLine == 3) {
                    contentLayout.setPadding(0, getScaledDimen(R.dimen.v10_spacing_dz2), 0, 0);
                } else {
                    contentLayout.setPadding(0, getScaledDimen(R.dimen.v10_spacing_dz1), 0, 0);
                }

                // With a multiplier of 0, setLineSpacing makes each line exactly its text size
                // plus the scaled dp6 extra, giving a fixed line height.
                contentText1.setLineSpacing(contentText1.getTextSize() + getScaledDimen(R.dimen.dp6), 0);
                contentText2.setLineSpacing(contentText2.getTextSize() + getScaledDimen(R.dimen.dp6), 0);
                // When the portal config asks for equal heights, the second line copies the first
                // line's final size (after any shrink) and its bold style.
                if (PortalConfigHelper.INSTANCE.isContentSameHeight()) {
                    contentText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentText1.getTextSize());
                    contentText2.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
                }

                if (!TextUtils.isEmpty(headCase.highlightKey)) {
                    highlightText(contentText1, lines[0], headCase.highlightKey);
                    highlightText(contentText2, lines[1], headCase.highlightKey);
                } else {
                    contentText1.setText(lines[0]);
                    contentText2.setText(lines[1]);
                }
            } else {
                // Single-line mode starts at normal weight and size. With lineEnd 16, text of 16
                // chars gets dz7 padding and 20 chars (within 32) gets dz4. Anything longer gets
                // dz2 and the smaller over2 font, measured before the shrink.
                contentText1.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
                contentText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledDimen(R.dimen.workbench_content_text_size));
                int lineEnd = measureLineEnd(value, contentText1.getPaint(), contentText1.getWidth());
                if (value.length() <= lineEnd) {
                    contentLayout.setPadding(0, getScaledDimen(R.dimen.v10_spacing_dz7), 0, 0);
                } else if (value.length() <= lineEnd * 2) {
                    contentLayout.setPadding(0, getScaledDimen(R.dimen.v10_spacing_dz4), 0, 0);
                } else {
                    contentLayout.setPadding(0, getScaledDimen(R.dimen.v10_spacing_dz2), 0, 0);
                    contentText1.setTextSize(TypedValue.COMPLEX_UNIT_PX, getScaledDimen(R.dimen.workbench_content_text_size_over2));
                }
                // Same fixed-height trick as in two-line mode, but with the scaled dp8 extra.
                contentText1.setLineSpacing(contentText1.getTextSize() + getScaledDimen(R.dimen.dp8), 0);

                if (!TextUtils.isEmpty(headCase.highlightKey)) {
                    highlightText(contentText1, value, headCase.highlightKey);
                } else {
                    contentText1.setText(value);
                }
                contentText2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Underlines only the first occurrence of highlight. If it is absent, the plain source text is
     * set.
     */
    private void highlightText(@Nonnull TextView textView, @Nonnull String source, @Nonnull String highlight) {
        int index = source.indexOf(highlight);
        if (index != -1) {
            SpannableString spannableString = new SpannableString(source);
            UnderlineSpan underLineSpan = new UnderlineSpan();
            spannableString.setSpan(underLineSpan, index, index + highlight.length(), 0);
            textView.setText(spannableString);
        } else {
            textView.setText(source);
        }
    }

    /**
     * Reached through a handler post from EventReceiver. On the first call it needs the fragment
     * view to find the avatar as the badge target. Later calls only pass the new count to the
     * existing badge.
     */
    private void updateBadge(int unReadCount) {
        if (getHostActivity() == null) {
            return;
        }
        if (badgeView == null) {
            badgeView = new QBadgeView(getHostActivity())
                    .bindTarget(getView().findViewById(R.id.fag_workbench_avatar))
                    .b(ContextCompat.getColor(getHostActivity(), R.color.fc31))
                    .i(4, true).f(unReadCount)
                    .e(Gravity.END | Gravity.TOP)
                    .h(false)
                    .setOnDragStateChangedListener(new Badge.OnDragStateChangedListener() {
                        @Override
                        public void onDragStateChanged(int dragState, Badge badge, View targetView) {
                        }
                    });
        } else {
            badgeView.f(unReadCount);
        }

    }

    /**
     * Runs 800ms after onViewCreated and returns early if the activity has finished. The popup is
     * built once and only in personal space, then shown below the avatar unless it is already
     * showing.
     */
    private void showSwitchTeamTips() {
        if (DialogUtils.isFinished(activity)) {
            return;
        }
        if (UserPrefs.isPersonalSpace()) {
            if (tipsPopWindow == null) {
                tipsPopWindow = new V10TipsPopWindow(activity, V10TipsPopWindow.ShowType.SHOW_TITLE_ONLY);
                tipsPopWindow.setTipText(getString(R.string.pop_tips_text_switch_team));
                tipsPopWindow.setArrowGravity(Gravity.NO_GRAVITY);
            }

            if (avatar != null && !tipsPopWindow.isShowing()) {
                tipsPopWindow.showAsDropDown(avatar, 0, 0);
            }
        }
    }

    /**
     * Sizes the title background to the status bar plus title bar height and sets its image. Any
     * exception is printed and view creation goes on.
     */
    private void initTitleBar(View contentView) {
        if (getHostActivity() == null) {
            return;
        }
        try {
            ViewGroup.LayoutParams params = titleBg.getLayoutParams();
            params.height = getTopBarHeight();
            titleBg.setLayoutParams(params);
            titleBg.setImageResource(R.drawable.v10_titlebar_bg_160);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets the active drawable on the child at position and the normal one on all others. A
     * position outside the range leaves every dot normal. The cast relies on addIndicators filling
     * the row only with ImageViews.
     */
    public void updateIndicator(int position) {
        for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
            //选中页的指示点高亮
            if (i == position) {
                ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.icon_common_app_indicator_active);
            } else {
                ((ImageView) indicatorLayout.getChildAt(i)).setImageResource(R.drawable.icon_common_app_indicator_normal);
            }
        }
    }

    /**
     * Acts only when the row count changes. It resizes the pager to rows times the line height and
     * sends WORK_BENCH_COMMON_APP_CHANGE to the page, since the padding paddingCallback reports
     * depends on portalState.
     */
    private void updateAppListState(int lineCount) {
        if (portalState != lineCount) {
            portalState = lineCount;
            ViewGroup.LayoutParams params = appPager.getLayoutParams();
            params.height = getAppListHeight(portalState);
            appPager.setLayoutParams(params);
            getWebControl().getWebViewHelper().onEvent(JsEvent.WORK_BENCH_COMMON_APP_CHANGE, null);
        }
    }

    /**
     * The flag defaults to true when not configured. This only hides the pager and dots; nothing
     * here shows them again.
     */
    private void applyAppListVisibility() {
        boolean shouldShowAppList = FeatureConfigsManager.getInstance().getBoolean("workbenchIsShowAppList", true);
        if (!shouldShowAppList) {
            appListHidden = true;
            appPager.setVisibility(View.GONE);
            indicatorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Picks the animation by local hour: 6–9, 10–13, 14–17, and any other hour gets the 18_6 file.
     * For example, 9:59 gives the 6_10 file and 18:00 gives 18_6.
     */
    private String getAnimationJson() {
        int h = new Date().getHours();
        if (h >= 6 && h < 10) {
            return "workbench_time_6_10.json";
        } else if (h >= 10 && h < 14) {
            return "workbench_time_10_14.json";
        } else if (h >= 14 && h < 18) {
            return "workbench_time_14_18.json";
        }
        return "workbench_time_18_6.json";
    }

    /**
     * Rows times one measured row height, so 0 rows gives a height of 0.
     */
    private int getAppListHeight(int portalState) {
        return getDefaultAppLineHeight() * portalState;
    }

    private int defaultAppLineHeight = -1;

    /**
     * Cached once positive. The item layout is measured with spec 0, which is UNSPECIFIED, so it
     * reports its natural height. If that is still not positive, the height is built from the
     * dimens: icon size and text height are scaled by the font scale, while the two margins are
     * not.
     */
    private int getDefaultAppLineHeight() {
        if (defaultAppLineHeight <= 0) {
            View mainView = LayoutInflater.from(getHostActivity()).inflate(R.layout.common_app_item, null);
            mainView.measure(0, 0);
            defaultAppLineHeight = mainView.getMeasuredHeight();
            Logger.e("WorkBenchFragment", "getDefaultAppLineHeight1: " + defaultAppLineHeight);
            if (defaultAppLineHeight <= 0) {
                defaultAppLineHeight = getScaledDimen(R.dimen.workbench_app_icon_size) + getDimenPxUnscaled(R.dimen.workbench_app_text_margin_top) + getScaledDimen(R.dimen.workbench_app_text_height) + getDimenPxUnscaled(R.dimen.workbench_app_text_margin_bottom);
            }
            Logger.e("WorkBenchFragment", "getDefaultAppLineHeight2: " + defaultAppLineHeight);
        }
        return defaultAppLineHeight;
    }

    /**
     * Returns the end offset of the first laid-out line, which is the number of characters that
     * fit on one row. Empty text or a zero text size returns 16. Before layout the width is 0, so
     * the screen width minus 24dp is used, or the full screen width if that is still not positive.
     */
    private int measureLineEnd(String content, TextPaint textPaint, int width) {
        if (TextUtils.isEmpty(content) || textPaint.getTextSize() <= 0) {
            return 16;
        }
        if (width <= 0) {
            width = DensityUtils.getScreenWidth(getContext()) - DensityUtils.dp2px(24);
        }
        if (width <= 0) {
            width = DensityUtils.getScreenWidth(getContext());
        }
        StaticLayout staticLayout = new StaticLayout(content, textPaint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);
        int lineEnd = staticLayout.getLineEnd(0);
        return lineEnd;
    }

    /**
     * Reads a dimension with a scale of 1.0, so care-mode zoom does not enlarge it.
     */
    private int getDimenPxUnscaled(int resId) {
        return getScaledDimenPx(resId, 1.0f);
    }

    /**
     * Reads a dimension scaled by getFontScale, so care-mode zoom enlarges text-related sizes.
     */
    private int getScaledDimen(@DimenRes int id) {
        return getScaledDimenPx(id, getFontScale());
    }

    private int getScaledDimenPx(@DimenRes int id, float scale) {
        return CareUtilsKt.scaleDimen(getResources(), id, scale);
    }

    /**
     * Builds the "shared from" title. In Chinese it joins a name part and a tab part. The name
     * part is the user's name only in a team space and when the name differs from the default
     * phone; otherwise it is the title_1 string. The tab part uses the configured tab name unless
     * the flavor ignores it. Other languages always get cloud_hub.
     */
    private String getShareFromTitle() {
        String part0 = ResourceUtils.getString(R.string.work_bench_cloudhub_title_1);
        String part1 = part0;
        if (!UserPrefs.isPersonalSpace() && !Me.get().name.equals(Me.get().defaultPhone)) {
            part1 = Me.get().name;
        }

        String part2 = ResourceUtils.getString(R.string.work_bench_cloudhub_title_2);
        String part3 = part2;
        if (!FlavorConfig.ignoreTabName() && !TextUtils.isEmpty(TeamConfig.getStringSetting("appTabName"))) {
            part3 = ResourceUtils.getString(R.string.work_bench_cloudhub_title_3) + TeamConfig.getStringSetting("appTabName");
        }

        String title = LanguageUtils.isChinese() ? part1 + part3 : ResourceUtils.getString(R.string.cloud_hub);
        return title;
    }

    /**
     * Status bar height plus title bar height in pixels, for the host activity.
     */
    private int getTopBarHeight() {
        return TitleBarUtils.getStatusBarHeight(getHostActivity()) + TitleBarUtils.getTitleBarHeight(getHostActivity());
    }

    private float fontScaleValue = 0;

    /**
     * Computed on first use and then reused for this fragment instance. A zoom below 1.1 gives
     * 1.0, below 1.2 gives 1.2, and otherwise 1.3; for example 1.15 maps to 1.2.
     */
    private float getFontScale() {
        if (fontScaleValue <= 0) {
            if (ICareService.Companion.getInstance().currentZoom() < 1.1) {
                fontScaleValue = 1.0f;
            } else if (ICareService.Companion.getInstance().currentZoom() < 1.2) {
                fontScaleValue = 1.2f;
            } else {
                fontScaleValue = 1.3f;
            }
        }
        return fontScaleValue;
    }

    /**
     * Only with the debug-URL preference on. If the registry entry for the package id has first
     * equal to TRUE, its URL (plus "#/intro" in personal space) is loaded directly. Returning true
     * tells callers to skip the package load.
     */
    private boolean tryLoadPortalPage() {
        if (DebugPrefs.isDebugUrlEnabled()) {
            Pair register = DebugUrlRegistry.get("101091520");
            if (register != null && register.first == Boolean.TRUE) {
                getWebControl().getWebView().loadUrl((String) register.second + (UserPrefs.isPersonalSpace() ? "#/intro" : ""));
                return true;
            }
        }
        return false;
    }

    /**
     * Margin is the top bar height minus an integer resource taken as dp. For example, 100px of
     * top bar and an offset of 10 at density 3 give 70px. The same margin goes on the mask view
     * and the content card so they line up.
     */
    private void adjustContentMargin(View view) {
        contentTopMargin = getTopBarHeight() - DensityUtils.dp2px(getResources().getInteger(R.integer.workbench_int_content_margin_top_offset));

        View maskView = view.findViewById(R.id.fag_workbench_view_mask);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) maskView.getLayoutParams();
        layoutParams.topMargin = contentTopMargin;
        maskView.setLayoutParams(layoutParams);

        ViewGroup.MarginLayoutParams contentParams = (ViewGroup.MarginLayoutParams) contentLayout.getLayoutParams();
        contentParams.topMargin = contentTopMargin;
        contentLayout.setLayoutParams(contentParams);
    }

    /**
     * The app-list and head-case observers are tied to the view lifecycle. The cloud-work and
     * resume observers are registered forever and removed explicitly in onDestroyView.
     */
    private void observeViewModels() {
        portalViewModel.getAppListLiveData().observe(getViewLifecycleOwner(), new ThreadMutableLiveData.EntityObserver<PortalViewModel.AppListViewData>() {
            @Override
            protected void onEntityChanged(@NonNull PortalViewModel.AppListViewData data) {
                // Single-line data gives one row, otherwise two. Dots appear only when there is
                // more than one page. updateIndicator runs after addIndicators so the current
                // page's dot is highlighted.
                updateAppListState(data.getSingleLine() ? 1 : 2);
                if (data.getPageApps().size() > 1) {
                    addIndicators(data.getPageApps().size());
                    updateIndicator(appPager.getCurrentItem());
                } else {
                    addIndicators(0);
                }
                appListPager.setPageApps(data.getPageApps());
                appListPager.notifyDataSetChanged();
            }
        });

        portalViewModel.getHeadCaseLiveData().observeData(getViewLifecycleOwner(), new ThreadMutableLiveData.Observer<PortalViewModel.HeadCaseViewData>() {
            @Override
            public void onChanged(@NonNull PortalViewModel.HeadCaseViewData data) {
                headCase = data.getHeadCaseBean();
                Logger.e("WorkBenchFragment", "onChanged: " + headCase.isCrossDay());
                // With no custom background, any pending Glide request on bgImageTarget is cleared
                // so a late image cannot overwrite the time-based shape and cover set here.
                if (TextUtils.isEmpty(headCase.getTargetBgImg())) {
                    Glide.with(WorkBenchFragment.this).clear(bgImageTarget);
                    bgImage.setImageResource(data.getTimeShape());
                    coverImage.setImageResource(data.getTimeBg());
                    coverImage.setAlpha(1f);
                } else {
                    Glide.with(WorkBenchFragment.this).load(headCase.getTargetBgImg()).into(bgImageTarget);
                }
                refreshShareText();
            }
        });

        portalViewModel.getCloudWorkUpdateLiveData().observeForever(cloudWorkObserver);

        portalViewModel.getResumeLiveData().observeEntityForever(foregroundObserver);
    }

    /**
     * Order matters here. initWebHelper must run before getWebControl is used and before
     * PortalUIHelper is built, and the listeners registered below refer to fields built earlier in
     * this method.
     */
    private void initViews(View view) {
        // From API 23 the window is laid out under the status bar. Below 23 the main layout is
        // shifted up by the status bar height instead, further down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getHostActivity() != null) {
            int flags = getHostActivity().getWindow().getDecorView().getSystemUiVisibility();
            getHostActivity().getWindow().getDecorView().setSystemUiVisibility(flags | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        appStoreBtn = view.findViewById(R.id.fag_workbench_appstore);
        appStoreBtn.setOnClickListener(clickListener);
        HomeFragmentDelegateViewModel.Companion.get(getHostActivity()).getHideAppStoreData().observeData(getViewLifecycleOwner(), new ThreadMutableLiveData.Observer<Boolean>() {
            @Override
            public void onChanged(@NonNull Boolean isPending) {
                appStoreBtn.setVisibility(isPending ? View.GONE : View.VISIBLE);
            }
        });
        lottieAssistant = (LottieAnimationView) view.findViewById(R.id.fag_workbench_lottie_assistant);
        hideAssistant();
        avatar = (ImageView) view.findViewById(R.id.fag_workbench_avatar);
        avatar.setOnClickListener(clickListener);

        contentLayout = (LinearLayout) view.findViewById(R.id.fag_workbench_ly_content);
        contentLayout.setOnClickListener(clickListener);

        contentText1 = (TextView) view.findViewById(R.id.fag_workbench_tv_content1);
        contentText2 = (TextView) view.findViewById(R.id.fag_workbench_tv_content2);

        titleBg = (ImageView) view.findViewById(R.id.fag_workbench_title_bg);

        indicatorLayout = (LinearLayout) view.findViewById(R.id.fag_workbench_indicator);
        addIndicators(0);
        updateIndicator(0);

        //下拉刷新回调
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.fag_workbench_refresh);
        // A refresh finishes at once (no delay, success) and only replays the top animation; no
        // data is reloaded.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                refreshlayout.finishRefresh(0, true);
                playTopAnimation();
            }
        });
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableOverScrollDrag(true);
        // A header height of 0 keeps the refresh header itself invisible. The pull offset still
        // reaches headerListener.
        refreshLayout.setHeaderHeight(0);
        refreshLayout.setEnableLoadMore(false);

        header = view.findViewById(R.id.fag_workbench_header);
        //内容布局
        scrollView = (ViewGroup) view.findViewById(R.id.fag_workbench_scroll);
        scrollContainer = (WorkBenchTextContainerFrameLayout) view.findViewById(R.id.fag_workbench_scroll_container);
        scrollContainer.setListener(scrollListener);
        header.setOnHeaderListener(headerListener);
        //底部应用列表
        appPager = (ViewPager) view.findViewById(R.id.fag_workbench_vp);
        //添加页数改变监听动作, 实时改变底部标识高亮位置, 即选中项标识位置
        appPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        appListPager = new AppListViewPager(getHostActivity());
        appPager.setAdapter(appListPager);

        mainLayout = (ViewGroup) view.findViewById(R.id.fag_workbench_main);
        //背景图
        bgImage = (ImageView) view.findViewById(R.id.fag_workbench_iv_img);
        coverImage = (ImageView) view.findViewById(R.id.fag_workbench_iv_cover);

        transGroup = (ViewGroup) view.findViewById(R.id.fag_workbench_group_trans);

        topLottie = (LottieAnimationView) view.findViewById(R.id.fag_workbench_lottie_top);

        webView = (SampleWebView) view.findViewById(R.id.fag_workbench_wv);
        webView.setFontScale(getFontScale());
        // Uses the same package id as the loader, the debug registry and the hourly refresh.
        initWebHelper(webView, "101091520");
        com.galvonex.web.view.WebViewControl webControl = getWebControl();
        // On portal choice the web view is stopped and blanked, then either the debug URL or the
        // last loaded package entry is loaded. Opening a third-party portal blanks the page,
        // disables pull-to-refresh and hands the URL to the third-party helper.
        portalUiHelper = new PortalUIHelper(getHostActivity(), view, webControl.getWebViewHelper(), scrollContainer, titleBg, new PortalUIHelper.PortalViewCallback() {
            @Override
            public void onPortalChosen(PortalBean portalBean) {
                //关闭第三方portal
                getWebControl().getWebView().stopLoading();
                getWebControl().getWebView().loadUrl("about:blank");
                getWebControl().getWebView().requestFocus();
                if (tryLoadPortalPage()) {
                    return;
                }
                if (webLoader != null) {
                    webLoader.reload();
                }
            }

            @Override
            public void updateHeaderHeight(int scrollY) {
                processScroll(scrollY);
            }

            @Override
            public void openThirdPortal(PortalBean portalBean) {
                getWebControl().getWebView().loadUrl("about:blank");
                refreshLayout.setEnableOverScrollDrag(false);
                refreshLayout.setEnableRefresh(false);
                //进入第三方portal
                getThirdPortalHelper().open(portalBean.appId, portalBean.thirdUrl);
            }

            @Override
            public int getTopInset() {
                return titleBg.getHeight();
            }
        }, portalViewModel, webView);
        webControl.setWebViewScrollChangedListener(webScrollListener);

        // Links the page's portal and card-notify operations, its top-text share request and its
        // padding-top query to the native handlers in this class.
        webControl.getWebViewHelper().registerPortal(portalUiHelper.getVisibilityListener(), portalUiHelper.getSetListener(), portalViewModel.getConfigListener());
        webControl.getWebViewHelper().registerOperationListener(CloudofficeClearCardNotifyOperation.class, cloudOfficeListener);
        webControl.getWebViewHelper().registerOperationListener(CloudofficeShowCardNotifyOperation.class, cloudOfficeListener);
        webControl.getWebViewHelper().registerOperationListener(CloudofficeTopTextShareOperation.class, topTextShareListener);
        webControl.getWebViewHelper().registerOperationListener(UiWebViewPaddingTopOperation.class, paddingCallback);

        EventBus.getInstance().register(eventReceiver);
        // Clears the card-notify flag every time the view is created; the page sets it again
        // through cloudOfficeListener.
        TeamConfig.setCardNotifyShowing(false);
        //低于 API 23 时向上偏移状态栏高度
        if (Build.VERSION.SDK_INT < 23) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mainLayout.getLayoutParams();
            params.setMargins(0, -ScreenUtils.getStatusBarHeight(getContext()), 0, 0);
        }
        bgImage.setImageResource(portalViewModel.getTimeShapeRes());
        coverImage.setImageResource(portalViewModel.getNightTimeBg());
        contentText1.setText("");
        contentText2.setText("");

        //头像
        String avatarUrl = ImageLoader.getSizedUrl(Me.get().photoUrl, 180);
        ImageLoader.loadAvatar(getHostActivity(), avatarUrl, avatar, R.drawable.common_img_people, false);

        RelativeLayout titleBar = (RelativeLayout) view.findViewById(R.id.fag_workbench_rl_title_bar);
        TitleBarUtils.applyStatusBarPadding(titleBar);
        titleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The intro animations play when the extra is missing or true. The indicator row stays
        // invisible while the app list animates in.
        if (getHostActivity() != null && getHostActivity().getIntent() != null && getHostActivity().getIntent().getBooleanExtra("LOGIN_PALY_ANIMATION", true)) {
            view.findViewById(R.id.fag_workbench_view_mask).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.workbench_white_mask));
            view.findViewById(R.id.fag_workbench_view_mask_empty).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.workbench_white_mask));
            Animation animStore = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_app_store_btn);
            Animation animShare = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_share_text_content);
            Animation animAvatar = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_avatar);
            Animation animAppList = AnimationUtils.loadAnimation(getContext(), R.anim.workbench_common_app_list);
            appStoreBtn.startAnimation(animStore);
            view.findViewById(R.id.fag_workbench_rl_title_bar).startAnimation(animAvatar);
            contentLayout.startAnimation(animShare);
            appPager.startAnimation(animAppList);
            animAppList.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    indicatorLayout.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    indicatorLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        playTopAnimation();
        adjustContentMargin(view);

        // Shown each time the view is created; the share popup's first dismiss shows it again.
        StartupDialog.create(getHostActivity()).show();

        // With the first-fragment config the page loads at once. Otherwise the forward portal is
        // removed through AsyncRunner first, and loadWorkBench runs in its consumer.
        if(PortalLinkHelper.INSTANCE.isFirstFragmentConfig()) {
            loadWorkBench();
        } else {
            AsyncRunner.run(new ObservableOnSubscribe<Boolean>() {
                @Override
                public void subscribe(@NonNull ObservableEmitter<Boolean> emitter) throws Exception {
                    PortalConfigHelper.INSTANCE.removeForwardPortal(AppContextHolder.getContext());
                    emitter.onNext(true);
                    emitter.onComplete();
                }
            }, new Consumer<Boolean>() {
                @Override
                public void accept(Boolean aBoolean) throws Exception {
                    loadWorkBench();
                }
            });
        }
    }

    /**
     * Sets the downloaded background, then picks the cover. A custom image with non-blank text
     * gets the cover drawable at 0.75 alpha, with blank text at 0.3. Any other case gets a
     * transparent cover.
     */
    private final SimpleTarget<Drawable> bgImageTarget = new SimpleTarget<Drawable>() {
        @Override
        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
            bgImage.setImageDrawable(drawable);
            if (headCase != null && headCase.isCustomImg()) {
                coverImage.setImageResource(R.drawable.workbench_cover_img);
                if (headCase.content != null && headCase.content.content != null
                        && !TextUtils.isEmpty(headCase.content.content.trim())) {
                    coverImage.setAlpha(0.75f);
                } else {
                    coverImage.setAlpha(0.3f);
                }
            } else {
                coverImage.setImageResource(android.R.color.transparent);
            }
        }
    };

    /**
     * Only a true value is forwarded, as the "applicationForeground" page event, and logged to the
     * portal console.
     */
    private final ThreadMutableLiveData.EntityObserver<Boolean> foregroundObserver = new ThreadMutableLiveData.EntityObserver<Boolean>() {
        @Override
        protected void onEntityChanged(@NonNull Boolean foreground) {
            Logger.e("WorkBenchFragment", "ForegroundLiveData onEntityChanged: " + foreground);
            if (foreground) {
                getWebControl().getWebViewHelper().onEvent("applicationForeground", null);
                AppLogger.INSTANCE.logCommand(R.string.portal_console_cmd_js_foreground);
            }
        }
    };

    /**
     * Logs each update to the portal console and passes it to the page as CARD_UPDATE.
     */
    private final ThreadMutableLiveData.EntityObserver<CloudWorkUpdateEvent> cloudWorkObserver = new ThreadMutableLiveData.EntityObserver<CloudWorkUpdateEvent>() {
        @Override
        protected void onEntityChanged(@NonNull CloudWorkUpdateEvent data) {
            AppLogger.INSTANCE.logCommandWithArg(R.string.portal_console_cmd_js, data.toString());
            getWebControl().getWebViewHelper().onEvent(JsEvent.CARD_UPDATE, data);
        }
    };

    /**
     * Outside personal space the app-store button opens either the new app-center route or
     * AppCenterActivity, depending on TeamConfig. The content card opens soulUrl when present.
     * Otherwise it builds share data with the full user name (not shortened as in
     * refreshShareText), every text line and the background URL.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getHostActivity() == null) {
                return;
            }
            switch (v.getId()) {
                case R.id.fag_workbench_appstore: {
                    if (UserPrefs.isPersonalSpace()) {
                        LightAppUIHelper.goToApp(getHostActivity(), "10801");
                    } else {
                        if (TeamConfig.isNewAppCenter()) {
                            Router2.open(getHostActivity(), "cloudhub://lightApp/appCenter").navigate();
                        } else {
                            AppCenterActivity.Companion.start(getHostActivity());
                        }
                    }
                    break;
                }
                case R.id.fag_workbench_lottie_assistant: {
                    AssistantActivity.start(activity);
                    break;
                }
                case R.id.fag_workbench_avatar: {
                    if(getHostActivity() instanceof HomeMainFragmentActivity) {
                        ((HomeMainFragmentActivity)getHostActivity()).openDrawer();
                    }
                    break;
                }
                case R.id.fag_workbench_ly_content: {
                    if (headCase != null && !TextUtils.isEmpty(headCase.soulUrl)) {
                        AppLaunchUtils.openUrl(getHostActivity(), headCase.soulUrl, null);
                        return;
                    }
                    TopTextShareData data = new TopTextShareData();
                    if (headCase != null && headCase.content != null) {
                        String userName = Me.get().name;
                        String content = headCase.content.content;
                        if (!TextUtils.isEmpty(content)) {
                            if (content.contains("XX")) {
                                content = content.replace("XX", userName);
                            } else if (content.contains("xx")) {
                                content = content.replace("xx", userName);
                            }
                            data.text = content.split("\n");
                        }
                        data.imageUrl = headCase.bgUrl;
                        topTextShareListener.onShare(data);
                    }
                    break;
                }
            }
        }
    };
    /**
     * Ignored if the host is gone, finishing, or the fragment is detached. The popup is built
     * once, full width, with the drawer layout's height at that moment, and is shown at the
     * drawer's on-screen top. dismissHandled is never reset, so only the first dismiss for this
     * fragment instance shows the startup dialog.
     */
    private TopTextShareListener topTextShareListener = new TopTextShareListener() {
        @Override
        public void onShare(TopTextShareData obj) {
            if (getHostActivity() == null || getHostActivity().isFinishing() || !isAdded()) {
                return;
            }
            if (sharePopWindow == null) {
                int height = getHostActivity().getWindow().getDecorView().findViewById(R.id.drawer_layout).getHeight();
                sharePopWindow = new SharePopWindow(getHostActivity(),
                        ViewGroup.LayoutParams.MATCH_PARENT, height);
                sharePopWindow.setClippingEnabled(false);
            }
            sharePopWindow.setImageUrl(obj.imageUrl);
            sharePopWindow.setShareData(obj);
            sharePopWindow.setFromText(ResourceUtils.getString(R.string.top_text_share_from) + getShareFromTitle());
            sharePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (!dismissHandled) {
                        dismissHandled = true;
                        StartupDialog.create(getHostActivity()).show();
                    }
                }
            });

            if (!sharePopWindow.isShowing()) {
                int[] location = new int[2];
                getHostActivity().getWindow().getDecorView().findViewById(R.id.drawer_layout).getLocationOnScreen(location);
                int x = location[0];
                int y = location[1];
                sharePopWindow.showAtLocation(getHostActivity().getWindow().getDecorView().findViewById(R.id.drawer_layout), Gravity.LEFT | Gravity.TOP, 0, y);
            }
        }
    };
    private boolean dismissHandled = false;
    /**
     * Reports the top padding the page should reserve, in dp. With the header hidden it is just
     * the top bar height. With it visible, for example, 70px margin + 300px content + 2×200px rows
     * + 20px indicator + 10px bottom margin gives 800px. That is converted with pxToDp using the
     * care service's normal density.
     */
    private PaddingCallback paddingCallback = new PaddingCallback() {
        @Override
        public float getPaddingTop() {
            float paddingTop = getTopBarHeight();

            if (portalUiHelper.isHeaderVisible()) {
                paddingTop = contentTopMargin + getScaledDimen(R.dimen.workbench_content_height);
                if (!appListHidden) {
                    paddingTop += getAppListHeight(portalState) + getScaledDimen(R.dimen.workbench_indicator_height)
                            + getDimenPxUnscaled(R.dimen.workbench_indicator_margin_bottom);
                }
            }
            return DensityUtils.pxToDp(ICareService.Companion.getInstance().normalDensity(), paddingTop);
        }
    };

    @Override
    protected boolean isHeaderHidden() {
        return true;
    }

    public PortalUIHelper getPortalUIHelper() {
        return portalUiHelper;
    }

    /**
     * An open share popup takes the back press first; otherwise the base class handles it.
     */
    @Override
    public boolean onBackPressed() {
        if (sharePopWindow != null && sharePopWindow.isShowing() && isAdded()) {
            sharePopWindow.dismiss();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void scrollToNotify() {
        getWebControl().getWebViewHelper().onEvent(JsEvent.SCROLL_TO_NOTIFY, null);
    }

    /**
     * Only request code 10001 with RESULT_OK and a light_app_id extra reaches the page, as an
     * APP_BACK event carrying that id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001 && resultCode == Activity.RESULT_OK && data != null && data.hasExtra("light_app_id")) {
            AppBackData backData = new AppBackData();
            backData.appId = data.getStringExtra("light_app_id");
            getWebControl().getWebViewHelper().onEvent(JsEvent.APP_BACK, backData);
        }
    }

    /**
     * Order matters. The view model must exist before initViews. Visibility is applied only after
     * the pager exists. The initial row count is set from the view model before observers can
     * deliver newer data.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fag_workbench, container, false);
        portalViewModel = PortalViewModel.Companion.obtain(this);
        initViews(view);
        applyAppListVisibility();
        initTitleBar(view);
        updateAppListState(portalViewModel.isSingleLine() ? 1 : 2);
        observeViewModels();
        bindAvatarView(avatar);
        PortalConsoleUIHelper.INSTANCE.setupConsole(this, (ViewStub) view.findViewById(R.id.fag_workbench_vs_log));
        return view;
    }

    /**
     * The handler outlives the view, so the hourly refresh is cancelled only when the fragment
     * itself is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeMessages(1);
    }

    /**
     * Only the forever observers need removing; the view-lifecycle ones detach on their own. Open
     * popups are dismissed and the bus registration from initViews is undone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        portalViewModel.getCloudWorkUpdateLiveData().removeObserver(cloudWorkObserver);
        portalViewModel.getResumeLiveData().removeObserver(foregroundObserver);
        if (sharePopWindow != null && sharePopWindow.isShowing() && isAdded()) {
            sharePopWindow.dismiss();
        }
        EventBus.getInstance().unregister(eventReceiver);
        if (tipsPopWindow != null) {
            if (tipsPopWindow.isShowing()) {
                tipsPopWindow.dismiss();
            }
            tipsPopWindow = null;
        }
    }

    /**
     * The hidden flag is passed as is to updateCardNotify. When hidden, the bottom bar is forced
     * visible. When shown again, it is hidden only if hiddenState is 2.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        portalViewModel.onHiddenChanged(hidden);
        if (getHostActivity() != null && getHostActivity() instanceof HomeMainFragmentActivity) {
            ((HomeMainFragmentActivity) getHostActivity()).updateCardNotify(hidden);
        }
        if (getHostActivity() != null && getHostActivity() instanceof BottomBarHost) {
            BottomBarHost home = (BottomBarHost) getHostActivity();
            if (hidden) {
                home.getBottomBar().clearAnimation();
                home.getBottomBar().setVisibility(View.VISIBLE);
                home.showBottomBar();
            } else {
                if (hiddenState == 2) {
                    home.getBottomBar().setVisibility(View.GONE);
                    home.hideBottomBar();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        portalViewModel.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Starts the view model once the view exists, and schedules the team-switch tip 800ms later on
     * the main handler.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        portalViewModel.start();
        //显示切换团队的提示
        HandlerUtils.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSwitchTeamTips();
            }
        }, 800);
    }

    /**
     * Bus subscribers. The unread handler skips finishing or destroyed hosts, and checks
     * isDestroyed only above API 17. It posts the badge update to the main handler. A home refresh
     * reloads the home apps and hides the assistant after 666ms.
     */
    private class EventReceiver {
        @Subscribe
        public void onEvent(WorkBenchUnReadEvent event) {
            if (getHostActivity() == null || getHostActivity().isFinishing() || (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1 && getHostActivity().isDestroyed())) {
                return;
            }
            if (event != null && avatar != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateBadge(event.mUnReadCount);
                    }
                });
            }
        }

        @Subscribe
        public void onEvent(RefreshHomeEvent event) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    portalViewModel.loadHomeApps();
                    hideAssistant();
                }
            }, 666);
        }
    }

    /**
     * Wraps the package loader with a ready flag that gates new loads in loadWorkBench and is set
     * again on success or failure. It also keeps the last successfully loaded package so reload
     * can reopen its entry path; before any success, reload does nothing.
     */
    private class WorkBenchLoader extends PackageLoader {

        private boolean ready = true;
        private AppPackage loadedPackage;

        public boolean isReady() {
            return ready;
        }

        public void setReady(boolean ready) {
            this.ready = ready;
        }

        public WorkBenchLoader(PackageLoader.Callback callback, String urlSuffix) {
            super(callback, urlSuffix);
        }

        @Override
        public void onLoadSuccess(AppPackage appPackage) {
            super.onLoadSuccess(appPackage);
            AppLogger.INSTANCE.logApp("101091520", ResourceUtils.format(R.string.portal_console_zip_load, appPackage.getVersion()));
            loadedPackage = appPackage;
            this.ready = true;
        }

        @Override
        public void onLoadFailed(int type, String errorMsg, AppPackage appPackage) {
            super.onLoadFailed(type, errorMsg, appPackage);
            this.ready = true;
        }

        public void reload() {
            Logger.e("WorkBenchFragment", "reload: ");
            if (loadedPackage != null) {
                loadEntry(loadedPackage.getEntryPath());
            }
        }
    }
}
