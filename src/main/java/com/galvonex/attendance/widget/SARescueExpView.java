/*
 * Shows the rescue upload tip with a count filled in. The text view comes from the inflated
 * layout, so setRescueCount works only after onFinishInflate.
 */
package com.galvonex.attendance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.ResourceUtils;

import res.ResId;
import res.AttendStrings;

/**
 * 补卡
 */
public class SARescueExpView extends LinearLayout {

    private TextView tipView;

    public SARescueExpView(Context context) {
        super(context);
    }

    public SARescueExpView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SARescueExpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRescueCount(int rescueCount) {
        // The count is substituted into the sa_home_rescue_upload_tip format with String.format;
        // for example, 3 fills its placeholder.
        String tip = String.format(ResourceUtils.getString(AttendStrings.sa_home_rescue_upload_tip), rescueCount);
        tipView.setText(tip);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        tipView = findViewById(ResId.tvRescueTip);
    }
}
