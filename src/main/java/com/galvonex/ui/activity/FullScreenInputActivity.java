/*
 * Provides a full-screen editor for one chat message and hands the text, mark blocks and optional
 * reply item back to its caller through setResult. createIntent packs the extras that onCreate
 * reads back; on recreation, the reply item and mark blocks come from the saved state instead.
 * With no text passed in, the group's stored text and, for group type 2, a mention name map are
 * loaded on the ImSdkUtils database executor. Typing "@" or tapping the at button opens
 * AtMemberActivity with request code 1, and onActivityResult inserts the chosen members. Closing
 * writes the current text through XTMessageDataHelper on that executor before finishing, and
 * onPause writes it as well.
 */
package com.galvonex.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.melvenix.android.dao.XTMessageDataHelper;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.ten.cyzj.R;
import com.galvonex.group.at.AtMemberActivity;
import com.galvonex.im.MarkBlock;
import com.galvonex.im.chat.ui.ChatActivity;
import com.galvonex.im.ImEventHub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.ImSdkUtils;

import pv.DisplayUtils;

public class FullScreenInputActivity extends ChatSlideUpDownActivity implements ImEventHub.ImEventListener {

    private View sendButton;
    /**
     * Read from the intent in onCreate and exposed through isCanAtAll.
     */
    private boolean canAtAll;
    private String groupId;
    private int groupType;
    private TextWatcher mentionWatcher;
    private SendMessageItem replyMessage;
    /**
     * Shared with ImEventHub: the styling and send logic read this list, setMarkBlocks and
     * setDraft replace it, and onSaveInstanceState copies it.
     */
    private List<MarkBlock> markBlocks;
    private List<PersonDetail> personDetails;
    /**
     * Filled on the database executor by loadMentionMapAsync and returned by getMentionMap; it is
     * null until that task has run.
     */
    private Map<String, String> mentionMap;
    /**
     * Set by onMessageSent; once it is true, closeInput returns without writing or finishing.
     */
    private boolean sent;

    /**
     * The top margin is the offset from DisplayUtils plus the window's top inset. For example, an
     * offset of 20 and an inset of 72 give 92. The insets are returned unconsumed.
     */
    private WindowInsetsCompat applyTopInset(int topInset, View v, WindowInsetsCompat insets) {
        int top = topInset + insets.getSystemWindowInsetTop();
        contentLayout.setTopMargin(top);
        return insets;
    }

    /**
     * draft[0] holds the text and draft[1] the serialized mark blocks, which ImEventHub parses
     * back into a list.
     */
    private void restoreDraft(String[] draft) {
        setDraft(draft[0], ImEventHub.parseMarkBlocks(draft[1]));
    }

    /**
     * Runs on the database executor. It reads the text and the marks there and posts restoreDraft
     * to the UI thread only when the text is non-empty.
     */
    private void loadDraftAsync() {
        final String[] draft = {XTMessageDataHelper.getDraft(this, groupId, null), XTMessageDataHelper.getDraftMarks(groupId)};
        if (!TextUtils.isEmpty(draft[0])) {
            runOnUiThread(() -> restoreDraft(draft));
        }
    }

    private void loadMentionMapAsync() {
        mentionMap = ImEventHub.buildMentionNames(groupId, XTMessageDataHelper.queryPersonsByGroupId(groupId), null);

    }

    class MentionTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Send is enabled exactly when the field holds at least one character, after every
            // edit.
            sendButton.setEnabled(s.length() > 0);
            // Typing a single "@" in a group chat opens the member picker
            if (count == 1 && s.toString().substring(start).startsWith("@") && groupType == 2) {
                Intent intent = AtMemberActivity.createIntent(FullScreenInputActivity.this, groupId);
                intent.putExtra("isEnterAtByHand", true);
                // Request code 1 is shared with onClickAt, so onActivityResult handles both ways
                // of opening the picker the same way.
                startActivityForResult(intent, 1);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Reapplies the mark block styling after every edit, so the styled ranges follow the
            // changed text.
            ImEventHub.applyMarkBlocks(getResources(), s, markBlocks);
        }
    }

    private void saveDraft() {
        XTMessageDataHelper.sendTextMessage(this, groupId, null, inputEditText.getText().toString(), ImEventHub.toJson(markBlocks));
    }

    /**
     * Runs on the database executor. finishInput is posted to the UI thread only after the write,
     * so the page closes once the text is stored.
     */
    private void saveDraftAndClose() {
        XTMessageDataHelper.sendTextMessage(this, groupId, null, inputEditText.getText().toString(), ImEventHub.toJson(markBlocks));
        runOnUiThread(this::finishInput);
    }

    private void setDraft(String draft, List<MarkBlock> markBlocks) {
        ChatActivity.setInputText(inputEditText, draft);
        // The field is assigned before styling, so later afterTextChanged calls style with this
        // same list.
        this.markBlocks = markBlocks;
        ImEventHub.applyMarkBlocks(getResources(), inputEditText.getText(), markBlocks);
    }

    private void closeInput() {
        if (sent) {
            return;
        }
        // Without a group id nothing is written and the page finishes at once; otherwise finishing
        // waits for the background write.
        if (TextUtils.isEmpty(groupId)) {
            finishInput();
        } else {
            ImSdkUtils.getDbExecutor().submit(this::saveDraftAndClose);
        }
    }

    /**
     * The extra keys must match those read in onCreate. The reply item travels as a Serializable
     * and the mark blocks as a Parcelable list.
     */
    public static Intent createIntent(Context context, String groupId, int groupType, boolean canAtAll, String text,
                                      ArrayList<MarkBlock> markBlocks, SendMessageItem replyMessage) {
        Intent intent = new Intent(context, FullScreenInputActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("groupType", groupType);
        intent.putExtra("canAtAll", canAtAll);
        intent.putExtra("content", text);
        intent.putParcelableArrayListExtra("markBlocks", markBlocks);
        intent.putExtra("replySendMessage", replyMessage);
        return intent;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_fullscreen_input_real_content;
    }

    @Override
    protected int getEditTextId() {
        return R.id.et;
    }

    @Override
    public void setMarkBlocks(List<MarkBlock> markBlocks) {
        this.markBlocks = markBlocks;
    }

    @Override
    public List<MarkBlock> getMarkBlocks() {
        return markBlocks;
    }

    @Override
    public boolean isCanAtAll() {
        return canAtAll;
    }

    @Override
    protected void refreshInput() {
        showSoftInput();
    }

    @Override
    public void onInputInit() {
        super.onInputInit();
    }

    @Override
    public Resources getInputResources() {
        return getResources();
    }

    @Override
    protected void onMessageSent() {
        sent = true;
        hideSoftInput();
    }

    @Override
    public void onCancelInput() {
        closeInput();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK && data != null) {
                ImEventHub.handleInputResult(inputEditText, this, data);
            }
            // The keyboard is shown again 50 ms later, whether or not a member was picked.
            inputEditText.postDelayed(this::showSoftInput, 50);
        }
    }

    public void onClickAt(View v) {
        if (groupType == 2) {
            startActivityForResult(AtMemberActivity.createIntent(this, groupId), 1);
        }
    }

    public void onClickClose(View v) {
        if (softInputShown) {
            hideSoftInput();
            // closeInput runs 100 ms after the keyboard is told to hide, instead of at once.
            new Handler().postDelayed(this::closeInput, 100);
        } else {
            closeInput();
        }
    }

    public void onClickSend(View v) {
        if (TextUtils.isEmpty(inputEditText.getText())) {
            return;
        }
        CharSequence content = inputEditText.getText();
        // For example, 2001 characters shows the toast and returns no result, while exactly 2000
        // is accepted.
        if (content.length() > 2000) {
            Toast.makeText(this, R.string.single_text_cannot_exceed_2000_chars, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent data = new Intent();
        data.putExtra("text", content.toString());
        if (markBlocks != null) {
            // A copy is put into the result, so later changes to markBlocks do not reach the
            // caller's list.
            data.putParcelableArrayListExtra("markBlocks", new ArrayList<>(markBlocks));
        }
        if (replyMessage != null) {
            data.putExtra("replySendMessage", replyMessage);
        }
        setResult(RESULT_OK, data);
        // The field is cleared before closeInput, so when groupId is set the text written for the
        // group is empty.
        inputEditText.setText("");
        closeInput();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        int topInset = DisplayUtils.getTopOffset(this);
        ViewCompat.setOnApplyWindowInsetsListener(contentLayout, (view, insets) -> applyTopInset(topInset, view, insets));

        groupId = getIntent().getStringExtra("groupId");
        // The default is -1. Only 2 shows the at button, enables the "@" picker and loads the
        // mention map.
        groupType = getIntent().getIntExtra("groupType", -1);
        canAtAll = getIntent().getBooleanExtra("canAtAll", false);

        String text = null;
        // On a fresh start, the reply item, text and mark blocks come from the intent. On
        // recreation, the text is not read here and only the reply item and mark blocks come from
        // the saved state.
        if (savedInstanceState == null) {
            replyMessage = (SendMessageItem) getIntent().getSerializableExtra("replySendMessage");
            text = getIntent().getStringExtra("content");
            markBlocks = getIntent().getParcelableArrayListExtra("markBlocks");
        } else {
            replyMessage = (SendMessageItem) savedInstanceState.getSerializable("replySendMessage");
            markBlocks = savedInstanceState.getParcelableArrayList("markBlocks");
        }

        sendButton = findViewById(R.id.v_send);
        sendButton.setEnabled(false);
        findViewById(R.id.fl_at).setVisibility(groupType == 2 ? View.VISIBLE : View.GONE);
        addMentionTextWatcher();
        // Text passed in is applied only on a fresh start, so a recreated page keeps the text it
        // restored.
        if (savedInstanceState == null && !TextUtils.isEmpty(text)) {
            setDraft(text, markBlocks);
        }

        // Kept in a field so that onRestoreInstanceState can detach it and attach it again.
        mentionWatcher = ImEventHub.createTextWatcher(inputEditText, this);
        // Without passed-in content the stored draft of the group is restored
        if (savedInstanceState == null && !TextUtils.isEmpty(groupId) && TextUtils.isEmpty(text)) {
            ImSdkUtils.getDbExecutor().submit(this::loadDraftAsync);
            if (groupType == 2) {
                ImSdkUtils.getDbExecutor().execute(this::loadMentionMapAsync);
            }
        }

    }

    private void addMentionTextWatcher() {
        inputEditText.addTextChangedListener(new MentionTextWatcher());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause writes the current text and marks on the database executor, including when
        // the page is closing.
        ImSdkUtils.getDbExecutor().submit(this::saveDraft);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Detached while the superclass restores view state, so the restored text does not pass
        // through this watcher; it is attached again right after.
        inputEditText.removeTextChangedListener(mentionWatcher);
        super.onRestoreInstanceState(savedInstanceState);
        inputEditText.addTextChangedListener(mentionWatcher);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A copy is saved; onCreate reads it back under the same key on recreation.
        if (markBlocks != null) {
            outState.putParcelableArrayList("markBlocks", new ArrayList<>(markBlocks));
        }
        if (replyMessage != null) {
            outState.putSerializable("replySendMessage", replyMessage);
        }
    }

    @Override
    public List<PersonDetail> getPersonDetails() {
        return personDetails;
    }

    @Override
    public Map<String, String> getMentionMap() {
        return mentionMap;
    }

    @Override
    public void setPersonDetails(List<PersonDetail> details) {
        personDetails = details;
    }
}
