/*
 * Runs a two-step network check, once on open and again on each retry tap. If the device reports
 * no network, the server step is marked as skipped. Otherwise it shows Wi-Fi or mobile, then sends
 * a request to the app's server root on a background executor. It posts either the response time
 * or the error message back to the UI thread.
 */
package com.galvonex.ui.activity;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.UrlUtils;
import com.ten.cyzj.R;

import app.network.OkHttpFactory;
import app.util.ImSdkUtils;
import okhttp3.Request;
import okhttp3.Response;
import support.NetworkStateUtils;

/**
 * The network diagnosis ("//traceroute" in a chat): checks that the device has a connection, then
 * that the app's server answers, and shows each step's result; "Check again" runs the steps anew.
 */
public class NetworkDiagnosisActivity extends SwipeBackActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_network_diagnosis);
        initTitleBar(this);
        findViewById(R.id.network_diagnosis_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diagnose();
            }
        });
        // Run once on open; the retry button repeats the same check and overwrites both texts.
        diagnose();
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.plain_network_diagnosis_activity);
    }

    private void diagnose() {
        TextView connection = findViewById(R.id.network_diagnosis_connection);
        final TextView server = findViewById(R.id.network_diagnosis_server);
        // Without a connection the server request is not attempted at all.
        if (!NetworkStateUtils.isNetworkAvailable()) {
            connection.setText(R.string.network_diagnosis_no_connection);
            server.setText(R.string.network_diagnosis_server_skipped);
            return;
        }
        connection.setText(getString(R.string.network_diagnosis_connected,
                getString(NetworkStateUtils.isWifi() ? R.string.network_diagnosis_wifi : R.string.network_diagnosis_mobile)));
        server.setText(R.string.network_diagnosis_server_checking);
        // The server root, which UrlUtils.buildUrl builds from "/".
        final String url = UrlUtils.buildUrl("/");
        // The request blocks, so it runs on the shared executor; a network call on the main thread
        // would throw NetworkOnMainThreadException.
        ImSdkUtils.getGeneralExecutor().execute(new Runnable() {
            @Override
            public void run() {
                long start = SystemClock.elapsedRealtime();
                String result;
                // Any response, whatever its HTTP status, counts as answered; try-with-resources
                // closes the response body.
                try (Response ignored = OkHttpFactory.getShortTimeoutClient().newCall(new Request.Builder().url(url).build()).execute()) {
                    // Elapsed milliseconds come from elapsedRealtime, which is unaffected by
                    // changes to the wall clock.
                    result = getString(R.string.network_diagnosis_server_answered, url, SystemClock.elapsedRealtime() - start);
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null".
                    result = getString(R.string.network_diagnosis_server_failed, url, String.valueOf(e.getMessage()));
                }
                // A copy is needed because result is assigned in both branches, so it is not
                // effectively final and can't be captured by the inner class.
                final String shown = result;
                // Views may only be changed on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        server.setText(shown);
                    }
                });
            }
        });
    }
}
