/*
 * Chooses the first screen at launch. If consent was already given it routes at once; otherwise it
 * waits for the consent screen's result, routes on RESULT_OK and finishes on any other result.
 * Routing clears the task, so this screen never stays underneath the next one.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.galvonex.account.login.activity.LoginActivity;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.galvonex.privacy.StartPrivacyActivity;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;

import extgroup.ExtGroupApi;
import privacy.PrivacyHelper;

/**
 * The launcher. Until the user has agreed, it shows the first-run consent screen; disagreeing ends
 * the app. Then, as NavigationProvider.restartHome() does, it opens the home screen when signed in,
 * else sign-in with the phone form.
 */
public class StartActivity extends AppCompatActivity {
    private static final int REQUEST_PRIVACY = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PrivacyHelper.isAgreed()) {
            startHome();
        } else if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, StartPrivacyActivity.class), REQUEST_PRIVACY);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PRIVACY) {
            return;
        }
        if (resultCode == RESULT_OK) {
            startHome();
        } else {
            // Any result other than RESULT_OK, including leaving the consent screen with back,
            // ends this screen and with it the app.
            finish();
        }
    }

    private void startHome() {
        Intent intent;
        if (ExtGroupApi.isLoggedIn()) {
            intent = new Intent(this, HomeMainFragmentActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class)
                    .putExtra(LoginActivity.EXTRA_SHOW_FRAGMENT, PhoneLoginFragment.class.getSimpleName());
        }
        // NEW_TASK with CLEAR_TASK removes every activity of the task, so back from the home or
        // sign-in screen leaves the app instead of coming back here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
