/*
 * Drives the group settings screen. It reads the launching intent's extras, then builds a data
 * loader, an operator for group changes and a member picker, and turns their callbacks into state
 * updates and calls on GroupSettingView. The current Group arrives later through refreshGroup,
 * setGroup or loadGroupFromCache, and most actions return early until it is set. The flags
 * collected along the way are packed into the result intent by finishWithResult when the screen
 * closes.
 */
package app.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.network.exception.AbsException;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.ten.cyzj.R;
import com.galvonex.domain.GroupClassifyEntity;
import com.galvonex.im.group.setting.ui.GroupSettingView;

import java.util.List;

import chat.GroupChatLauncher;
import logging.Logger;
import async.AsyncExecutor;
import common.ResourceUtils;

/**
 * Presenter for the group settings screen.
 * Controls the interaction between the view and its helpers.
 */
public class GroupSettingPresenter {

    private GroupSettingView view;
    private Activity activity;

    private GroupDataLoader groupLoader;
    private GroupOperator groupOperator;
    private GroupMemberPicker memberPicker;

    // ==================== State ====================

    private boolean isSetName = false;
    /**
     * Package-visible, unlike the other flags; finishWithResult reports it as MarkAllAsRead.
     */
    boolean markAllAsRead = false;
    /**
     * Takes the outcome of clearing history and is reported as DeleteAll.
     */
    boolean deleteAll = false;
    /**
     * Set when this user leaves the group through a member removal, or through setQuitGroup;
     * reported as QuitGroup.
     */
    private boolean quitGroup = false;
    private String groupId;
    private String userId;
    private String title;
    private String header;
    /** SearchType passed back in the result intent, -1 by default */
    private int searchType = -1;

    private Group group;
    private GroupClassifyEntity classifyEntity;

    /**
     * Guards refreshGroup so that participants are requested at most once per presenter.
     */
    private boolean membersRequested = false;

    public GroupSettingPresenter(Activity activity, GroupSettingView view) {
        this.view = view;
        this.activity = activity;
        // Arguments must be read first, because initHelpers hands groupId, userId, title and
        // header to the loader.
        loadArguments();
        initHelpers();
    }

    private void loadArguments() {
        Bundle extras = view.getIntent().getExtras();
        isSetName = extras.getBoolean("IsSetName", false);
        groupId = extras.getString("groupId");
        userId = extras.getString("userId");
        title = extras.getString("title");
        header = extras.getString("header");
    }

    private void initHelpers() {
        groupLoader = new GroupDataLoader(this);
        groupLoader.init(groupId, userId, title, header);

        groupOperator = new GroupOperator(new GroupOperator.GroupOperationCallback() {
            @Override
            public void onHistoryCleared(boolean success) {
                deleteAll = success;
                view.onHistoryCleared(success);
            }

            @Override
            public void onMemberRemoved(boolean success, String newManagerId) {
                boolean toQuit = false;
                // A successful removal reports the new manager id. If that id is the current user,
                // the local group is removed and the view is told to quit, as after
                // transferManager removed this user.
                if (success && Me.get().isCurrentMe(newManagerId)) {
                    groupLoader.removeGroup(group != null ? group.groupId : "");
                    quitGroup = true;
                    toQuit = true;
                }
                view.onMemberRemoved(success, toQuit, newManagerId);
            }

            @Override
            public void onOperationStarted() {
                view.onOperationStarted();
            }

            @Override
            public void onGroupNameChanged(boolean success, String result) {
                if (success) {
                    // The new name goes to the in-memory group and then to the message store, with
                    // the store told whether the group is external.
                    group.groupName = result;
                    XTMessageDataHelper helper = new XTMessageDataHelper(MelvenixApplication.getAppContext());
                    helper.setExtGroup(group.isExtGroup());
                    helper.updateGroupName(group);
                    view.onGroupNameUpdated();
                } else {
                    view.showError(ResourceUtils.getString(R.string.ext_515));
                }

                // When the screen was opened only to set the name, it closes after the rename
                // whether or not the rename succeeded.
                if (isSetName) {
                    finishWithResult(null);
                }
            }

            @Override
            public void onStatusChanged(boolean success, String groupId, int newStatus) {
                // Only a successful change on a loaded group is persisted; the view hears the
                // outcome either way.
                if (success && group != null) {
                    group.status = newStatus;
                    new XTMessageDataHelper(MelvenixApplication.getAppContext()).update(group);
                }
                view.onStatusUpdated(success, groupId);
            }
        });

        memberPicker = new GroupMemberPicker(activity, this, new GroupMemberPicker.MemberPickerCallback() {
            @Override
            public void onRefresh() {
                view.refreshView();
            }

            @Override
            public void onMembersChanged() {
                view.refreshMembers();
            }

            @Override
            public void onMoreMembers(boolean hasMoreMembers) {
                view.showMoreMembers(hasMoreMembers);
            }
        });
    }

    // ==================== Public API ====================

    public void updateGroupName(boolean success, final String result) {
        // Ignored until a group has been loaded.
        if (null == group) {
            return;
        }
        groupOperator.updateSetting(success, result, group.groupId);
    }

    public void startSelectMember(Intent data, int code, boolean page) {
        memberPicker.startSelect(data, group, code, userId, page);
    }

    public void clearAllHistory() {
        if (null == group) {
            return;
        }
        groupOperator.clearHistory(group.groupId);
    }

    public void closeView() {
        view.close();
    }

    /**
     * With forceQuit false this is the plain confirm path: it closes only when opened with
     * IsSetName and otherwise does nothing. With forceQuit true it renames through the operator,
     * but only if the group allows name editing and the intent carries a groupname extra.
     */
    public void onGroupNameResult(boolean forceQuit, Intent intent) {
        // Group Name confirm
        if (!forceQuit) {
            if (isSetName) {
                finishWithResult(null);
            }
            return;
        }

        if (null == group || !group.isCanEditGroupName()) {
            return;
        }

        if (intent.hasExtra("groupname")) {
            String result = intent.getStringExtra("groupname");
            // The rename uses the groupId read from the launching intent, not group.groupId.
            groupOperator.renameGroup(groupId, result);

        }
    }

    public void finishWithResult(Intent intent) {
        // A caller may pass its own intent to carry extra data; null gets a fresh one.
        if (null == intent) {
            intent = new Intent();
        }

        // The group id is added only once a group is loaded, while the four other extras are
        // always added.
        if (null != group) {
            intent.putExtra("groupId", group.groupId);
        }
        intent.putExtra("MarkAllAsRead", markAllAsRead);
        intent.putExtra("DeleteAll", deleteAll);
        intent.putExtra("QuitGroup", quitGroup);
        intent.putExtra("SearchType", searchType);
        view.finishWithResult(intent);
    }

    // ==================== Getters ====================

    public Group getGroup() {
        return group;
    }

    public GroupClassifyEntity getClassifyEntity() {
        return classifyEntity;
    }

    public String getUserId() {
        return userId;
    }

    // ==================== Chat Navigation ====================

    public void openGroupChat() {
        if (activity != null) {
            // Before a group is loaded, the chat opens with the user treated as a non-manager.
            boolean isManager = (group != null) && group.isGroupManagerIsMe();
            GroupChatLauncher.start(activity, groupId, null, null, isManager, false);
            // The slide-in animation is applied right after the chat activity is started.
            activity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.hold);
        }
    }

    public void onActivityResult(int requestCode, Intent data) {
        memberPicker.handleResult(requestCode, data);
    }

    public boolean hasPendingRequest() {
        return groupLoader.isLoading();
    }

    public void transferManager() {
        if (null == group) {
            return;
        }
        // External groups identify the current user by the external id, others by the plain id.
        // Removing that user is how this presenter hands over management.
        String targetId = group.isExtGroup() ? Me.get().getExtId() : Me.get().id;
        groupOperator.removeMember(targetId, group.groupId);
    }

    // ==================== Data Loading ====================

    public void loadGroupFromCache() {
        // tempGroup carries the cached group from doInBackground to onSuccess.
        AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<Object>() {
            Group tempGroup;

            @Override
            public void onFail(Object param, AbsException exception) {
                Logger.error(exception.getMessage());
            }

            @Override
            public void doInBackground(Object param) throws AbsException {
                // Without a loaded group there is no id to look up, and onSuccess then returns
                // without refreshing.
                if (group == null) {
                    return;
                }
                tempGroup = Cache.getGroup(group.groupId);
            }

            @Override
            public void onSuccess(Object param) {
                // A cache miss keeps the current group rather than clearing it.
                if (tempGroup != null) {
                    group = tempGroup;
                }
                if (group == null) {
                    return;
                }
                view.refreshView();
            }
        });
    }

    public void refreshGroup(Group g) {
        this.group = g;
        view.refreshView();

        // Load participants once when a group of type 2 has none yet
        if (!membersRequested && group != null) {
            if (group.groupType == 2) {
                List<String> userGroupStatusList = group.paticipantIds;
                if ((userGroupStatusList == null || userGroupStatusList.size() == 0)) {
                    membersRequested = true;
                    groupLoader.loadParticipants(group.groupId);
                }
            }
        }
    }

    public void setClassifyEntity(GroupClassifyEntity entity) {
        this.classifyEntity = entity;
    }

    /**
     * Unlike refreshGroup, this neither refreshes the view nor triggers a participant load.
     */
    public void setGroup(Group g) {
        this.group = g;
    }

    public void setQuitGroup(boolean quit) {
        this.quitGroup = quit;
    }

    // ==================== Toast / Error ====================

    public void showTip(String msg) {
        view.showTip(msg);
    }

    public void showError(String text) {
        view.showError(text);
    }

}
