/*
 * Activity that lets the user close a screen by dragging it off from the left edge. In
 * onPostCreate, when swipe is enabled, a DragLayout1 takes the decor view's first child into
 * itself. The layout's ViewDragHelper then tracks drags that start at the left edge. When such a
 * drag starts, the layout captures the content and asks the framework, through hidden Activity
 * methods called by reflection, to make the window translucent. Only after the framework reports
 * that the conversion is done can the content move. Dragging the content to full width, or letting
 * it settle there, notifies the SwipeBackCallback and finishes the activity with no animation.
 */
package com.melvenix.android.ui;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import res.ColorResources;
import res.ParamOperationBase;

import common.ClickUtils;
import common.SwipeBackCallback;

import screen.ScreenUtils;

import statusbar.StatusBarCompat;

public class SwipeBackActivity extends MelveNixFragmentActivity implements SwipeBackCallback {
    /**
     * Read once in onPostCreate, so a change after that point does not add or remove the drag
     * layout.
     */
    private boolean swipeBackEnabled = true;

    public void setSwipeBackEnabled(boolean swipeBackEnabled) {
        this.swipeBackEnabled = swipeBackEnabled;
    }

    /**
     * Whether the screen closes on a swipe from its left edge; a screen may answer for itself.
     */
    public boolean isSwipeEnabled() {
        return swipeBackEnabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below Lollipop, onCreate turns the window back from translucent, so that it starts
        // opaque.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            restoreFromTranslucent(SwipeBackActivity.this);
        }
    }

    /**
     * 设置默认状态栏颜色
     */
    protected void setDefaultStatusBar() {
        setStatusBarColor(ColorResources.fc6);
    }

    protected void setStatusBarColor(@ColorRes int colorId) {
        // ClickUtils is called first in every case. The StatusBarCompat steps run only when the
        // content root has a child, because fitContentView pads that child by the status bar
        // height.
        ClickUtils.setStatusBarColor(this, colorId, true);
        View mContentView = ((ViewGroup) this.findViewById(android.R.id.content))
                .getChildAt(0);
        if (mContentView != null) {
            StatusBarCompat.setColor(SwipeBackActivity.this, getResources().getColor(colorId), 0);
            StatusBarCompat.fitContentView(mContentView, ScreenUtils.getStatusBarHeight(SwipeBackActivity.this));
            StatusBarCompat.setLightMode(SwipeBackActivity.this, true);
        }
    }

    /**
     * Removes the translucent conversion.
     */
    public static void restoreFromTranslucent(Activity mActivity) {
        try {
            // Calls a hidden Activity method by reflection. Any Throwable is ignored, so the call
            // does nothing where the method is missing or blocked.
            Method method = Activity.class.getDeclaredMethod("convertFromTranslucent");
            method.setAccessible(true);
            method.invoke(mActivity);
        } catch (Throwable t) {
        }
    }

    @Override
    public void onSwipeBackFinish() {

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so the content view is already in the decor view when the layout
        // moves it.
        if (isSwipeEnabled()) {
            DragLayout1 swipe = new DragLayout1(SwipeBackActivity.this);
            swipe.setOnSwipeBackFinishListener(SwipeBackActivity.this);
            swipe.attachToActivity(SwipeBackActivity.this);
        }
    }

    public static class DragLayout1 extends FrameLayout {
        /**
         * Reused on every shadow draw, so drawing allocates no new Rect.
         */
        private Rect hitRect = new Rect();
        /**
         * The left position of the dragged content. It shifts the content in onLayout and fades
         * the shadow.
         */
        private int dragOffset;
        private Drawable shadowDrawable;
        /**
         * 200dp converted to pixels, and rewritten by each new layout. onViewReleased compares it
         * with fling speed in pixels per second. At a density of 3 it is 600, so a faster fling to
         * the right closes the screen.
         */
        private static float edgeWidth;
        /**
         * A private copy of the latest touch. DragCallback reads its x position after the original
         * event has been dispatched.
         */
        private MotionEvent lastTouchEvent;
        /**
         * The drag helper's callback is a DragCallback. The constructor limits the helper to the
         * left edge, and only edge drags move the content, because tryCaptureView refuses a normal
         * touch.
         */
        private final ViewDragHelper dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
        private SwipeBackCallback swipeBackListener;

        public DragLayout1(Context context) {
            this(context, null);
        }

        public void setOnSwipeBackFinishListener(SwipeBackCallback swipeBackFinishListener) {
            this.swipeBackListener = swipeBackFinishListener;
        }

        public DragLayout1(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public DragLayout1(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                shadowDrawable = getResources().getDrawable(ParamOperationBase.shadow_left, null);
            else
                shadowDrawable = getResources().getDrawable(ParamOperationBase.shadow_left);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            edgeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, dm);
        }

        @Override
        public void computeScroll() {
            // Keeps asking for frames while a settle animation is still moving the content.
            if (dragHelper.continueSettling(true)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        }

        @Override
        protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
            boolean hasMoreFrames = super.drawChild(canvas, child, drawingTime);

            // Draw Shadow
            if (dragHelper.getViewDragState() != ViewDragHelper.STATE_IDLE) {
                drawShadow(canvas, child);
            }

            return hasMoreFrames;
        }

        private void drawShadow(Canvas canvas, View child) {
            Rect childRect = hitRect;
            child.getHitRect(childRect);
            // The shadow fades as the content moves away. With a width of 1080 and an offset of
            // 270, alpha is 0.75, which gives 191 out of 255.
            float alpha = 1f - ((float) dragOffset / (float) getWidth());
            // The shadow sits just left of the content's edge and is as wide as the drawable's own
            // width.
            shadowDrawable.setBounds(childRect.left - shadowDrawable.getIntrinsicWidth(),
                    childRect.top, childRect.left, childRect.bottom);
            shadowDrawable.setAlpha((int) (alpha * 0xff));
            shadowDrawable.draw(canvas);
        }

        public void attachToActivity(Activity activity) {
            View mDecorView = activity.getWindow().getDecorView();
            if (!(mDecorView instanceof ViewGroup)) {
                return;
            }
            // Reads the theme's window background resource id before the window background is
            // changed.
            TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
            int background = a.getResourceId(0, 0);
            a.recycle();

            // Makes the window and the decor view see-through, so the screen behind shows as the
            // content slides away.
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));

            mDecorView.setBackgroundDrawable(null);
            ViewGroup decorChild = (ViewGroup) mDecorView;
            View backgroundView = decorChild.getChildAt(0);
            // The theme background moves onto the content itself, so it slides with the content.
            backgroundView.setBackgroundResource(background);
            // A View can have only one parent, so it must be removed from the decor view before it
            // is added here. The layout then takes its place in the decor view.
            decorChild.removeView(backgroundView);
            this.addView(backgroundView);
            decorChild.addView(this);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            int action = ev.getActionMasked();
            // Lifting or cancelling ends any drag and drops the saved touch. Other events are
            // saved, then the helper decides whether to intercept.
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                dragHelper.cancel();
                setLastTouchEvent(null);
                return false;
            } else {
                setLastTouchEvent(ev);
                return dragHelper.shouldInterceptTouchEvent(ev);
            }
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            View backgroundView = getChildAt(0);
            // Only the first child is laid out, shifted right by dragOffset, so a layout pass
            // during a drag does not snap the content back.
            backgroundView.layout(left + dragOffset, top, right + dragOffset, bottom);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                setLastTouchEvent(null);
            } else {
                setLastTouchEvent(event);
            }
            dragHelper.processTouchEvent(event);
            // Always consumes the event, so this layout keeps getting the rest of the gesture.
            return true;
        }

        private void setLastTouchEvent(MotionEvent ev) {
            if (lastTouchEvent != null) {
                // The earlier copy is recycled before it is replaced. The framework may reuse the
                // original event after dispatch, so a copy is kept instead.
                lastTouchEvent.recycle();
            }
            lastTouchEvent = ev == null ? null : MotionEvent.obtain(ev);
        }

        /**
         * 对该方法的调用被设计在调用此interface的onTranslucentConverted中，
         * 如果想要达成状态栏缩回动画效果，在调用该回调前进行缩回动画
         */
        private static void convertToTranslucent(final Activity activity, final TranslucentListener listener) {
            // 在android 5.0以前 没有 ActivityOptions 方法
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Picks a variant by API level, since the options form of the hidden method is
                // only called from Lollipop on.
                convertToTranslucentWithOptions(activity, listener);
            } else {
                convertToTranslucentLegacy(activity, listener);
            }
        }

        /**
         * 5.0以上调用，适用于非透明activity
         */
        @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
        private static void convertToTranslucentWithOptions(final Activity activity, final TranslucentListener listener) {
            try {
                Method getActivityOptions = Activity.class.getDeclaredMethod("getActivityOptions");
                getActivityOptions.setAccessible(true);
                // Reads the activity's options through a hidden getter, for the two-argument call
                // below.
                final ActivityOptions opts = (ActivityOptions) getActivityOptions.invoke(activity);
                Class<?>[] classes = Activity.class.getDeclaredClasses();
                Class<?> translucentConversionListenerClazz = null;
                // Finds the nested listener type by name, and the last match wins. If none
                // matches, creating the proxy throws. The exception is only printed, the listener
                // never fires, and the content cannot move.
                for (Class<?> clazz : classes) {
                    if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                        translucentConversionListenerClazz = clazz;
                    }
                }
                // The proxy stands in for the hidden listener type and passes its callback on to
                // the TranslucentListener.
                TranslucentConversionHandler handler = new TranslucentConversionHandler(new WeakReference<>(listener));
                Object proxy = Proxy.newProxyInstance(
                        Activity.class.getClassLoader(),
                        new Class[]{translucentConversionListenerClazz},
                        handler);
                Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz, ActivityOptions.class);
                convertToTranslucent.setAccessible(true);
                convertToTranslucent.invoke(activity, proxy, opts);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * 5.0以下调用，适用于非透明activity
         */
        private static void convertToTranslucentLegacy(final Activity activity, final TranslucentListener listener) {
            try {
                // Same lookup and proxy as the Lollipop variant, but calls the one-argument form
                // of the hidden method, with no options.
                Class<?>[] classes = Activity.class.getDeclaredClasses();
                Class<?> translucentConversionListenerClazz = null;
                for (Class<?> clazz : classes) {
                    if (clazz.getSimpleName().contains("TranslucentConversionListener")) {
                        translucentConversionListenerClazz = clazz;
                    }
                }
                TranslucentConversionHandler handler = new TranslucentConversionHandler(new WeakReference<>(listener));
                Object proxy = Proxy.newProxyInstance(
                        Activity.class.getClassLoader(),
                        new Class[]{translucentConversionListenerClazz},
                        handler);
                Method convertToTranslucent = Activity.class.getDeclaredMethod("convertToTranslucent", translucentConversionListenerClazz);
                convertToTranslucent.setAccessible(true);
                convertToTranslucent.invoke(activity, proxy);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * proxy activity's translucent conversion interface
         */
        static class TranslucentConversionHandler implements InvocationHandler {
            /**
             * Holds the listener only weakly. DragCallback keeps the strong reference in its
             * translucentListener field.
             */
            private WeakReference<TranslucentListener> listenerRef = null;

            TranslucentConversionHandler(WeakReference<TranslucentListener> listenerWeakReference) {
                listenerRef = listenerWeakReference;
            }

            @Override
            public Object invoke(Object proxy, Method method, Object[] args) {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // From Lollipop on, the first argument says whether drawing is complete,
                        // and the listener runs only when it is true. Before Lollipop, any call
                        // runs it.
                        boolean drawComplete = (boolean) args[0];
                        if (drawComplete && listenerRef != null && listenerRef.get() != null) {
                            listenerRef.get().onTranslucentConverted();
                        }
                    } else if (listenerRef != null && listenerRef.get() != null) {
                        listenerRef.get().onTranslucentConverted();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Returns null for every call.
                return null;
            }
        }

        public interface TranslucentListener {
            void onTranslucentConverted();
        }

        private class DragCallback extends ViewDragHelper.Callback {
            /**
             * Stays false until the window has turned translucent, so the content cannot move and
             * a release is ignored before then.
             */
            private boolean canSwipe;
            private TranslucentListener translucentListener;

            @Override
            public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
                // Holds the content at 0 until swiping is allowed, then lets it move right but
                // never left of the screen edge.
                return canSwipe ? Math.max(left, 0) : 0;
            }

            @Override
            public boolean tryCaptureView(@NonNull View child, int pointerId) {
                return false;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                super.onEdgeDragStarted(edgeFlags, pointerId);
                // The x position where the drag began, saved before the translucent conversion,
                // which reports back later.
                final float startX = lastTouchEvent.getX();
                dragHelper.captureChildView(getChildAt(0), pointerId);
                // Assigning the listener to the field keeps it reachable while the handler holds
                // only a weak reference.
                convertToTranslucent((Activity) getContext(), translucentListener = new TranslucentListener() {
                    @Override
                    public void onTranslucentConverted() {
                        DragCallback.this.canSwipe = true;
                        // If the finger is still down, the content jumps by the distance moved
                        // while it was held at 0. A drag from x=10 to x=160 moves it 150. If the
                        // finger has already lifted, the activity finishes.
                        if (dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                            float currentX = lastTouchEvent.getX();
                            getChildAt(0).offsetLeftAndRight((int) (currentX - startX));
                            invalidate();
                        } else {
                            ((Activity) getContext()).finish();
                        }
                    }
                });
            }

            @Override
            public void onViewPositionChanged(@NonNull View changedView, int left, int top, int dx, int dy) {
                super.onViewPositionChanged(changedView, left, top, dx, dy);
                // Keeps dragOffset equal to the content's left edge, and redraws so the shadow
                // follows.
                dragOffset = left;
                invalidate();
                // Once the content is fully off screen, the callback runs first, then the activity
                // finishes with no transition, since it has already slid away.
                if (left >= getWidth()) {

                    if (swipeBackListener != null) {
                        swipeBackListener.onSwipeBackFinish();
                    }
                    ((Activity) getContext()).finish();
                    ((Activity) getContext()).overridePendingTransition(0, 0);
                }
            }

            @Override
            public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
                // A release before the window is translucent does nothing.
                if (!canSwipe) return;
                int parentWidth = getWidth();
                int left = 0;
                // A fast enough fling, or a drop past half the width, settles the content off
                // screen. With a width of 1080, a left of 600 is past 540, so it settles at 1080
                // and the activity finishes. Anything else settles back at 0.
                if (xvel > edgeWidth || releasedChild.getLeft() > (parentWidth >> 1)) {
                    left = parentWidth;
                }
                // The settle animation advances through computeScroll.
                dragHelper.settleCapturedViewAt(left, 0);
                invalidate();
            }
        }
    }
}
