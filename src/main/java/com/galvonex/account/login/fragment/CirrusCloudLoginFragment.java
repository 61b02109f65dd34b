package com.galvonex.account.login.fragment;

import com.ten.cyzj.R;

/** Sign-in with a cloud account and password. */
public class CirrusCloudLoginFragment extends LoginBaseFragment {
    @Override
    protected int getAccountHint() {
        return R.string.login_account_cloud;
    }
}
