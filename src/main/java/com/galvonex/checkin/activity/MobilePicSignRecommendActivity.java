/*
 * Shows a fixed picture sign-in recommendation layout under a title bar. onCreate sets the layout
 * and starts the title bar, and setupTitleBar sets the title and hides the right button.
 */
package com.galvonex.checkin.activity;

import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

public class MobilePicSignRecommendActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_picsign_recommend);
        initTitleBar(this);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.checkin_pic_sign_title);
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }
}
