/*
 * Checks how ImEventHub keeps mention and quote marks in step with an EditText, and how drafts
 * keep them. A stub ImEventListener hands the hub a blocks field that it reads and replaces; the
 * stub's other members return false, null or the application's resources. createTextWatcher has to
 * be attached before any insert or edit, because marks move only through that watcher. The last
 * test stores and clears a draft through XTMessageDataHelper and DraftDao for group "team".
 */
package com.galvonex.im;

import android.widget.EditText;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.model.SendMessageItem;
import com.melvenix.android.dao.DraftDao;
import com.melvenix.android.dao.XTMessageDataHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImEventHubTest {

    /**
     * Not final, because setMarkBlocks swaps in a new list; the assertions read this field, so
     * they see whatever list the hub set last.
     */
    private List<MarkBlock> blocks = new ArrayList<>();
    private final ImEventHub.ImEventListener owner = new ImEventHub.ImEventListener() {
        @Override
        public List<MarkBlock> getMarkBlocks() {
            return blocks;
        }

        @Override
        public void setMarkBlocks(List<MarkBlock> list) {
            blocks = list;
        }

        @Override
        public boolean isCanAtAll() {
            return false;
        }

        @Override
        public List<PersonDetail> getPersonDetails() {
            return null;
        }

        @Override
        public void setPersonDetails(List<PersonDetail> personDetails) {
        }

        @Override
        public java.util.Map<String, String> getMentionMap() {
            return null;
        }

        @Override
        public android.content.res.Resources getInputResources() {
            return RuntimeEnvironment.getApplication().getResources();
        }
    };

    /**
     * Sets only wbUserId and name; the mark data checked later is this wbUserId.
     */
    private static PersonDetail person(String id, String name) {
        PersonDetail person = new PersonDetail();
        person.wbUserId = id;
        person.name = name;
        return person;
    }

    /** Mentions follow the text: typing before one moves it, a backspace at its end removes it whole. */
    @Test
    public void mentionsFollowTheTextAndGoWhole() {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        ImEventHub.createTextWatcher(input, owner);
        input.setText("hi ");
        input.setSelection(3);
        // Inserting at cursor 3 puts "@Ann " at 3 to 8 and "@Bob " from 8, one block per person in
        // list order.
        ImEventHub.insertAtPersons(input, owner, Arrays.asList(person("p1", "Ann"), person("p2", "Bob")));
        assertEquals("hi @Ann @Bob ", input.getText().toString());
        assertEquals(2, blocks.size());
        assertEquals(8, blocks.get(1).getStart());

        input.getText().insert(0, "oh ");
        // Three characters inserted at 0 shift both blocks by 3: Ann's moves from 3 to 6 and Bob's
        // from 8 to 11.
        assertEquals(6, blocks.get(0).getStart());
        assertEquals(11, blocks.get(1).getStart());

        // backspace on the last letter of "@Ann"
        input.getText().delete(9, 10);
        // Deleting the single character 9 to 10 takes away the whole "@Ann" (6 to 10), four
        // characters, while the space after it stays. Bob's block therefore moves from 11 to 7,
        // and Ann's block is dropped.
        assertEquals("oh hi  @Bob ", input.getText().toString());
        assertEquals(1, blocks.size());
        assertEquals("p2", blocks.get(0).getData());
        assertEquals(7, blocks.get(0).getStart());

        SendMessageItem item = new SendMessageItem();
        item.markBlocks = blocks;
        SendMessageItem[] out = new SendMessageItem[1];
        // The result comes back through a callback, so a one-element array captures it; notifyTo
        // lists the data of the blocks that remain.
        SendMessageItem.parseNotifyParamsByMarkBlocks(item, "team", false, value -> out[0] = value);
        assertTrue(out[0].param.contains("\"notifyTo\":[\"p2\"]"));
    }

    /** A quote stands at the head of the input and moves the mentions behind it. */
    @Test
    public void aQuoteLeadsTheInput() throws Exception {
        EditText input = new EditText(RuntimeEnvironment.getApplication());
        ImEventHub.createTextWatcher(input, owner);
        ImEventHub.insertAtPersons(input, owner, Arrays.asList(person("p1", "Ann")));
        SendMessageItem reply = new SendMessageItem();
        reply.replyMsgId = "m1";
        reply.replyPersonName = "Bob";
        reply.replySummary = "lunch?";
        ImEventHub.showQuote(input, owner, reply);
        // The quote "「Bob: lunch?」" plus its newline is 14 characters, so Ann's mention moves from
        // 0 to 14. The quote is block 0 and the mention is block 1.
        assertEquals("「Bob: lunch?」\n@Ann ", input.getText().toString());
        assertTrue(ImEventHub.containsQuote(blocks));
        assertTrue(ImEventHub.startsWithMark(blocks));
        assertEquals(14, blocks.get(1).getStart());
        // The parameter built from the reply item carries its replyMsgId.
        JSONObject param = new JSONObject(SendMessageItem.buildSendMessageItemParam(reply, false, true).param);
        assertEquals("m1", param.getString("replyMsgId"));
    }

    /** What is left typed is kept with its marks and comes back; sending empty text drops it. */
    @Test
    public void aDraftComesBackWithItsMarks() {
        // One mention block at 0 with length 4, covering "@Ann" in the text sent below.
        List<MarkBlock> marks = Arrays.asList(new MarkBlock(MarkBlock.TYPE_AT, 0, 4, "p1"));
        // A text with its marks as JSON is kept as the group's draft, and the marks can be read
        // back by group id.
        XTMessageDataHelper.sendTextMessage(RuntimeEnvironment.getApplication(), "team", null, "@Ann see you", ImEventHub.toJson(marks));
        assertEquals("@Ann see you", XTMessageDataHelper.getDraft(RuntimeEnvironment.getApplication(), "team", null));
        MarkBlock back = ImEventHub.parseMarkBlocks(XTMessageDataHelper.getDraftMarks("team")).get(0);
        assertEquals("p1", back.getData());
        assertEquals(4, back.getLength());
        // Sending empty text clears the draft.
        XTMessageDataHelper.sendTextMessage(RuntimeEnvironment.getApplication(), "team", null, "", null);
        assertNull(XTMessageDataHelper.getDraft(RuntimeEnvironment.getApplication(), "team", null));
        XTMessageDataHelper.sendTextMessage(RuntimeEnvironment.getApplication(), "team", null, "later", null);
        // removeDraft by group id also clears a draft stored from non-empty text.
        DraftDao.removeDraft("team");
        assertNull(XTMessageDataHelper.getDraft(RuntimeEnvironment.getApplication(), "team", null));
    }
}
