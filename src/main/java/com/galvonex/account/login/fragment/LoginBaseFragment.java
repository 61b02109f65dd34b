/*
 * Builds a shared sign-in form in which only the account hint, from getAccountHint, differs per
 * subclass. onCreateView inflates the layout and wires the submit and other-ways buttons. login
 * checks both fields, disables submit and sends a LoginRequest through NetManager. On success the
 * token pair goes to UserPrefs and NetManager, the user to Me and the password to PasswordChecker,
 * and the home activity replaces the whole task. On failure submit is enabled again and the error
 * is shown.
 */
package com.galvonex.account.login.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import com.dornemex.eas.eclite.model.Me;
import com.galvonex.ui.action.AbsMW1ActionBottomDialog;
import com.galvonex.account.login.request.LoginRequest;
import com.galvonex.docrest.safeconfig.FileSafeUtils;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.fragment.HomeMainFragmentActivity;
import com.ten.cyzj.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import q9.PasswordChecker;

/**
 * A sign-in form: an account of the kind the subclass names and a password, sent to the server.
 * Once signed in, the token and the user are stored and the home screen opens in place of sign-in.
 */
public abstract class LoginBaseFragment extends Fragment {
    /** The ways to sign in; value is the id of each in the other-ways sheet. */
    public enum LoginType {
        /**
         * Declaration order is the order of the list handed to the other-ways sheet, since
         * showOtherWays passes values() as it stands.
         */
        WE_CHAT(1), PHONE(2), EMAIL(3), WPS(4), JIND_DOU_YUN(5);

        public final int value;

        LoginType(int value) {
            this.value = value;
        }
    }

    /**
     * Set in onCreateView and read by login and its callbacks; the callbacks touch them only while
     * the fragment is added.
     */
    private EditText account;
    private EditText password;
    private TextView error;
    private View submit;

    /** The hint of the account field: phone number, e-mail or cloud account. */
    @StringRes
    protected abstract int getAccountHint();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fra_login, container, false);
        account = view.findViewById(R.id.login_account);
        password = view.findViewById(R.id.login_password);
        error = view.findViewById(R.id.login_error);
        submit = view.findViewById(R.id.login_submit);
        account.setHint(getAccountHint());
        submit.setOnClickListener(v -> login());
        view.findViewById(R.id.login_other).setOnClickListener(v -> showOtherWays());
        return view;
    }

    private void showOtherWays() {
        SwitchLoginDialogFragment dialog = SwitchLoginDialogFragment.Companion.newInstance();
        Bundle data = new Bundle();
        // Copied into an ArrayList because putSerializable takes a Serializable, and the List type
        // returned by Arrays.asList is not declared as one.
        data.putSerializable(AbsMW1ActionBottomDialog.EXTRA_DATA, new ArrayList<>(Arrays.asList(LoginType.values())));
        dialog.setArguments(data);
        dialog.show(getParentFragmentManager(), SwitchLoginDialogFragment.Companion.getTAG());
    }

    private void login() {
        // Only the account is trimmed. The password is sent exactly as typed, so leading or
        // trailing spaces in it count.
        String name = account.getText().toString().trim();
        String secret = password.getText().toString();
        // Either field empty shows login_empty and sends nothing; an account of only spaces counts
        // as empty after trimming.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(secret)) {
            error.setText(R.string.login_empty);
            return;
        }
        error.setText(null);
        // Disabling submit stops a second tap from sending a second request while this one is
        // pending; only onFail enables it again.
        submit.setEnabled(false);
        NetManager.getInstance().sendRequest(new LoginRequest(name, secret, new Response.Listener<JSONObject>() {
            @Override
            protected void onSuccess(JSONObject user) {
                // optString gives "" for a missing token or secret, so a reply without them stores
                // empty values rather than failing.
                String token = user.optString("token");
                String tokenSecret = user.optString("tokenSecret");
                UserPrefs.setToken(token, tokenSecret);
                // The token is stored for later launches and also set on NetManager so that later
                // requests carry it; Me.signIn then records the user.
                NetManager.getInstance().setTokenWithSecret(token, tokenSecret);
                Me.signIn(user);
                // the foreground notice fetches it only for a signed-in user: the app is in the foreground already
                FileSafeUtils.fetchFileSafeConfig(false);
                // The password is saved only after the server has accepted it.
                PasswordChecker.savePassword(secret);
                // The reply can arrive after the form has left its activity, and without this
                // check requireContext and requireActivity would throw. The token and user stay
                // saved either way.
                if (isAdded()) {
                    Intent intent = new Intent(requireContext(), HomeMainFragmentActivity.class);
                    // NEW_TASK with CLEAR_TASK removes the sign-in screen and everything beneath
                    // it, so going back from home does not return here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    requireActivity().finish();
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                // When the fragment is detached, the failure is dropped and nothing on the form is
                // changed.
                if (isAdded()) {
                    submit.setEnabled(true);
                    error.setText(exception.getMessage());
                }
            }
        }));
    }
}
