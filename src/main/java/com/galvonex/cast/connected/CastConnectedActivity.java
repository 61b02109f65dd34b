/*
 * Screen shown while a mirror session is running, with the connected device name and a close
 * button. onCreate finishes at once if CastManager reports no mirroring. Otherwise it fills the
 * device view, wires the close button and registers a listener that closes the screen when
 * mirroring stops or fails. A tip dialog is shown the first time only. onDestroy removes the
 * listener again.
 */
package com.galvonex.cast.connected;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import common.ResourceUtils;

import castcore.CastManager;

import castkit.Colors;
import castkit.Ids;
import castkit.Layouts;
import castkit.Operation;
import castkit.Strings;

import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;
import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.hpplay.listener.OnMirrorListener;
import com.galvonex.hpplay.listener.SimpleMirrorListener;
import com.galvonex.utils.ClickHelper;
import com.galvonex.utils.dialog.DialogUtils;

import app.prefs.AppPrefs;

import span.SpanBuilder;

import common.ClickUtils;

public class CastConnectedActivity extends SwipeBackActivity {

    /**
     * No new-task flag is added here, unlike CastHelpActivity.start, so the caller's context
     * starts the activity as it is.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CastConnectedActivity.class);
        context.startActivity(intent);
    }

    /**
     * One listener per activity instance, added in onCreate and removed in onDestroy with the same
     * reference.
     */
    private MirrorCloseListener mirrorListener = new MirrorCloseListener();

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setLeftBtnIconAndText(Operation.selector_nav_btn_close, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.cast_act_connected);
        initTitleBar(this);
        // Checked before any view setup, so the screen never shows stale state when the session
        // already ended.
        if(!CastManager.getInstance().isMirroring()){
            finish();
            return;
        }
        initDeviceView();
        bindCloseButton();
        CastManager.getInstance().addMirrorListener(mirrorListener);
        // The shown flag is saved before the dialog opens, so even if the user leaves without
        // dismissing it, the tip won't appear again.
        if (!AppPrefs.isCastConnectedTipShown()) {
            AppPrefs.setCastConnectedTipShown();
            DialogUtils.showTipDialog(this, ResourceUtils.getString(Strings.cast_connected_tip)
                    , ResourceUtils.getString(Strings.cast_connected_tip_known), null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        CastManager.getInstance().removeMirrorListener(mirrorListener);
    }

    private void bindCloseButton() {
        ClickHelper.setOnClick(this, Ids.cast_act_connected_close, new ClickHelper.OnClickCallback() {
            @Override
            public void onClick() {
                // Stopping mirroring can also trigger MirrorCloseListener.onMirrorStop, which
                // calls finish as well; the explicit finish closes the screen either way.
                CastManager.getInstance().stopMirror();
                finish();
            }
        });
    }

    private void initDeviceView() {
        ClickUtils.setStatusBarColor(this, Colors.cast_f6f7f8, true);
        TextView tvDevice = findViewById(Ids.cast_act_connected_device);
        String device = CastManager.getInstance().getDeviceName();
        if (TextUtils.isEmpty(device)) {
            tvDevice.setVisibility(View.GONE);
        } else {
            tvDevice.setVisibility(View.VISIBLE);
            // The device name is taken to begin at character 5 of the formatted text. For device
            // "TV" (length 2), characters 5 to 7 get the fc7 color.
            int start = 5;
            int length = device.length();
            SpanBuilder.of(tvDevice, getString(Strings.cast_connected_format_device, device))
                    .color(Colors.fc7, start, start + length)
                    .apply();
        }
    }

    /**
     * Closes this screen on either end of the session, whether an error or a normal stop.
     */
    private class MirrorCloseListener extends SimpleMirrorListener {
        @Override
        public void onMirrorError(OnMirrorListener.ErrorInfo errorInfo) {
            super.onMirrorError(errorInfo);
            finish();
        }

        @Override
        public void onMirrorStop(LelinkServiceInfo lelinkServiceInfo, OnMirrorListener.StopInfo stopInfo) {
            super.onMirrorStop(lelinkServiceInfo, stopInfo);
            finish();
        }
    }
}
