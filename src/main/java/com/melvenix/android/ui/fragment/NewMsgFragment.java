/*
 * Shows a plain list of the chat groups that pass a filter chosen by the show type, and opens a
 * chat when a row is tapped. newInstance and the setters put their values both in fields and in
 * the fragment's arguments. onCreateView reads the arguments back, filters the groups from
 * XTMessageDataHelper.queryGroups through shows, and keeps the kept groups and their row labels in
 * two lists with the same order. The setters must run before the view is built, because the list
 * is filtered only once, in onCreateView.
 */
package com.melvenix.android.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dornemex.eas.eclite.model.Group;
import com.galvonex.im.chat.ui.ChatActivity;
import com.melvenix.android.dao.XTMessageDataHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the message list: the kept chats of one kind, by the show type: 1 public accounts'
 * chats, 3 and 5 the chats of one public account (publicId), 8 the folded chats that do not
 * disturb, 9 the folded external chats, else all. A tap opens the chat.
 */
public class NewMsgFragment extends Fragment {

    /**
     * Also kept in the arguments, because a fragment that the framework rebuilds gets its
     * arguments back but not its fields.
     */
    private int showType;
    private String publicId;
    private Group currentGroup;
    private boolean optionEnabled = true;
    private String networkId;

    /**
     * The field serves the first build and the "showType" argument serves a rebuild, so both hold
     * the same value.
     */
    public static NewMsgFragment newInstance(int showType) {
        NewMsgFragment fragment = new NewMsgFragment();
        fragment.showType = showType;
        Bundle args = new Bundle();
        args.putInt("showType", showType);
        fragment.setArguments(args);
        return fragment;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
        // Arguments exist only when the fragment was made by newInstance; otherwise the id lives
        // only in the field.
        if (getArguments() != null) {
            getArguments().putString("publicId", publicId);
        }
    }

    public void setCurrentGroup(Group currentGroup) {
        this.currentGroup = currentGroup;
    }

    /** Whether a long press offers the chat's options; this folder offers none. */
    public void setOptionEnabled(boolean optionEnabled) {
        this.optionEnabled = optionEnabled;
    }

    /** The team whose chats are shown; null for the current one. */
    public void setNetworkId(String networkId) {
        this.networkId = networkId;
        if (getArguments() != null) {
            getArguments().putString("networkId", networkId);
        }
    }

    /**
     * Decides one group's row; for example, show type 9 keeps a group with fold 1 that is external
     * and drops one with fold 0, and types 3 and 5 drop any group whose participant list is null.
     */
    private boolean shows(Group group) {
        switch (showType) {
            case 1:
                return group.isPublicAccount();
            case 3:
            case 5:
                return group.paticipantIds != null && group.paticipantIds.contains(publicId);
            case 8:
                return group.fold == 1 && !group.isExtGroup();
            case 9:
                return group.fold == 1 && group.isExtGroup();
            default:
                return true;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            // Each field's current value is the default, so a key that is missing from the
            // arguments keeps what the setter stored.
            showType = args.getInt("showType", showType);
            publicId = args.getString("publicId", publicId);
            networkId = args.getString("networkId", networkId);
        }
        // The two lists grow together, so a row's position in the adapter is also its index in
        // groups, which the click handler relies on.
        List<Group> groups = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Group group : XTMessageDataHelper.queryGroups()) {
            if (shows(group)) {
                groups.add(group);
                // A group with a null or empty name is labelled by its id.
                names.add(TextUtils.isEmpty(group.groupName) ? group.groupId : group.groupName);
            }
        }
        ListView list = new ListView(requireContext());
        list.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Maps the tapped row back to its group through the shared index; the group's name is
            // passed as the chat's title.
            Group group = groups.get(position);
            startActivity(new Intent(requireContext(), ChatActivity.class).putExtra("groupId", group.groupId)
                    .putExtra("header", group).putExtra("title", group.groupName));
        });
        return list;
    }
}
