/*
 * Shows the state behind HasDesktopLoginRequest, lets the user end every listed session with
 * KickOutDesktopRequest, toggles the mobilePush user status and hands off to
 * FileTypeChecker.sendFile. onCreate styles the system bar, registers a local receiver for
 * ACTION_DESKTOP_LOGIN_CHANGE, loads the push status and then the login list. The list is kept in
 * desktopLogins, which onClickExitDesktop reads. Each broadcast reloads the list and closes the
 * page once it comes back empty. onDestroy unregisters the receiver that onCreate registered.
 */
package com.galvonex.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.LoadingDialogManager;
import common.ToastUtils;

import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.EcliteUserGetStatusRequest;
import com.galvonex.request.EcliteUserSetStatusRequest;
import com.galvonex.request.HasDesktopLoginRequest;
import com.galvonex.request.KickOutDesktopRequest;
import com.galvonex.utils.SystemBarConfig;

import dc.FileTypeChecker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.commons.collections.CollectionUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class DesktopLoginStatusActivity extends SwipeBackActivity {
    private ImageView artImage;
    private ImageView muteButton;
    private TextView exitButton;
    /**
     * Null until the first HasDesktopLoginRequest succeeds; while it is null onClickExitDesktop
     * returns without doing anything.
     */
    private List<HasDesktopLoginRequest.ResultModel> desktopLogins;
    /**
     * Static, so one value is shared across all instances; onCreate resets it to null each time
     * the page is created.
     */
    private static Bitmap placeholderBitmap;

    /**
     * A success only stores the list. A failure shows the server message and leaves desktopLogins
     * as it was.
     */
    private void fetchDesktopLogins() {
        NetManager.getInstance().sendRequest(new HasDesktopLoginRequest(new Response.Callback<List<HasDesktopLoginRequest.ResultModel>>() {
            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.showToast(DesktopLoginStatusActivity.this, exception.getErrorMessage());
            }

            @Override
            protected void onSuccess(List<HasDesktopLoginRequest.ResultModel> result) {
                desktopLogins = result;
            }
        }));
    }

    // Closes the page once no desktop client is logged in any more
    private void reloadDesktopLogins() {
        // Failures are ignored, so a refresh triggered by a broadcast never shows a toast.
        NetManager.getInstance().sendRequest(new HasDesktopLoginRequest(new Response.Callback<List<HasDesktopLoginRequest.ResultModel>>() {
            @Override
            protected void onFail(NetworkException exception) {

            }

            @Override
            protected void onSuccess(List<HasDesktopLoginRequest.ResultModel> result) {
                desktopLogins = result;
                // CollectionUtils.isEmpty is true for both null and an empty list, so a null
                // result also closes the page.
                if (CollectionUtils.isEmpty(result)) {
                    finish();
                }
            }
        }));
    }

    public void onClickClose(View view) {
        finish();
    }

    public void onClickExitDesktop(View view) {
        if (desktopLogins == null) {
            return;
        }

        // Only entries that are non-null and have a non-empty id are collected. If none qualify,
        // the else branch just finishes without sending any request.
        List<String> sessions = new ArrayList<>();
        for (HasDesktopLoginRequest.ResultModel desktopLogin : desktopLogins) {
            if (desktopLogin != null && !TextUtils.isEmpty(desktopLogin.id)) {
                sessions.add(desktopLogin.id);
            }
        }

        if (sessions.size() > 0) {
            // The button is disabled and a loading dialog shown so repeated taps cannot send
            // another kick-out request. Both callbacks dismiss the dialog and re-enable the
            // button.
            exitButton.setEnabled(false);
            LoadingDialogManager.getInstance().show(this, getString(R.string.loading_wait), true, true);
            NetManager.getInstance().sendRequest(new KickOutDesktopRequest(sessions, new Response.Callback<String>() {
                @Override
                protected void onFail(NetworkException exception) {
                    LoadingDialogManager.getInstance().dismiss();
                    exitButton.setEnabled(true);
                    Toast.makeText(DesktopLoginStatusActivity.this, exception.getErrorMessage(), Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onSuccess(String result) {
                    LoadingDialogManager.getInstance().dismiss();
                    exitButton.setEnabled(true);
                    // The page closes right after a successful kick-out, without waiting for a
                    // broadcast or reloading the list.
                    finish();
                }
            }));

        } else {
            finish();
        }
    }

    private BroadcastReceiver loginChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that arrives while the page is finishing is dropped, so no new request
            // starts for a closing page.
            if(isFinishing()){
                return;
            }
            reloadDesktopLogins();
        }
    };

    public void onClickSendFile(View view){
        FileTypeChecker.sendFile(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desktop_login_status);

        // The system bar is set to translucent before the views are found. The insets listener
        // below then pushes closeView down by the top window inset.
        SystemBarConfig config = new SystemBarConfig();
        config.setStyle(1);
        config.setColor(0);
        config.setTranslucent(true);
        config.apply(this);

        // Registered through LocalBroadcastManager, so only broadcasts sent through it within this
        // process with this exact action reach the receiver.
        IntentFilter filter = new IntentFilter("ACTION_DESKTOP_LOGIN_CHANGE");
        LocalBroadcastManager.getInstance(this).registerReceiver(loginChangeReceiver, filter);

        artImage = (ImageView) findViewById(R.id.iv_art);
        muteButton = (ImageView) findViewById(R.id.iv_phone_mute);
        exitButton = (TextView) findViewById(R.id.tv_exit_desktops);
        final View closeView = findViewById(R.id.tv_close);
        placeholderBitmap = null;

        // Produces {"name":"mobilePush"}. The value is a fixed literal, so no JSON escaping is
        // needed.
        String param = String.format(Locale.US, "{\"name\":\"%s\"}", "mobilePush");
        // The toggle stays disabled until the status request returns either way, so a tap cannot
        // act on a state that has not loaded yet.
        muteButton.setEnabled(false);
        NetManager.getInstance().sendRequest(new EcliteUserGetStatusRequest(param, new Response.Callback<JSONObject>() {
            @Override
            protected void onFail(NetworkException exception) {
                muteButton.setEnabled(true);
            }

            @Override
            protected void onSuccess(JSONObject result) {
                muteButton.setEnabled(true);
                // optBoolean returns false when the key is missing. For example,
                // {"mobilePush":true} gives an unselected button, the bg1 background and the
                // notice-on art. A missing key or false gives a selected button, the fc18
                // background and the notice-off art.
                boolean value = result.optBoolean("mobilePush");
                boolean selected = !value;
                muteButton.setSelected(selected);
                muteButton.setBackgroundResource(selected ? R.drawable.selector_solid_circle_fc18 : R.drawable.selector_solid_circle_bg1);
                muteButton.setImageResource(selected ? R.drawable.selector_mute_phone_selected : R.drawable.selector_mute_phone);
                artImage.setImageResource(value ? R.drawable.message_notice_on : R.drawable.message_notice_off);

            }
        }));

        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selected (muted) button switches mobile push back on
                final boolean selected = muteButton.isSelected();
                // If put throws, the error is only logged and the request is still sent with
                // whatever fields were added before it.
                JSONObject object = new JSONObject();
                try {
                    object.put("name", "mobilePush");
                    object.put("value", selected);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                muteButton.setEnabled(false);
                NetManager.getInstance().sendRequest(new EcliteUserSetStatusRequest(object.toString(), new Response.Callback<JSONObject>() {
                    @Override
                    protected void onFail(NetworkException exception) {
                        muteButton.setEnabled(true);
                        ToastUtils.showToast(DesktopLoginStatusActivity.this, exception.getErrorMessage());
                    }

                    @Override
                    protected void onSuccess(JSONObject result) {
                        // The views change only on success, so a failure leaves the button as it
                        // was. For example, selected true, after success, shows the notice-on art
                        // and an unselected button on the bg1 background.
                        muteButton.setEnabled(true);
                        artImage.setImageResource(selected ? R.drawable.message_notice_on : R.drawable.message_notice_off);
                        muteButton.setSelected(!selected);
                        muteButton.setBackgroundResource(selected ? R.drawable.selector_solid_circle_bg1 : R.drawable.selector_solid_circle_fc18);
                        muteButton.setImageResource(selected ? R.drawable.selector_mute_phone : R.drawable.selector_mute_phone_selected);

                    }
                }));
            }
        });
        ViewCompat.setOnApplyWindowInsetsListener(closeView, new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Assumes closeView sits in a LinearLayout. Its top margin becomes the system
                // window top inset, and the insets are passed on unconsumed.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) closeView.getLayoutParams();
                params.topMargin = insets.getSystemWindowInsetTop();
                return insets;
            }
        });
        // Runs last in onCreate; until it returns, onClickExitDesktop sees a null list and does
        // nothing.
        fetchDesktopLogins();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate, so the receiver does not outlive the page.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginChangeReceiver);
    }
}
