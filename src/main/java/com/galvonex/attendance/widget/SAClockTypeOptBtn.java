/*
 * Two-button switch between clock type 0 and clock type 1 (inner and outside, per the listener's
 * doc). Taps on the child buttons call updateType, which recolours both buttons and notifies the
 * listener only when the type actually changes. Taps are ignored until a listener is set, and the
 * child buttons exist only after inflation, so both must be in place before use.
 */
package com.galvonex.attendance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.flyco.roundview.RoundLinearLayout;
import com.flyco.roundview.RoundTextView;

import res.ResColor;

import res.ResId;

/**
 * 实现打卡Type选项
 */
public class SAClockTypeOptBtn extends RoundLinearLayout implements View.OnClickListener {

    /**
     * Starts at 0, but no colours are applied for it until a change, so the layout's own colours
     * show first.
     */
    private int clockType;

    protected RoundTextView innerTypeBtn;
    protected RoundTextView outsideTypeBtn;

    private OnClockTypeOptionChangeListener optionChangeListener;

    public SAClockTypeOptBtn(Context context) {
        super(context);
        clockType = 0;
    }

    public SAClockTypeOptBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        clockType = 0;
    }

    public void setOnClockTypeOptionChangeLister(OnClockTypeOptionChangeListener listener) {
        this.optionChangeListener = listener;
    }

    public int getClockType() {
        return clockType;
    }

    /**
     * For type 0, inner gets fc6 through its delegate and text fc18, while outside gets
     * transparent and text fc2. For type 1, inner gets transparent and text fc2, while outside
     * gets fc6 and text fc7. Repeating the current type changes nothing visible but still stores
     * it.
     */
    private void updateType(int type) {
        if (type != clockType) {
            if (outsideTypeBtn.getDelegate() != null) {
                outsideTypeBtn.getDelegate().f(ResourcesCompat.getColor(getResources(), (type == 0) ? ResColor.transparent : ResColor.fc6, null));
            }
            if (innerTypeBtn.getDelegate() != null) {
                innerTypeBtn.getDelegate().f(ResourcesCompat.getColor(getResources(), (type == 0) ? ResColor.fc6 : ResColor.transparent, null));
            }
            innerTypeBtn.setTextColor(ResourcesCompat.getColor(getResources(), (type == 0) ? ResColor.fc18 : ResColor.fc2, null));
            outsideTypeBtn.setTextColor(ResourcesCompat.getColor(getResources(), (type == 0) ? ResColor.fc2 : ResColor.fc7, null));

            if (optionChangeListener != null) {
                optionChangeListener.onClockTypeChanged(type);
            }
        }
        clockType = type;
    }

    @Override
    public void onClick(View v) {
        // Without a listener, neither tap switches the type, so the view stays on its current
        // option.
        if (optionChangeListener != null) {
            if (v == innerTypeBtn) {
                updateType(0);
            } else if (v == outsideTypeBtn) {
                updateType(1);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Both ids must be RoundTextViews in the inflated layout; updateType relies on these
        // lookups.
        innerTypeBtn = (RoundTextView) findViewById(ResId.tvTypeInner);
        outsideTypeBtn = (RoundTextView) findViewById(ResId.tvTypeOutside);

        innerTypeBtn.setOnClickListener(this);
        outsideTypeBtn.setOnClickListener(this);
    }

    /**
     * From the initial 0, this restyles both buttons and notifies the listener; called again, it
     * does nothing visible.
     */
    public void setDefaultOut() {
        updateType(1);
    }

    public interface OnClockTypeOptionChangeListener {
        /**
         * 切换内勤外勤触发
         *
         * @param type 0：内勤   1：外勤
         */
        void onClockTypeChanged(int type);
    }
}
