/*
 * The activity only shows state and takes taps. onCreate wires each button to a
 * GroupSettingPresenter call, and the presenter reports back through the GroupSettingView methods,
 * most of which redraw from presenter.getGroup(). Back and quitting pass closing to
 * presenter.finishWithResult rather than calling finish, so the presenter decides what result the
 * chat gets.
 */
package com.galvonex.im.group.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.group.look.LookGroupMemberActivity;
import com.galvonex.robot.create.RobotCreateActivity;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import app.group.GroupSettingPresenter;

/**
 * A group's settings, opened from its chat: its name (renamed here), its members (more added
 * here), clearing its history on the device, leaving it, and back to its chat; the chat gets
 * what changed as the result.
 */
public class GroupSettingActivity extends SwipeBackActivity implements GroupSettingView {

    /**
     * Passed to startSelectMember; the presenter receives the same code in onActivityResult and
     * uses it to match the result to the request.
     */
    private static final int REQUEST_ADD_MEMBERS = 1;

    private GroupSettingPresenter presenter;
    private TextView nameView;
    private TextView membersView;
    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_group_setting);
        nameView = findViewById(R.id.group_setting_name);
        membersView = findViewById(R.id.group_setting_members);
        nameEdit = findViewById(R.id.group_setting_name_edit);
        // Must exist before refreshView below and before any listener runs, since each of them
        // reads the group from it.
        presenter = new GroupSettingPresenter(this, this);
        findViewById(R.id.group_setting_rename).setOnClickListener(v ->
                presenter.onGroupNameResult(true, new Intent().putExtra("groupname", nameEdit.getText().toString())));
        membersView.setOnClickListener(v -> {
            Group group = presenter.getGroup();
            if (group != null) {
                // The group may not be loaded yet; in that case the tap does nothing.
                startActivity(LookGroupMemberActivity.newGroupIntent(this, group, group.isLinkSpaceGroup()));
            }
        });
        findViewById(R.id.group_setting_add_members).setOnClickListener(v ->
                presenter.startSelectMember(null, REQUEST_ADD_MEMBERS, false));
        findViewById(R.id.group_setting_add_robot).setOnClickListener(v -> {
            Group group = presenter.getGroup();
            if (group != null) {
                RobotCreateActivity.start(this, group.groupId, group.groupName);
            }
        });
        findViewById(R.id.group_setting_clear_history).setOnClickListener(v -> presenter.clearAllHistory());
        findViewById(R.id.group_setting_quit).setOnClickListener(v -> presenter.transferManager());
        findViewById(R.id.group_setting_open_chat).setOnClickListener(v -> presenter.openGroupChat());
        // Fills in the name, member count and rename bar once at start; later changes redraw
        // through the callbacks below.
        refreshView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed on whatever its resultCode; only requestCode and data go to the
        // presenter, so a cancelled pick with null data reaches it too.
        presenter.onActivityResult(requestCode, data);
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the screen closes only through the presenter, which sets the
        // chat's result.
        presenter.finishWithResult(null);
    }

    @Override
    public void onHistoryCleared(boolean success) {
        // Both success and failure show a toast; failure uses the same ext_515 text as a failed
        // member removal.
        showTip(getString(success ? R.string.group_setting_history_cleared : R.string.ext_515));
    }

    @Override
    public void onMemberRemoved(boolean success, boolean quit, String personId) {
        // quit takes precedence: when it is set, the screen closes whatever success says, while a
        // failed removal without quit keeps the screen open and shows an error.
        if (quit) {
            presenter.finishWithResult(null);
        } else if (!success) {
            showError(getString(R.string.ext_515));
        }
    }

    @Override
    public void onOperationStarted() {
    }

    @Override
    public void onGroupNameUpdated() {
        refreshView();
    }

    @Override
    public void showError(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStatusUpdated(boolean success, String groupId) {
        refreshView();
    }

    @Override
    public void refreshView() {
        Group group = presenter.getGroup();
        nameView.setText(group == null ? null : group.groupName);
        refreshMembers();
        // The rename bar shows only when the group is loaded and allows its name to be edited;
        // GONE also frees its space.
        findViewById(R.id.group_setting_rename_bar).setVisibility(
                group != null && group.isCanEditGroupName() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void refreshMembers() {
        Group group = presenter.getGroup();
        // Counts 0 when the group or its id list is missing; otherwise, for example, three ids
        // show a count of 3.
        int count = group == null || group.paticipantIds == null ? 0 : group.paticipantIds.size();
        membersView.setText(getString(R.string.group_setting_members, count));
    }

    @Override
    public void showMoreMembers(boolean hasMoreMembers) {
        // Whatever hasMoreMembers says, only the member count is redrawn.
        refreshMembers();
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    public void finishWithResult(Intent intent) {
        // Sets RESULT_OK even when the intent is null, so the caller still sees success.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showTip(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
