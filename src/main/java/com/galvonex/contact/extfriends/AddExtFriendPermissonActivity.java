/*
 * Backs a privacy settings screen with three switches: whether others may add the user as an
 * external friend, whether a verification message must be sent, and whether being added to
 * external groups needs the user's agreement. Switch changes go to the server: the first two
 * through SetUserExtProfileRequest, the agreement flag through a setStatus.action JSON request.
 * The agreement flag is cached in AppPrefs under "extGroupNeedAgree" (default true), and
 * fetchStatus brings that cache in line with the server. Each onCreate forces the external-friend
 * switch off, disables it and sends canAdd=false with needVerify=true.
 */
package com.galvonex.contact.extfriends;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import common.ToastUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.util.UrlUtils;
import com.ten.cyzj.R;
import com.galvonex.meeting.common.request.ObjectJsonRequest;
import com.galvonex.meeting.common.request.ResponseCallback;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SetUserExtProfileRequest;
import com.galvonex.ui.common.CommonListItem;

import logging.Logger;

import app.prefs.AppPrefs;

public class AddExtFriendPermissonActivity extends SwipeBackActivity implements View.OnClickListener {

    private static final String TAG=AddExtFriendPermissonActivity.class.getSimpleName();
    CommonListItem permissionItem;
    CommonListItem sendVerifyItem;
    TextView warningText;

    private CommonListItem agreeItem;

    /**
     * Returns early when the value equals the cached one, which also stops feedback loops: the
     * programmatic setChecked calls in onFail and fetchStatus fire the checked listener again with
     * the cached value, and this check turns that call into a no-op.
     */
    private void setNeedAgree(boolean needAgree) {
        if(isSameAsSaved(needAgree)){
            return;
        }
        final String frag = "xuntong/ecLite/convers/user/setStatus.action";
        ObjectJsonRequest<UserStatusModel> request = ObjectJsonRequest.newRequest(UrlUtils.buildUrl(frag), new ResponseCallback<UserStatusModel>() {

            @Override
            protected void onSuccess(UserStatusModel result) {
                super.onSuccess(result);
                // The cache changes only after the server accepts, so readNeedAgree keeps
                // reflecting the last confirmed value.
                AppPrefs.getInstance().putBoolean("extGroupNeedAgree", needAgree);
            }

            @Override
            protected void onFail(NetworkException e) {
                super.onFail(e);
                // Puts the switch back to the last confirmed value; the listener then re-enters
                // setNeedAgree, which returns because the value matches the cache.
                agreeItem.getSingleHolder().setChecked(readNeedAgree());
            }

        }, UserStatusModel.class, null);
        request.addPostJsonParam("name", "extGroupNeedAgree");
        // The flag is sent as the string "true" or "false", not as a JSON boolean.
        request.addPostJsonParam("value",String.valueOf(needAgree));
        request.send();
    }

    private void initViews() {
        agreeItem = (CommonListItem) findViewById(R.id.act_privacy_setting_group_agree);
        permissionItem = (CommonListItem) findViewById(R.id.layout_add_extfriend_permission);
        warningText = (TextView) findViewById(R.id.tv_contact_add_extfriend_warning);
        sendVerifyItem = findViewById(R.id.layout_add_extfriend_send_verify);
        // Initial states are set before setListeners runs, so these setChecked calls send no
        // requests.
        sendVerifyItem.getSingleHolder().setChecked(UserPrefs.getAddExtPersonNeedSendVerify());
        permissionItem.getSingleHolder().setChecked(UserPrefs.getUserExtProfile());
        if (UserPrefs.getUserExtProfile()) {
            sendVerifyItem.setVisibility(View.VISIBLE);
        } else {
            sendVerifyItem.setVisibility(View.GONE);
        }
        agreeItem.getSingleHolder().setChecked(readNeedAgree());
    }

    private void setListeners() {
        permissionItem.getSingleHolder().setOnClickListener(this);
        permissionItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sendVerifyItem.setVisibility(View.VISIBLE);
                } else {
                    sendVerifyItem.setVisibility(View.GONE);
                }
                // Both settings go in every request, so the verify flag is read back from
                // UserPrefs rather than from the other switch.
                updateExtProfile(isChecked, UserPrefs.getAddExtPersonNeedSendVerify());
            }
        });
        sendVerifyItem.getSingleHolder().setOnClickListener(this);
        sendVerifyItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateExtProfile(UserPrefs.getUserExtProfile(), isChecked);
            }
        });
        agreeItem.getSingleHolder().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.e(TAG,"onCheckedChanged: "+isChecked);
                // Called both for user taps and for the programmatic setChecked calls that sync
                // the switch with the cache.
                setNeedAgree(isChecked);
            }
        });

    }

    private boolean isSameAsSaved(boolean needAgree) {
        return readNeedAgree() == needAgree;
    }

    private boolean readNeedAgree() {
        return AppPrefs.getInstance().getBoolean("extGroupNeedAgree", true);
    }


    private void fetchStatus() {
        final String frag = "xuntong/ecLite/convers/user/getStatus.action";
        ObjectJsonRequest<UserStatusModel> request = ObjectJsonRequest.newRequest(UrlUtils.buildUrl(frag), new ResponseCallback<UserStatusModel>() {

            @Override
            protected void onSuccess(UserStatusModel result) {
                super.onSuccess(result);
                // Prefs are written before setChecked so the listener it fires sees a matching
                // cache and sends no setStatus request.
                if(!isSameAsSaved(result.isExtGroupNeedAgree())){
                    AppPrefs.getInstance().putBoolean("extGroupNeedAgree", result.isExtGroupNeedAgree());
                    agreeItem.getSingleHolder().setChecked(result.isExtGroupNeedAgree());
                }
            }

        }, UserStatusModel.class, null);
        request.addPostJsonParam("name", "extGroupNeedAgree");
        request.send();
    }

    /**
     * 修改开放密度
     */
    private void updateExtProfile(final boolean canAdd, final boolean needVerify) {
        SetUserExtProfileRequest request = new SetUserExtProfileRequest(new Response.Callback<Void>() {

            @Override
            protected void onSuccess(Void result) {
                UserPrefs.setUserExtProfile(canAdd);
            }

            @Override
            protected void onFail(NetworkException exception) {
                ToastUtils.show(AddExtFriendPermissonActivity.this,  exception.getErrorMessage());
            }

        });
        request.setCanAdd(canAdd);
        request.setNeedVerify(needVerify);
        NetManager.getInstance().sendRequest(request);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(AddExtFriendPermissonActivity.this.getString(R.string.feature_setting_layout_newmsg_left_privicy));
    }

    @Override
    public void onClick(View v) {
        // Toggles from the stored preference instead of the switch's current state; setChecked
        // then fires the checked listener, which sends the update.
        switch (v.getId()) {
            case R.id.layout_add_extfriend_permission:
                boolean isPublic = UserPrefs.getUserExtProfile();
                permissionItem.getSingleHolder().setChecked(!isPublic);
                break;
            case R.id.layout_add_extfriend_send_verify:
                boolean needVerify = UserPrefs.getAddExtPersonNeedSendVerify();
                sendVerifyItem.getSingleHolder().setChecked(!needVerify);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_privacy_setting);
        initTitleBar(this);
        initViews();
        setListeners();
        // 添加外部好友权限固定关闭，开关不可操作
        permissionItem.getSingleHolder().setChecked(false);
        permissionItem.getSingleHolder().setSwitchEnabled(false);
        permissionItem.setOnClickListener(null);
        updateExtProfile(false,true);
        // Fetched after listeners exist; a differing server value is applied to the switch without
        // sending it back, thanks to the cache check.
        fetchStatus();
    }
}
