/*
 * Screen for creating a group robot. It is started with a group id and group name, and reuses the
 * base screen's views and bindings. The submit button passes the group id to the view model. When
 * creation succeeds the screen shows a toast, opens the done screen with the robot's name and
 * webhook, and finishes. onCreate sets up the layout, the view model, the base bindings and then
 * the template, in that order, because each step depends on the one before.
 */
package com.galvonex.robot.create;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import common.ToastUtils;

import com.melvenix.android.dao.RobotTemplateDao;
import com.ten.cyzj.R;
import com.galvonex.robot.abs.AbsRobotActivity;
import com.galvonex.robot.abs.AbsRobotViewModel;
import com.galvonex.robot.edit.EditDescActivity;
import com.galvonex.robot.edit.EditNameActivity;
import com.galvonex.robot.other.RobotDoneActivity;
import com.galvonex.ui.common.CommonListItem;

import image.ImageLoader;

public class RobotCreateActivity extends AbsRobotActivity {

    private String groupId;
    private RobotCreateViewModel viewModel;

    private void initViews() {
        groupId = getIntent().getStringExtra("GROUP_ID");

        // groupId is read here, before any click, and the listener uses that stored value when the
        // user submits.
        findViewById(R.id.act_group_robot_submit).setOnClickListener(v -> viewModel.submit(groupId));

        ((CommonListItem) findViewById(R.id.act_group_robot_create_cli_group_name)).getSingleHolder().setContentText(getIntent().getStringExtra("GROUP_NAME"));
    }

    private void observeData() {
        // Adds a second avatar observer and a second name observer on top of the ones
        // AbsRobotActivity registered; both update the same views.
        viewModel.getAvatarFile().observe(this, file -> {
            ImageLoader.loadAvatar(this, file.getPath(), avatarImage, R.drawable.common_img_people, true);
        });
        viewModel.getName().observe(this, name -> {
            nameItem.getSingleHolder().setContentText(name);
        });
        // The robot's name for the done screen comes from the text shown in nameItem, not from the
        // view model.
        viewModel.getCreateResult().observe(this, result -> {
            ToastUtils.show(this, R.string.group_robot_create_success);
            RobotDoneActivity.start(this, nameItem.getSingleHolder().getContentText(), result.getFullWebhook());
            finish();
        });
    }

    /**
     * The extra keys must match the ones initViews reads.
     */
    public static void start(Context context, String groupId, String groupName) {
        Intent intent = new Intent(context, RobotCreateActivity.class);
        intent.putExtra("GROUP_ID", groupId);
        intent.putExtra("GROUP_NAME", groupName);
        context.startActivity(intent);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(R.string.group_robot_create_title);
    }

    @Override
    public AbsRobotViewModel getViewModel() {
        return viewModel;
    }

    @Override
    public void onDescClick() {
        // Turns a null or empty description into "", so the edit screen always gets a non-null
        // string.
        String desc = getViewModel().getDesc().getValue();
        EditDescActivity.start(this, TextUtils.isEmpty(desc) ? "" : desc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_robot_create);

        initTitleBar(this);

        viewModel = RobotCreateViewModel.of(this);

        init();

        initViews();
        observeData();

        // Applied last, so the template's clickability overrides the listeners that init() set.
        applyTemplate(RobotTemplateDao.getTemplate(true));
    }

    @Override
    public void onNameClick() {
        String name = getViewModel().getName().getValue();
        EditNameActivity.start(this, TextUtils.isEmpty(name) ? "" : name);
    }
}
