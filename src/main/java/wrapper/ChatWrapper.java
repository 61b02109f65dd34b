package wrapper;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.cache.MsgCacheItem;
import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.adapter.data.ContentHolder;
import com.galvonex.im.chat.adapter.viewholder.InteractiveCardMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.MergeMsgHolder;
import com.galvonex.im.chat.adapter.viewholder.MiniProgramMsgHolder;
import com.dornemex.eas.eclite.ui.image.lib.ImageUitls;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.im.chat.entity.InteractiveCardMsgEntity;
import com.galvonex.im.chat.entity.MergeMsgEntitiy;
import com.galvonex.im.chat.entity.MiniProgramMsgEntity;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.merge.ChatRecordActivity;
import com.galvonex.ui.activity.SubjectRepliesActivity;
import com.melvenix.android.dao.ReadMarkDao;
import com.melvenix.android.ui.view.LoadingHeader;
import com.ten.cyzj.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import common.AppLaunchUtils;
import message.MessageChecker;
import miniapp.MiniAppRouter;
import voice.VoicePresenter;

/**
 * The conversation's message list: the messages shown, oldest first, in the chat screen's
 * recycler view (R.id.recyclerView), a row per message with its sender, time and content as its
 * type shows it, and the selection of multi-select mode.
 */
public class ChatWrapper {

    /** Messages per page of history. */
    static final int PAGE = 20;

    /** Hears each time the list was given its messages. */
    public interface OnMessagesLoadedListener {
        void onMessagesLoaded(List<RecMessageItem> list);
    }

    public final List<RecMessageItem> messages = new ArrayList<>();
    public final RecyclerView recyclerView;
    /** Plays the voice messages of the chat. */
    public final VoicePresenter audioPlayer = new VoicePresenter();
    /** True while a fetch of the chat's messages runs. */
    public final AtomicBoolean loading = new AtomicBoolean(false);
    /** The send time of the oldest message shown ("" for none). */
    public String topMsgTime = "";
    /** The send time of the newest message shown ("" for none). */
    public String lastTime = "";
    /** The send time of the first message in view (null before the list is laid out). */
    public String firstVisibleTime;

    private final Activity activity;
    private final Adapter adapter = new Adapter();
    private final List<RecMessageItem> selected = new ArrayList<>();
    private String groupId;
    private Group group;
    private Map<String, String> nicknames;
    private Map<String, PersonDetail> extPersons;
    private OnMessagesLoadedListener listener;
    private boolean multiSelect;
    private boolean inputDisabled;

    public ChatWrapper(Activity activity, String groupId, String publicId, String toUserId, PersonDetail person,
                       Group group, boolean isCreate, String extraData) {
        this.activity = activity;
        this.groupId = groupId;
        this.group = group;
        recyclerView = activity.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView view, int dx, int dy) {
                int first = ((LinearLayoutManager) view.getLayoutManager()).findFirstVisibleItemPosition();
                firstVisibleTime = first >= 0 && first < messages.size() ? messages.get(first).sendTime : null;
            }
        });
    }

    public void setOnMessagesLoadedListener(OnMessagesLoadedListener listener) {
        this.listener = listener;
    }

    public void setGroup(Group group) {
        this.group = group;
        if (group != null) {
            groupId = group.groupId;
        }
        refresh();
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    /** The names that members go by in this group, by person id. */
    public void setNicknames(Map<String, String> nicknames) {
        this.nicknames = nicknames;
    }

    /** The external persons of an external group, by person id. */
    public void setExtPersonMap(Map<String, PersonDetail> extPersons) {
        this.extPersons = extPersons;
    }

    /** The newest page of the group's messages kept on the device. */
    public List<RecMessageItem> loadLocalMessages(String groupId, String lastMsgSendTime) {
        if (TextUtils.isEmpty(groupId)) {
            return new ArrayList<>();
        }
        List<RecMessageItem> all = MsgCacheItem.loadGroup(groupId);
        return new ArrayList<>(all.subList(Math.max(0, all.size() - PAGE), all.size()));
    }

    /** Shows these messages in place of those shown. */
    public void setMessages(List<RecMessageItem> list) {
        messages.clear();
        for (RecMessageItem item : list) {
            messages.add(typed(item));
        }
        changed(true);
        if (listener != null) {
            listener.onMessagesLoaded(messages);
        }
    }

    /**
     * Takes messages that a fetch brought: each replaces the one of its id or joins the list in send
     * time order; the list goes to its end when the newest message is among them. The chat then
     * hears that the fetch is done.
     */
    public void loadMessages(List<RecMessageItem> fetched, String requestId, int requestCode, boolean hasMore, int count) {
        loading.set(false);
        String newest = lastTime;
        for (RecMessageItem item : fetched) {
            put(item);
        }
        changed(!messages.isEmpty() && !TextUtils.equals(newest, getLastMessage().sendTime));
        if (listener != null) {
            listener.onMessagesLoaded(messages);
        }
        if (activity instanceof ChatActivity) {
            // 101 and 102 are the chat's first fetch (the newest page, or from the last read)
            ((ChatActivity) activity).onFetchFinished(requestCode == 101 || requestCode == 102);
        }
    }

    /** Puts up to {@code count} older messages that the device keeps before the anchor (the oldest shown where empty). */
    public void loadMessages(String anchorMsgId, int count, int direction) {
        String before = topMsgTime;
        RecMessageItem anchor = TextUtils.isEmpty(anchorMsgId) ? null : MsgCacheItem.loadMsg(groupId, anchorMsgId);
        if (anchor != null) {
            before = anchor.sendTime;
        }
        List<RecMessageItem> older = new ArrayList<>();
        for (RecMessageItem item : groupId == null ? new ArrayList<RecMessageItem>() : MsgCacheItem.loadGroup(groupId)) {
            if (item.sendTime != null && item.sendTime.compareTo(before) < 0) {
                older.add(item);
            }
        }
        for (RecMessageItem item : older.subList(Math.max(0, older.size() - count), older.size())) {
            put(item);
        }
        changed(false);
    }

    /** The id of the newest message that came from the server, or null. */
    public String getLastSyncMsgId() {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).syncFlag == 1) {
                return messages.get(i).msgId;
            }
        }
        return null;
    }

    /** The position of the message of that id, which goes into {@code found[0]}; -1 and null where none. */
    public int findMessage(String msgId, RecMessageItem[] found) {
        for (int i = 0; i < messages.size(); i++) {
            if (TextUtils.equals(messages.get(i).msgId, msgId)) {
                found[0] = messages.get(i);
                return i;
            }
        }
        found[0] = null;
        return -1;
    }

    /** Adds the message (or replaces the one of its id); {@code scroll} goes to the list's end. */
    public void appendItem(RecMessageItem item, boolean scroll) {
        item = typed(item);
        RecMessageItem[] found = new RecMessageItem[1];
        int index = findMessage(item.msgId, found);
        if (index >= 0) {
            messages.set(index, item);
        } else {
            messages.add(item);
        }
        changed(scroll);
    }

    public void replaceItem(RecMessageItem old, RecMessageItem item) {
        int index = messages.indexOf(old);
        if (index < 0) {
            appendItem(item, true);
            return;
        }
        messages.set(index, typed(item));
        changed(false);
    }

    public void removeMessage(RecMessageItem item) {
        RecMessageItem[] found = new RecMessageItem[1];
        int index = findMessage(item.msgId, found);
        if (index >= 0) {
            messages.remove(index);
            selected.remove(found[0]);
            changed(false);
        }
    }

    public RecMessageItem getLastMessage() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    /** The device's clock, which new messages take as their send time until the server's comes. */
    public Date getCurrentDate() {
        return new Date();
    }

    /** How far the list is shown: the position after the last row in view. */
    public int getItemCount() {
        return ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() + 1;
    }

    public int getTotalCount() {
        return messages.size();
    }

    public void notifyItemChanged(int position) {
        if (position >= 0 && position < messages.size()) {
            adapter.notifyItemChanged(position);
        }
    }

    public void refresh() {
        adapter.notifyDataSetChanged();
    }

    public void scrollToBottom() {
        if (!messages.isEmpty()) {
            recyclerView.scrollToPosition(messages.size() - 1);
        }
    }

    /** Shows the message of that id where it is loaded. */
    public void locateMessage(String msgId) {
        RecMessageItem[] found = new RecMessageItem[1];
        int index = findMessage(msgId, found);
        if (index >= 0) {
            recyclerView.scrollToPosition(index);
        }
    }

    /** The chat left the screen: a voice message being played pauses. */
    public void onPagePause() {
        audioPlayer.pause();
    }

    /** The chat closes: its player is let go. */
    public void release() {
        audioPlayer.release();
    }

    /** Multi-select on or off; turned on with the message pressed, which starts out selected. */
    public void setMultiSelectMode(boolean on, RecMessageItem first) {
        multiSelect = on;
        selected.clear();
        if (on && first != null) {
            selected.add(first);
        }
        refresh();
    }

    public List<RecMessageItem> getSelectedMessages() {
        return new ArrayList<>(selected);
    }

    /** Whether a selected message has not reached the server. */
    public boolean hasUnsentSelected() {
        for (RecMessageItem item : selected) {
            if (item.status != RecMessageItem.STATUS_SENT) {
                return true;
            }
        }
        return false;
    }

    /** The keyboard came up: the newest messages stay in view. */
    public void onSoftKeyboardShow() {
        scrollToBottom();
    }

    /** The user can no longer write in the chat: its rows offer no actions. */
    public void disableInput() {
        inputDisabled = true;
    }

    /** Everything shown counts as read: the newest message is the group's read mark. */
    public void markAllAsRead() {
        RecMessageItem last = getLastMessage();
        if (last != null && groupId != null) {
            ReadMarkDao.markRead(groupId, last.msgId);
        }
    }

    /** Who has not read a message changed: the rows show it again. */
    public void refreshUnreadUsers() {
        refresh();
    }

    /** The members' work status changed: the rows show it again. */
    public void refreshWorkStatus() {
        refresh();
    }

    /** Shows the group's newest messages as the device keeps them now. */
    public void reloadMessages() {
        setMessages(loadLocalMessages(groupId, null));
    }

    /** The people the chat knows, by id: its external members and those loaded. */
    public Map<String, PersonDetail> getUserInfo() {
        Map<String, PersonDetail> persons = new HashMap<>();
        for (RecMessageItem item : messages) {
            PersonDetail person = com.dornemex.eas.eclite.cache.Cache.getPersonDetail(item.fromUserId);
            if (person != null) {
                persons.put(person.id, person);
            }
        }
        if (extPersons != null) {
            persons.putAll(extPersons);
        }
        return persons;
    }

    /** A fetch of older messages starts (Loading) or ends. */
    public void setLoadingState(LoadingHeader.State state) {
        loading.set(state == LoadingHeader.State.Loading);
    }

    /** An interactive card (type 25) is kept as its entity, which its row and the card's refreshes read. */
    private static RecMessageItem typed(RecMessageItem item) {
        return item.msgType == 25 && !(item instanceof InteractiveCardMsgEntity) ? new InteractiveCardMsgEntity(item) : item;
    }

    private void put(RecMessageItem item) {
        item = typed(item);
        RecMessageItem[] found = new RecMessageItem[1];
        int index = findMessage(item.msgId, found);
        if (index >= 0) {
            messages.set(index, item);
            return;
        }
        int at = messages.size();
        while (at > 0 && item.sendTime != null && messages.get(at - 1).sendTime != null
                && messages.get(at - 1).sendTime.compareTo(item.sendTime) > 0) {
            at--;
        }
        messages.add(at, item);
    }

    private void changed(boolean scroll) {
        topMsgTime = messages.isEmpty() || messages.get(0).sendTime == null ? "" : messages.get(0).sendTime;
        lastTime = messages.isEmpty() || getLastMessage().sendTime == null ? "" : getLastMessage().sendTime;
        adapter.notifyDataSetChanged();
        if (scroll) {
            scrollToBottom();
        }
    }

    /**
     * The sender's name: as the group calls them, an external person's, the cached person's, the one
     * kept on the device (which the cache then holds), or none.
     */
    private String senderName(RecMessageItem item) {
        if (nicknames != null && !TextUtils.isEmpty(nicknames.get(item.fromUserId))) {
            return nicknames.get(item.fromUserId);
        }
        if (extPersons != null && extPersons.get(item.fromUserId) != null) {
            return extPersons.get(item.fromUserId).name;
        }
        PersonDetail person = com.dornemex.eas.eclite.cache.Cache.loadPersonDetail(item.fromUserId);
        return person == null ? "" : person.name;
    }

    /** What a row shows of a message, by its type. */
    String describe(RecMessageItem item) {
        JSONObject param = new JSONObject();
        try {
            if (!TextUtils.isEmpty(item.paramJson)) {
                param = new JSONObject(item.paramJson);
            }
        } catch (Exception e) {
            // a param that is no JSON object shows nothing of it
        }
        switch (item.msgType) {
            case 3:
                return activity.getString(R.string.chat_row_voice, item.msgLen);
            case 4:
                return activity.getString(R.string.chat_row_image);
            case 8:
                return param.optBoolean("isVideo") ? activity.getString(R.string.chat_row_video)
                        : activity.getString(R.string.chat_row_file, param.optString("name", item.content));
            case 10:
            case 15:
                return activity.getString(R.string.chat_row_file, param.optString("name", item.content));
            case 7:
                return activity.getString(R.string.chat_row_link, param.optString("title", item.content));
            default:
                return item.content;
        }
    }

    private static boolean isSystem(RecMessageItem item) {
        return item.msgType == 0 || item.msgType == 9;
    }

    private final class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            RecMessageItem item = messages.get(position);
            return item instanceof InteractiveCardMsgEntity ? R.layout.chat_row_card
                    : isSystem(item) ? R.layout.chat_row_system
                    : item.msgType == 16 ? R.layout.chat_row_merge
                    : item.msgType == 22 ? R.layout.chat_row_mini_program
                    : TextUtils.equals(item.fromUserId, Me.get().id) || item.direction == 1 ? R.layout.chat_row_right
                    : R.layout.chat_row_left;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
            if (viewType == R.layout.chat_row_card) {
                return new InteractiveCardMsgHolder(view);
            } else if (viewType == R.layout.chat_row_merge) {
                return new MergeMsgHolder(activity, view, entity -> ChatRecordActivity.launch(activity, entity.mergeId, entity.title, 0));
            } else if (viewType == R.layout.chat_row_mini_program) {
                return new MiniProgramMsgHolder(view, (v, entity) -> {
                    if (!MiniAppRouter.gotoMiniAppFromLightApp(activity, entity.appId, entity.webpageUrl)) {
                        AppLaunchUtils.openUrl(activity, entity.webpageUrl, entity.miniProgramTitle);
                    }
                });
            }
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            RecMessageItem kept = messages.get(position);
            if (holder instanceof ContentHolder && kept.getClass() == RecMessageItem.class) {
                // the row's entity is kept in the list, where the card's answers update it
                kept = MessageChecker.transMsg(kept);
                messages.set(position, kept);
            }
            RecMessageItem item = kept;
            View row = holder.itemView;
            // a long press offers the message's actions, while the user can write in the chat
            row.setOnLongClickListener(v -> {
                if (!inputDisabled && !isSystem(item) && activity instanceof ChatActivity) {
                    ((ChatActivity) activity).showMessageActions(item);
                }
                return true;
            });
            if (holder instanceof InteractiveCardMsgHolder) {
                ((InteractiveCardMsgHolder) holder).bindCardMsg((InteractiveCardMsgEntity) item, position, v -> row.performLongClick());
                return;
            }
            if (holder instanceof MergeMsgHolder) {
                ((MergeMsgHolder) holder).bindMergeMsg((MergeMsgEntitiy) item);
            } else if (holder instanceof MiniProgramMsgHolder) {
                ((MiniProgramMsgHolder) holder).bindMiniProgramMsg((MiniProgramMsgEntity) item, null);
            } else {
                ((TextView) row.findViewById(R.id.chat_row_content)).setText(describe(item));
                // a picture or sticker opens whole
                RecMessageItem typed = MessageChecker.transMsg(item);
                row.setOnClickListener(activity instanceof ChatActivity && typed instanceof FileMsgEntity
                        && (item.msgType == 4 || ImageUitls.isImageExt(((FileMsgEntity) typed).ext))
                        ? v -> ((ChatActivity) activity).showImagePreview(typed, null) : null);
            }
            if (isSystem(item)) {
                return;
            }
            TextView name = row.findViewById(R.id.chat_row_name);
            name.setText(senderName(item));
            // a tap on the sender opens their page (a public account's, a colleague's)
            name.setOnClickListener(v -> {
                if (activity instanceof ChatActivity) {
                    ((ChatActivity) activity).showHeaderDetail(item.fromUserId, com.dornemex.eas.eclite.cache.Cache.getPersonDetail(item.fromUserId));
                }
            });
            // a reply (a text row) names what it answers; a tap shows the message with its replies
            TextView reply = row.findViewById(R.id.chat_row_reply);
            if (reply != null) {
                String subjectId = SubjectRepliesActivity.subjectOf(item);
                reply.setVisibility(subjectId == null ? View.GONE : View.VISIBLE);
                try {
                    JSONObject param = new JSONObject(subjectId == null ? "{}" : item.paramJson);
                    reply.setText(activity.getString(R.string.chat_row_reply, param.optString("replyPersonName"), param.optString("replySummary")));
                } catch (org.json.JSONException e) {
                    // subjectOf read the same param
                }
                reply.setOnClickListener(v -> ((ChatActivity) activity).openSubjectReplies(subjectId, item.msgId));
            }
            TextView state = row.findViewById(R.id.chat_row_state);
            state.setVisibility(item.status == RecMessageItem.STATUS_SENT ? View.GONE : View.VISIBLE);
            state.setText(item.status == RecMessageItem.STATUS_FAILED ? R.string.chat_row_failed : R.string.chat_row_sending);
            CheckBox check = row.findViewById(R.id.chat_row_check);
            check.setVisibility(multiSelect ? View.VISIBLE : View.GONE);
            check.setOnCheckedChangeListener(null);
            check.setChecked(selected.contains(item));
            check.setOnCheckedChangeListener((button, isChecked) -> {
                if (isChecked) {
                    selected.add(item);
                } else {
                    selected.remove(item);
                }
            });
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
