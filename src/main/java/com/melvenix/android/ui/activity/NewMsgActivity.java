/*
 * Hosts a NewMsgFragment message list whose kind and data come from intent extras. onCreate
 * inflates the layout and initialises the title bar, then reads the extras into fields and
 * retitles the bar by show type. Those same fields are passed to a new fragment that is placed
 * into the group_timeline container. The system bar is styled last.
 */
package com.melvenix.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.didi.drouter.annotation.Router;
import com.melvenix.android.ui.SwipeBackActivity;
import com.melvenix.android.ui.fragment.NewMsgFragment;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.ui.PublicSubscriptionActivity;
import com.ten.cyzj.R;
import com.galvonex.utils.SystemBarConfig;
import cb.ActivityUtils;

@Router(uri = "cloudhub://new/message")
public class NewMsgActivity extends SwipeBackActivity {
    private String publicId;
    private String groupName;
    private Group currentGroup;
    private int showType;

    /**
     * Starts empty, but readIntentExtras overwrites it with getStringExtra, which yields null when
     * the extra is absent.
     */
    private String networkId = "";

    // Sets the title bar according to the kind of message list being shown
    private void updateTopTitle(int showType) {
        switch (showType) {
            // Type 1 is also what an intent without ShowType gets; only this case shows the right
            // button, which opens PublicSubscriptionActivity.
            case 1:
                titleBar.setTopTitle(R.string.title_public_account_kingdee);
                titleBar.setRightBtnStatus(View.VISIBLE);
                titleBar.setRightBtnText(getString(R.string.subscribe));
                titleBar.setTopRightClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        ActivityUtils.startActivity(NewMsgActivity.this, PublicSubscriptionActivity.class);
                    }
                });
                break;
            case 2:
                titleBar.setTopTitle(R.string.title_mutil_sessions);
                break;
            case 3:
                // Types 3 and 5 title the bar with the GroupName extra, so the title is null if
                // that extra was not sent.
                titleBar.setTopTitle(groupName);
                break;
            case 5:
                titleBar.setTopTitle(groupName);
                break;
            case 8:
                titleBar.setTopTitle(R.string.title_do_not_disturb_folded_group);
                break;
            case 9:
                titleBar.setTopTitle(R.string.title_external_groups_folded_group);
                break;
            // Any other type, such as 4, 6 or 7, leaves the title bar unchanged.
            default:
                break;
        }
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.title_public_account);
        titleBar.setRightBtnStatus(View.INVISIBLE);
    }

    public void readIntentExtras(Intent intent) {
        if (intent == null) {
            // onCreate keeps going after finish, so the fragment is still built with showType 0
            // and networkId empty.
            finish();
            return;
        }

        showType = intent.getIntExtra("ShowType", 1);
        publicId = intent.getStringExtra("PublicId");
        groupName = intent.getStringExtra("GroupName");
        // The extra is cast to Group, so a Serializable of another type throws ClassCastException
        // here.
        currentGroup = (Group) intent.getSerializableExtra("CurrentGroup");
        networkId = intent.getStringExtra("networkId");
        updateTopTitle(showType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fag_group_timeline);

        initTitleBar(this);
        // Must come before the fragment is created, because the fragment is built from the fields
        // this call fills.
        readIntentExtras(getIntent());

        // 获取当前窗口的Fragment管理器
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        NewMsgFragment timeLineFragment = NewMsgFragment.newInstance(showType);
        timeLineFragment.setPublicId(publicId);
        timeLineFragment.setCurrentGroup(currentGroup);
        timeLineFragment.setOptionEnabled(false);
        timeLineFragment.setNetworkId(networkId);

        // replace swaps out any fragment already in the container, so a recreated activity does
        // not stack a second list.
        transaction.replace(R.id.group_timeline, timeLineFragment);

        // 提交事务
        transaction.commitAllowingStateLoss();

        SystemBarConfig systemBarConfig = new SystemBarConfig();
        systemBarConfig.setStyle(1);
        systemBarConfig.setColor(0);
        systemBarConfig.setDarkMode(true);
        systemBarConfig.apply(this);
    }

    @Override
    protected void onDestroy() {
        // Only delegates to the superclass; no fields are cleared.
        super.onDestroy();
    }

}
