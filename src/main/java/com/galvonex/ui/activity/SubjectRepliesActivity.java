/*
 * Shows a message followed by its replies that are cached in the same group, and scrolls to a
 * given reply. A cached message belongs here when subjectOf returns the subject's id. The rows are
 * built in the same order as the message list, so a tapped row's position indexes that list. The
 * tapped message's id is returned as "go_back_to_msg_id".
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dornemex.eas.eclite.cache.Cache;
import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.melvenix.android.ui.SwipeBackActivity;
import com.ten.cyzj.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A message and its replies: the chat's messages kept on the device that reply to it. A tap on one
 * goes back to the chat with its id ("go_back_to_msg_id"), which the chat locates.
 */
public class SubjectRepliesActivity extends SwipeBackActivity implements AdapterView.OnItemClickListener {
    /**
     * subjectId selects the message to show; replyId selects the row the list scrolls to.
     */
    public static Intent g9(Context context, String subjectId, String replyId) {
        return new Intent(context, SubjectRepliesActivity.class).putExtra("subjectId", subjectId).putExtra("replyId", replyId);
    }

    /** The message whose replies the message belongs to: its param's replyRootMsgId, else replyMsgId; null for none. */
    public static String subjectOf(RecMessageItem item) {
        // Examples: {"replyRootMsgId":"a","replyMsgId":"b"} gives "a", {"replyMsgId":"b"} gives
        // "b", and a null or empty paramJson is parsed as "{}" and gives null. optString returns
        // "" for a missing key, so both checks test for emptiness.
        try {
            JSONObject param = new JSONObject(TextUtils.isEmpty(item.paramJson) ? "{}" : item.paramJson);
            String root = param.optString("replyRootMsgId");
            return !TextUtils.isEmpty(root) ? root : TextUtils.isEmpty(param.optString("replyMsgId")) ? null : param.optString("replyMsgId");
        } catch (Exception e) {
            // JSON that fails to parse counts as not a reply.
            return null;
        }
    }

    /**
     * The subject at index 0, then its replies in the order loadGroup returns them.
     */
    private final List<RecMessageItem> messages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_subject_replies);
        initTitleBar(this);
        titleBar.setTopTitle(R.string.subject_replies_title);
        TextView empty = findViewById(R.id.subject_replies_empty);
        String subjectId = getIntent().getStringExtra("subjectId");
        RecMessageItem subject = MsgCacheItem.loadMsg(null, subjectId);
        // Without the subject, the list stays empty and only the notice is shown.
        if (subject == null) {
            empty.setText(R.string.subject_replies_no_message);
            empty.setVisibility(View.VISIBLE);
            return;
        }
        messages.add(subject);
        for (RecMessageItem item : MsgCacheItem.loadGroup(subject.groupId)) {
            if (TextUtils.equals(subjectId, subjectOf(item))) {
                messages.add(item);
            }
        }
        // A size of 1 means the subject has no replies; the notice is shown and the list still
        // shows the subject.
        if (messages.size() == 1) {
            empty.setText(R.string.subject_replies_none);
            empty.setVisibility(View.VISIBLE);
        }
        List<String> rows = new ArrayList<>();
        int shown = 0;
        for (RecMessageItem item : messages) {
            // shown becomes the index of the message matching replyId, for example 2 when that
            // message is the third row. With no match it stays 0 and the list starts at the top.
            if (TextUtils.equals(item.msgId, getIntent().getStringExtra("replyId"))) {
                shown = rows.size();
            }
            rows.add(getString(R.string.subject_replies_row, senderName(item.fromUserId), item.content));
        }
        ListView list = findViewById(R.id.subject_replies_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener(this);
        list.setSelection(shown);
    }

    /** The sender's name as the app keeps the person, else the id. */
    private static String senderName(String personId) {
        // Uses the id itself when the person is not cached or has no name.
        PersonDetail person = Cache.loadPersonDetail(personId);
        return person == null || TextUtils.isEmpty(person.name) ? personId : person.name;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes messages directly, because rows holds exactly one entry per message, in
        // the same order.
        setResult(RESULT_OK, new Intent().putExtra("go_back_to_msg_id", messages.get(position).msgId));
        finish();
    }
}
