package com.galvonex.account.login.fragment;

import com.ten.cyzj.R;

/** Sign-in with an e-mail address and password. */
public class EmailLoginFragment extends LoginBaseFragment {
    @Override
    protected int getAccountHint() {
        return R.string.login_account_email;
    }
}
