package com.galvonex.account.login.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.galvonex.account.login.fragment.CirrusCloudLoginFragment;
import com.galvonex.account.login.fragment.EmailLoginFragment;
import com.galvonex.account.login.fragment.PhoneLoginFragment;
import com.ten.cyzj.R;

/**
 * The sign-in screen. It shows the sign-in form that the extra "extra_show_fagment" names by its
 * simple class name (the phone form when none is named); {@link #m8} switches to another.
 */
public class LoginActivity extends AppCompatActivity {
    public static final String EXTRA_SHOW_FRAGMENT = "extra_show_fagment";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra(EXTRA_SHOW_FRAGMENT);
            m8(name == null ? PhoneLoginFragment.class.getSimpleName() : name);
        }
    }

    /** Shows the sign-in form of the given simple class name. */
    public void m8(String fragmentName) {
        Fragment fragment;
        if (EmailLoginFragment.class.getSimpleName().equals(fragmentName)) {
            fragment = new EmailLoginFragment();
        } else if (CirrusCloudLoginFragment.class.getSimpleName().equals(fragmentName)) {
            fragment = new CirrusCloudLoginFragment();
        } else {
            fragment = new PhoneLoginFragment();
        }
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.login_container, fragment, fragmentName)
                .commitNowAllowingStateLoss();
    }
}
