/*
 * Debug screen that fills a single text view with the distribution channel, some fixed build
 * fields and the key values returned by EnvConfig. onCreate sets the layout first, then finds the
 * views, then writes the text.
 */
package com.melvenix.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import common.ResourceUtils;

import com.ten.cyzj.R;
import com.galvonex.config.EnvConfig;

import channel.ChannelHelper;

public class DebugDataActivity extends SwipeBackActivity {
    private TextView debugInfoView;

    /**
     * Must run after initViews, because it writes into debugInfoView.
     */
    private void showBuildInfo() {

        String channel = ChannelHelper.getChannel();

        String consumerKey = EnvConfig.getConsumerKey();
        String consumerSecret = EnvConfig.getConsumerSecret();
        String shareKey = EnvConfig.getShareKey();
        String headerSignature = EnvConfig.getHeaderSignature();
        String encryptKey = EnvConfig.getEncryptKey();

        StringBuilder stringBuilder = new StringBuilder();
        // Each field goes on its own line in "Name:value" form. A null value from the helpers is
        // appended as the text "null".
        stringBuilder.append("Channel:").append(channel)
                .append("\nBuildTime:2023020818")
                .append("\nBuildCount:30878")
                .append("\nBuildRev:123ee50")
                .append("\nConsumerKey:").append(consumerKey)
                .append("\nConsumerSecret:").append(consumerSecret)
                .append("\nShareKey:").append(shareKey)
                .append("\nHeaderSignature:").append(headerSignature)
                .append("\nEncryptKey:").append(encryptKey);

        debugInfoView.setText(stringBuilder.toString());
    }

    private void initViews() {
        debugInfoView = findViewById(R.id.tv_data);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        // Runs after the base setup, so it hides the right button and replaces the title the base
        // set.
        titleBar.setRightBtnStatus(View.INVISIBLE);
        titleBar.setTopTitle(ResourceUtils.getString(R.string.about_findbugs_148902877738892356_text));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initTitleBar and initViews, because both look up views
        // by id.
        setContentView(R.layout.act_debug_data);
        initTitleBar(this);
        initViews();
        showBuildInfo();
    }

}
