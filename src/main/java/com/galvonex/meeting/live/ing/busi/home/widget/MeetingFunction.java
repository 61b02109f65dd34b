/*
 * A compound control for a meeting toolbar: an icon with a label, plus one optional extra inflated
 * on demand from a view stub, either a tip marker or a circular progress ring with text. init
 * inflates the base layout and applies the icon and text from XML attributes. inflateTip or
 * initProgress later inflates the extra, and because both share one flag, only the first of the
 * two calls takes effect. The tip and progress setters do nothing until their views exist.
 */
package com.galvonex.meeting.live.ing.busi.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StringRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ten.cyzj.R;
import com.galvonex.common.ui.widget.CircleProgressView;

public class MeetingFunction extends FrameLayout {


    private ImageView iconView;
    private TextView textView;
    private View tipView;
    private FrameLayout progressLayout;
    private CircleProgressView progressView;
    private TextView progressTextView;
    /**
     * Shared by inflateTip and initProgress; once either has run, the other does nothing, so a
     * view gets a tip or a progress ring but never both.
     */
    private boolean tipOrProgressInflated;

    public MeetingFunction(@NonNull Context context) {
        super(context);
        init(null);
    }

    public MeetingFunction(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public MeetingFunction(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MeetingFunction(@NonNull Context context, @Nullable AttributeSet attrs,
                           int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(attrs);
    }


    /**
     * Sets wrap-content layout params before inflating the icon-and-label layout into this view.
     */
    private void init(AttributeSet attrs) {
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT));
        LayoutInflater.from(getContext()).inflate(R.layout.meeting_ly_function, this, true);
        iconView = findViewById(R.id.meeting_ly_function_icon);
        textView = findViewById(R.id.meeting_ly_function_text);
        if (attrs != null) {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, com.melvenix.client.R.styleable.MeetingFunction,
                    0, 0);
            // Attribute index 0 holds the icon and index 1 the label. A missing icon keeps the
            // layout's default image, while a missing label sets null text. The TypedArray is
            // recycled once both values have been read.
            Drawable icon = ta.getDrawable(0);
            if (icon != null) {
                iconView.setImageDrawable(icon);
            }
            setText(ta.getString(1));
            ta.recycle();
        }
    }


    /**
     * Inflates the tip stub once and caches the tip view. Later calls, or any call after
     * initProgress, return without changes.
     */
    public void inflateTip() {
        if (!tipOrProgressInflated) {
            ViewStub viewStub = findViewById(R.id.meeting_ly_function_vs_tip);
            viewStub.inflate();
            tipView = findViewById(R.id.meeting_ly_function_tip);
            tipOrProgressInflated = true;
        }
    }

    public CharSequence getText() {
        return textView.getText();
    }

    public TextView getTextView() {
        return textView;
    }

    /**
     * Inflates the progress stub once, caches its three views and starts the ring at 0. It does
     * nothing if the tip or progress was already inflated.
     */
    public void initProgress() {
        if (!tipOrProgressInflated) {
            ViewStub viewStub = findViewById(R.id.meeting_ly_function_vs_progress);
            viewStub.inflate();
            tipOrProgressInflated = true;
            progressLayout = findViewById(R.id.meeting_ly_function_progress);
            progressView = findViewById(R.id.meeting_ly_function_progress_cpv);
            progressTextView = findViewById(R.id.meeting_ly_function_progress_text);
            progressView.setProgress(0);
        }
    }

    public void setImageResource(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * Like the other progress setters, this is ignored until initProgress has inflated the
     * progress views.
     */
    public void setProgress(int progress) {
        if (progressView != null) {
            progressView.setProgress(progress);
        }
    }

    public void setProgressText(String text) {
        if (progressTextView != null) {
            progressTextView.setText(text);
        }
    }

    public void setProgressVisibility(int visibility) {
        if (progressLayout != null) {
            progressLayout.setVisibility(visibility);
        }
    }

    public void setText(@StringRes int resId) {
        textView.setText(resId);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Ignored until inflateTip has inflated the tip view.
     */
    public void setTipVisibility(int visibility) {
        if (tipView != null) {
            tipView.setVisibility(visibility);
        }
    }
}
