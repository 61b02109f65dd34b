/*
 * Checks MessageChecker.ifMsgCanWithdraw against a fixed current time passed in, with the sender's
 * identity taken from Me. It walks one message of the user's own through the time limit with the
 * team's withdrawDuration setting unset and then set to five minutes, and then through a failed
 * status. It also checks a message from someone else.
 */
package message;

import com.dornemex.eas.eclite.model.Me;
import com.dornemex.eas.eclite.model.RecMessageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;

import app.prefs.TeamConfig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MessageCheckerTest {

    /** Only one's own sent message can be withdrawn, within the team's minutes (two where unset) on the server's clock. */
    @Test
    public void withdrawOnlyOwnSentMessagesInTime() throws Exception {
        Me.get().id = "p-ann";
        // The current time is 10:05:00, parsed in the default time zone. The send times below are
        // parsed against it.
        long now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2026-12-15 10:05:00").getTime();
        RecMessageItem mine = new RecMessageItem();
        mine.fromUserId = "p-ann";
        mine.msgType = 2;
        // Sent 90 seconds before now, so it falls within the two-minute limit that applies when
        // withdrawDuration is empty. The milliseconds suffix is accepted.
        mine.sendTime = "2026-12-15 10:03:30.000";
        TeamConfig.setStringSetting("withdrawDuration", "");
        assertTrue(MessageChecker.ifMsgCanWithdraw(mine, now));
        // Sent 121 seconds before now, one second past two minutes, so it is refused.
        mine.sendTime = "2026-12-15 10:02:59";
        assertFalse(MessageChecker.ifMsgCanWithdraw(mine, now));
        // With the setting at "5", the same 121-second-old message is within five minutes and can
        // be withdrawn again.
        TeamConfig.setStringSetting("withdrawDuration", "5");
        assertTrue(MessageChecker.ifMsgCanWithdraw(mine, now));

        // The failed status refuses even within the time limit.
        mine.status = RecMessageItem.STATUS_FAILED;
        assertFalse(MessageChecker.ifMsgCanWithdraw(mine, now));
        RecMessageItem theirs = new RecMessageItem();
        theirs.fromUserId = "p-bob";
        theirs.msgType = 2;
        theirs.sendTime = "2026-12-15 10:04:30";
        // Only 30 seconds old, but fromUserId doesn't match Me's id, so it is refused.
        assertFalse(MessageChecker.ifMsgCanWithdraw(theirs, now));
    }
}
