package com.dornemex.eas.eclite.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

/**
 * The notice that a share went, shown when the chat that another app's share opened (a chat URI
 * with a token) is left: "Stay" goes on in the chat, "Back" closes the chat (the broadcast that it
 * listens to), so that the app that shared is shown again.
 */
public class DialogShareSuccessActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_dialog_share_success);
        findViewById(R.id.share_success_stay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.share_success_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBroadcast(new Intent("com.dornemex.xt.chatactivity_close").setPackage(getPackageName()));
                finish();
            }
        });
    }
}
