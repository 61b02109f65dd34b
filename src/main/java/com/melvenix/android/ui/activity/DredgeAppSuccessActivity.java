/*
 * Confirmation screen for an opened app: it shows a tip with the app name from the intent's portal
 * model, and its start button launches that app through AppOpener and closes this screen.
 */
package com.melvenix.android.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import launcher.AppOpener;
import com.dornemex.eas.eclite.model.PortalModel;
import com.ten.cyzj.R;

public class DredgeAppSuccessActivity extends SwipeBackActivity implements View.OnClickListener {

    private PortalModel mAppPortalModel;
    private String mInfo;

    private TextView startButton;
    private TextView tipTextView;
    private TextView tip2TextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dredge_app_success_layout);
        initTitleBar(this);
        mAppPortalModel = (PortalModel) getIntent().getSerializableExtra("extra_app_portal");
        mInfo = getIntent().getStringExtra("extra_app_open_success_info");
        initViews();
        initData();
        bindListeners();
    }

    private void bindListeners() {
        startButton.setOnClickListener(this);
    }

    private void initViews() {
        startButton = (TextView) findViewById(R.id.tv_start);
        tipTextView = (TextView) findViewById(R.id.tv_tip);
        tip2TextView = (TextView) findViewById(R.id.tv_tip2);
    }

    private void initData() {
        // The portal model must be in the intent, since its name is formatted into the tip.
        tipTextView.setText(String.format(getResources().getString(R.string.open_app_success_tip), mAppPortalModel.getAppName()));
        tip2TextView.setText(R.string.open_app_success_tip2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_start:
                // The app is opened first and this screen then finishes.
                AppOpener.openApp(this, mAppPortalModel);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        getTitleBar().setTopTitle(R.string.ext_92);
        getTitleBar().setRightBtnStatus(View.INVISIBLE);
        getTitleBar().setTopLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
