/*
 * Static helpers for the clock-in screen. They slide the attendance layout with a ValueAnimator
 * while fading the panel, slide a bottom view in and out while changing the layout's bottom
 * padding, hide the soft keyboard and check whether clocking is allowed. runIfClockAllowed calls
 * the private updateClockFlags, which reads and sets first-time flags on the state button, so its
 * result depends on earlier calls made with the same button. Expand and collapse apply each frame
 * through private update-listener helpers and set the exact end values in onAnimationEnd.
 */
package com.galvonex.attendance.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;

import common.DensityUtils;

import com.galvonex.attendance.controll.AttendMapController;
import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.widget.SAttendStateBtn;

import hj.AppContext;

import org.greenrobot.eventbus.EventBus;

import attendevent.AttendStatusEvent;

/**
 * 考勤动画与UI效果工具
 *
 * 提供各种考勤相关的 UI 动画效果，包括打卡面板动画、按钮动画、键盘管理等。
 *
 */
public class AttendAnimUtils {
    /**
     * 收起面板
     */
    public static void collapsePanel(View panel, View attendLayout, View operateView) {
        // The panel disappears at once with no fade; only attendLayout moves, and it restarts from
        // an offset of 0.
        panel.setVisibility(View.GONE);
        attendLayout.setTranslationY(0);
        // 314dp is converted to pixels for the screen density and is the final downward offset,
        // 14dp more than the 300dp start used by expandPanel.
        int translationDp = DensityUtils.dip2px(AppContext.getContext(), 314);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, translationDp);
        valueAnimator.addUpdateListener(animation -> setTranslationFromAnimator(attendLayout, animation));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                attendLayout.setTranslationY(translationDp);
            }
        });
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * 展开打卡面板
     */
    public static void expandPanel(AttendMapController controller, View panel,
                                   View attendLayout, View operateView) {
        // The panel starts fully transparent so that the per-frame alpha fades it in from 0 to 1
        // while the layout rises.
        panel.setAlpha(0);
        panel.setVisibility(View.VISIBLE);
        int translate = DensityUtils.dip2px(AppContext.getContext(), 300);
        operateView.setVisibility(View.VISIBLE);
        // The offset is set before start so that the first frame already shows the layout 300dp
        // down, which matches the animator's start value.
        attendLayout.setTranslationY(translate);
        ValueAnimator valueAnimator = ValueAnimator.ofInt(translate, 0);
        // Each frame sets the translation from the int value, counting down from 300dp to 0, and
        // the alpha from the animation fraction; halfway through, the alpha is 0.5.
        valueAnimator.addUpdateListener(animation -> applyAnimatedAlphaTranslation(panel, attendLayout, animation));
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                panel.setAlpha(1);
                attendLayout.setTranslationY(0);
                // The controller learns the panel is visible only after the animation ends; a null
                // controller skips this step.
                if (controller != null) {
                    controller.setPanelVisible(true);
                }
            }
        });
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        // 展开动画
        valueAnimator.setDuration(300);
        valueAnimator.start();
    }

    /**
     * 滑出动画（底部面板滑出）
     */
    public static void slideOutView(View view, View attendLayout) {
        // Null or already hidden views are ignored, so a second call has no effect.
        if (view == null) {
            return;
        }
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Y moves from 0 to 1 times the view's own height, so the view slides down by exactly its
        // height.
        TranslateAnimation slideOut = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The view is hidden only at the end, so it stays drawn during the slide; the
                // layout's bottom padding then drops to 12dp.
                view.setVisibility(View.GONE);
                attendLayout.setPadding(0, 0, 0,
                        DensityUtils.dip2px(AppContext.getContext(), 12));
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideOut.setDuration(250);
        view.startAnimation(slideOut);
    }

    /**
     * 滑入动画（底部面板滑入）
     */
    public static void slideInView(View view, View attendLayout) {
        if (view == null) {
            return;
        }
        // This mirrors slideOutView: it skips null views and views that are already visible.
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        TranslateAnimation slideIn = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility and the 102dp bottom padding change at the start, so the view is
                // drawn while it rises from one height below; slideOutView sets the padding back
                // to 12dp.
                view.setVisibility(View.VISIBLE);
                attendLayout.setPadding(0, 0, 0,
                        DensityUtils.dip2px(AppContext.getContext(), 102));
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        slideIn.setDuration(250);
        view.startAnimation(slideIn);
    }

    /**
     * 判断是否满足打卡条件，满足时通知回调
     */
    public static void runIfClockAllowed(SAttendStateBtn mStateBtn, DAttendBtnState fromState,
                                         DAttendBtnState toState, Runnable onSuccess) {
        // updateClockFlags always runs, so the button's flags can change even when onSuccess is
        // null.
        boolean canClock = updateClockFlags(mStateBtn, fromState, toState);
        if (canClock && onSuccess != null) {
            onSuccess.run();
        }
    }

    /**
     * 隐藏软键盘
     */
    public static void hideKeyboard(Context context) {
        // getCurrentFocus needs an Activity, so other contexts, such as the application context,
        // are quietly ignored.
        if (!(context instanceof Activity)) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // A missing input manager, inactive input or no focused view each end the call
            // quietly, and any exception is swallowed so the caller never fails here.
            if (imm == null) {
                return;
            }
            if (!imm.isActive()) {
                return;
            }

            View focusedView = ((Activity) context).getCurrentFocus();
            if (focusedView == null) {
                return;
            }

            // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ignored) {
        }
    }

    /**
     * 根据状态变化更新按钮的首次可打卡标记，返回是否可以打卡
     */
    private static boolean updateClockFlags(SAttendStateBtn mStateBtn, DAttendBtnState fromState,
                                          DAttendBtnState toState) {
        if (mStateBtn == null) {
            return false;
        }
        // Operator precedence reads this as (firstCanClockIn && !isClockInState(from)) ||
        // !isClockOutState(to). The code after this block therefore runs only when toState is a
        // clock-out state and either the first-clock-in flag is unset or fromState is a clock-in
        // state. For example, moving from clock-in to clock-out returns true whatever the flag.
        if ((mStateBtn.isFirstCanClockIn()) && !SAttendStateBtn.isClockInState(fromState) ||
                !SAttendStateBtn.isClockOutState(toState)) {
            // This branch returns true at most once while firstCanClockInOrOutside stays set. The
            // first call whose toState is clock-in or clock-out sets the flag and returns whether
            // the location is not fixed, and later calls return false.
            if (!mStateBtn.isFirstCanClockInOrOutside() &&
                    (SAttendStateBtn.isClockInState(toState) || SAttendStateBtn.isClockOutState(toState))) {
                mStateBtn.setFirstCanClockInOrOutside(true);
                return !AttendUtils.isLocationFixed();
            }
            return false;
        }
        // Setting both flags means the once-only branch above no longer fires for this button.
        mStateBtn.setFirstCanClockOutside(true);
        mStateBtn.setFirstCanClockInOrOutside(true);
        return true;
    }

    /**
     * An ofInt animator yields Integer values, so the int cast holds; collapsePanel uses this
     * helper.
     */
    private static void setTranslationFromAnimator(View view, ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        view.setTranslationY(value);
    }

    /**
     * expandPanel uses this helper: translation follows the pixel value and alpha follows the
     * fraction, so both reach their end states together.
     */
    private static void applyAnimatedAlphaTranslation(View panel, View attendLayout, ValueAnimator animation) {
        int value = (int) animation.getAnimatedValue();
        float alpha = animation.getAnimatedFraction();
        panel.setAlpha(alpha);
        attendLayout.setTranslationY(value);
    }


    /**
     * Only clock-in states post an event, built with 101 and false, on the default EventBus; any
     * other state does nothing.
     */
    public static void postStateEvent(DAttendBtnState mAttendBtnState) {
        if (SAttendStateBtn.isClockInState(mAttendBtnState)) {
            AttendStatusEvent stateEvent = new AttendStatusEvent(101, false);
            EventBus.getDefault().post(stateEvent);
        }
    }
}
