package com.galvonex.im;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The chat input's marks: mentions typed as "@name " and a quoted message at the head of the text,
 * each a {@link MarkBlock} that the input's owner holds and that follows the text as it is edited.
 */
public final class ImEventHub {

    /** The picked persons that the at-member picker hands back. */
    public static final String EXTRA_AT_PERSONS = "atPersons";

    /** Colour of a mention in the input. */
    private static final int MARK_COLOR = Color.rgb(0x3C, 0x7E, 0xF6);

    /** The owner of an input's marks, and of whom it can mention. */
    public interface ImEventListener {
        List<MarkBlock> getMarkBlocks();

        void setMarkBlocks(List<MarkBlock> blocks);

        boolean isCanAtAll();

        List<PersonDetail> getPersonDetails();

        void setPersonDetails(List<PersonDetail> personDetails);

        /** The names to mention the members by, by person id. */
        Map<String, String> getMentionMap();

        Resources getInputResources();
    }

    private ImEventHub() {
    }

    public static List<MarkBlock> parseMarkBlocks(String json) {
        List<MarkBlock> blocks = new ArrayList<>();
        if (TextUtils.isEmpty(json)) {
            return blocks;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                blocks.add(MarkBlock.fromJson(array.getJSONObject(i)));
            }
        } catch (JSONException e) {
            blocks.clear();
        }
        return blocks;
    }

    public static String toJson(List<MarkBlock> blocks) {
        if (blocks == null || blocks.isEmpty()) {
            return null;
        }
        JSONArray array = new JSONArray();
        try {
            for (MarkBlock block : blocks) {
                if (block != null) {
                    array.put(block.toJson());
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return array.toString();
    }

    public static boolean containsQuote(List<MarkBlock> blocks) {
        if (blocks != null) {
            for (MarkBlock block : blocks) {
                if (block != null && MarkBlock.TYPE_QUOTE.equals(block.getType())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether the text begins with a mark: the first block stands at 0. */
    public static boolean startsWithMark(List<MarkBlock> blocks) {
        return blocks != null && !blocks.isEmpty() && blocks.get(0) != null && blocks.get(0).getStart() == 0;
    }

    /** Colours each block's stretch of the text; blocks that no longer fit are skipped. */
    public static void applyMarkBlocks(Resources resources, Editable text, List<MarkBlock> blocks) {
        if (text == null) {
            return;
        }
        for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
            text.removeSpan(span);
        }
        if (blocks == null) {
            return;
        }
        for (MarkBlock block : blocks) {
            if (block != null && block.getStart() >= 0 && block.getStart() + block.getLength() <= text.length()) {
                text.setSpan(new ForegroundColorSpan(MARK_COLOR), block.getStart(),
                        block.getStart() + block.getLength(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }

    /**
     * Keeps the owner's blocks on their text: an edit before a block moves it, an edit that touches
     * a block's stretch drops the block, and deleting the last character of a mention deletes the
     * whole mention.
     */
    public static TextWatcher createTextWatcher(final EditText editText, final ImEventListener listener) {
        TextWatcher watcher = new TextWatcher() {
            private MarkBlock wholeDelete;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                wholeDelete = null;
                List<MarkBlock> blocks = listener.getMarkBlocks();
                if (blocks == null || blocks.isEmpty()) {
                    return;
                }
                List<MarkBlock> kept = new ArrayList<>(blocks.size());
                for (MarkBlock block : blocks) {
                    if (block == null) {
                        continue;
                    }
                    int end = block.getStart() + block.getLength();
                    if (start + count <= block.getStart()) {
                        block.setStart(block.getStart() + after - count);
                        kept.add(block);
                    } else if (start >= end) {
                        kept.add(block);
                    } else if (count == 1 && after == 0 && start == end - 1 && MarkBlock.TYPE_AT.equals(block.getType())) {
                        wholeDelete = block;
                    }
                }
                listener.setMarkBlocks(kept);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                MarkBlock block = wholeDelete;
                wholeDelete = null;
                if (block != null && block.getStart() + block.getLength() - 1 <= s.length()) {
                    // the mention's last character is gone; the rest of it goes too
                    s.delete(block.getStart(), block.getStart() + block.getLength() - 1);
                }
                applyMarkBlocks(null, s, listener.getMarkBlocks());
            }
        };
        editText.addTextChangedListener(watcher);
        return watcher;
    }

    /** Puts "@name " for each person at the cursor, each a mention of the person. */
    public static void insertAtPersons(EditText editText, ImEventListener listener, List<PersonDetail> persons) {
        if (persons == null) {
            return;
        }
        for (PersonDetail person : persons) {
            String mention = "@" + person.name + " ";
            int at = Math.max(0, editText.getSelectionStart());
            editText.getText().insert(at, mention);
            List<MarkBlock> blocks = listener.getMarkBlocks() == null ? new ArrayList<>() : new ArrayList<>(listener.getMarkBlocks());
            blocks.add(new MarkBlock(MarkBlock.TYPE_AT, at, mention.length() - 1, person.wbUserId));
            sortByStart(blocks);
            listener.setMarkBlocks(blocks);
            applyMarkBlocks(null, editText.getText(), blocks);
        }
    }

    /**
     * Takes the at-member picker's result: the persons it hands back are mentioned where the "@"
     * that opened it was typed, which is replaced.
     */
    @SuppressWarnings("unchecked")
    public static void handleInputResult(EditText editText, ImEventListener listener, Intent data) {
        List<PersonDetail> persons = (List<PersonDetail>) data.getSerializableExtra(EXTRA_AT_PERSONS);
        if (persons == null || persons.isEmpty()) {
            return;
        }
        int at = editText.getSelectionStart();
        Editable text = editText.getText();
        if (data.getBooleanExtra("isEnterAtByHand", false) && at > 0 && text.charAt(at - 1) == '@') {
            text.delete(at - 1, at);
        }
        insertAtPersons(editText, listener, persons);
    }

    /** Sets a quote of the message that {@code item} replies to at the head of the input. */
    public static void showQuote(EditText editText, ImEventListener listener, SendMessageItem item) {
        List<MarkBlock> blocks = new ArrayList<>();
        if (listener.getMarkBlocks() != null) {
            for (MarkBlock block : listener.getMarkBlocks()) {
                if (block != null && !MarkBlock.TYPE_QUOTE.equals(block.getType())) {
                    blocks.add(block);
                }
            }
        }
        Editable text = editText.getText();
        int oldLength = 0;
        for (MarkBlock block : listener.getMarkBlocks() == null ? new ArrayList<MarkBlock>() : listener.getMarkBlocks()) {
            if (block != null && MarkBlock.TYPE_QUOTE.equals(block.getType()) && block.getStart() == 0) {
                oldLength = block.getLength();
            }
        }
        listener.setMarkBlocks(null);
        text.delete(0, Math.min(oldLength, text.length()));
        if (item != null && item.replyMsgId != null) {
            String quote = "「" + item.replyPersonName + ": " + item.replySummary + "」\n";
            text.insert(0, quote);
            for (MarkBlock block : blocks) {
                block.setStart(block.getStart() + quote.length() - oldLength);
            }
            blocks.add(0, new MarkBlock(MarkBlock.TYPE_QUOTE, 0, quote.length(), item.replyMsgId));
        } else {
            for (MarkBlock block : blocks) {
                block.setStart(block.getStart() - oldLength);
            }
        }
        listener.setMarkBlocks(blocks);
        applyMarkBlocks(null, text, blocks);
        editText.setSelection(text.length());
    }

    /** The readable form of the blocks: each block's type and data. */
    public static String toText(List<MarkBlock> blocks) {
        StringBuilder text = new StringBuilder();
        if (blocks != null) {
            for (MarkBlock block : blocks) {
                if (block != null) {
                    text.append(text.length() == 0 ? "" : ",").append(block.getType()).append(':').append(block.getData());
                }
            }
        }
        return text.toString();
    }

    /** The name to mention each member of the group by: the known person's name, else the member's own. */
    public static Map<String, String> buildMentionNames(String groupId, List<PersonDetail> members,
                                                        Map<String, PersonDetail> persons) {
        Map<String, String> names = new HashMap<>();
        if (members == null) {
            return names;
        }
        for (PersonDetail member : members) {
            PersonDetail person = persons == null ? null : persons.get(member.id);
            String name = person != null && !TextUtils.isEmpty(person.name) ? person.name : member.name;
            if (!TextUtils.isEmpty(name)) {
                names.put(member.id, name);
            }
        }
        return names;
    }

    private static void sortByStart(List<MarkBlock> blocks) {
        for (Iterator<MarkBlock> it = blocks.iterator(); it.hasNext(); ) {
            if (it.next() == null) {
                it.remove();
            }
        }
        blocks.sort((a, b) -> Integer.compare(a.getStart(), b.getStart()));
    }
}
