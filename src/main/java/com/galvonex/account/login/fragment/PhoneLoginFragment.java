package com.galvonex.account.login.fragment;

import com.ten.cyzj.R;

/** Sign-in with a phone number and password. */
public class PhoneLoginFragment extends LoginBaseFragment {
    @Override
    protected int getAccountHint() {
        return R.string.login_account_phone;
    }
}
