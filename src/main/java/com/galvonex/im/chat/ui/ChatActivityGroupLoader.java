/*
 * Resolves everything ChatActivity needs before it can show a chat, writing straight into the
 * activity's fields, and then posts ChatActivityGroupLoaderCallback through runOnUiThread so
 * initChatData reads the finished state. It first finds the person detail, trying the local
 * database and then the person service, and copies that person's menu. It then turns empty ids
 * into "", works out the group id and chat type, and loads the group from the message store or the
 * public-group cache. For group types 1 and 2 it also builds the mention names. If a group id is
 * known but loading the group throws, the activity is finished and the callback is never posted.
 */
package com.galvonex.im.chat.ui;

import android.os.Bundle;
import android.text.TextUtils;

import common.StringUtils;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.melvenix.android.dao.PersonDao;
import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.PublicGroupCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.galvonex.im.ImEventHub;

import java.util.List;

import pk.ChatIdChecker;

import com.galvonex.service.IPersonService;
import locator.ServiceLocator;

import logging.Logger;

class ChatActivityGroupLoader implements Runnable {
    final ChatActivity chatActivity;
    final Bundle bundle;

    ChatActivityGroupLoader(ChatActivity chatActivity, Bundle bundle) {
        this.chatActivity = chatActivity;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        // A lookup happens only when no detail is set yet and a target id exists.
        if (chatActivity.personDetail == null && chatActivity.toUserId != null) {
            chatActivity.personDetail = PersonDao.getInstance().queryPerson(chatActivity.toUserId, false);
            if (chatActivity.personDetail == null) {
                chatActivity.personDetail = ((IPersonService) ServiceLocator.getInstance().getService("person")).executeDetail(chatActivity.toUserId, false);
                if (chatActivity.personDetail != null) {
                    // After a remote fetch the id is replaced by the one the service returned.
                    chatActivity.toUserId = chatActivity.personDetail.id;
                }
            }
        }
        if (chatActivity.personDetail != null) {
            chatActivity.menuItems = chatActivity.personDetail.menu;
        }

        // Nulls become "" here, so later lookups such as getGroupIdByUserId get "" rather than
        // null.
        if (StringUtils.isEmpty(chatActivity.publicId)) {
            chatActivity.publicId = "";
        }

        if (StringUtils.isEmpty(chatActivity.toUserId)) {
            chatActivity.toUserId = "";
        }

        try {
            // An empty publicId means an ordinary chat. Chat type is set only when the group id
            // also had to be derived: 3 for ids ChatIdChecker treats as public or service ids,
            // otherwise 1 (for example, toUserId "" gives 1).
            if (StringUtils.isEmpty(chatActivity.publicId)) {
                if (StringUtils.isEmpty(chatActivity.groupId)) {
                    chatActivity.groupId = Cache.getGroupIdByUserId(chatActivity.toUserId);
                    if (!TextUtils.isEmpty(chatActivity.toUserId) && (ChatIdChecker.isPublicId(chatActivity.toUserId) || ChatIdChecker.isServiceId(chatActivity.toUserId))) {
                        chatActivity.chatType = 3;
                    } else {
                        chatActivity.chatType = 1;
                    }
                }
                if (chatActivity.group == null && !StringUtils.isEmpty(chatActivity.groupId)) {
                    chatActivity.group = XTMessageDataHelper.queryGroup(chatActivity.groupId, null, false);
                    if (chatActivity.group == null) {
                        // The group is still missing from the local store, so the activity's own
                        // loadGroupInfo is used instead.
                        chatActivity.loadGroupInfo();
                    }
                }
            } else {
                if (chatActivity.group == null) {
                    // When publicId is set, the group comes from the public-group cache, keyed by
                    // groupId.
                    chatActivity.group = PublicGroupCacheItem.loadGroup(chatActivity.groupId);
                }
            }
            if (chatActivity.viewModel != null) {
                chatActivity.viewModel.setGroup(chatActivity.group);
            }
        } catch (Exception e) {
            // A failure with a known groupId and no group ends the screen and skips the callback;
            // otherwise loading goes on with whatever was set.
            Logger.e("ChatActivity", "取Group抱错", e);
            if (chatActivity.groupId != null && chatActivity.group == null) {
                chatActivity.finish();
                return;
            }
        }
        if (chatActivity.group != null
                && (chatActivity.group.groupType == 2
                || chatActivity.group.groupType == 1)) {
            // Only group types 2 and 1 get mention names, built from the members stored under the
            // group id together with personDetailMap.
            List<PersonDetail> s = XTMessageDataHelper.queryPersonsByGroupId(chatActivity.group.groupId);
            chatActivity.mentionNames = ImEventHub.buildMentionNames(chatActivity.group.groupId, s, chatActivity.personDetailMap);
        }
        // Posted last so that initChatData sees every field assigned above.
        chatActivity.runOnUiThread(new ChatActivityGroupLoaderCallback(this));
    }
}
