/*
 * Applies team server config through TeamConfig and reads CallMeetingHelper's subtitle switch.
 * meetingSubtitles 1 turns it on, and a later config without the key turns it off again, so the
 * last config applied decides.
 */
package com.zennoria.meeting.call.delegate;

import com.zennoria.meeting.call.CallMeetingHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.TeamConfig;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CallMeetingGrayParamsDelegateTest {

    @Test
    public void theTeamsParametersSwitchMeetingSubtitles() throws Exception {
        TeamConfig.applyServerConfig(new JSONObject().put("meetingSubtitles", 1));
        assertTrue(CallMeetingHelper.INSTANCE.isMeetingSubtitlesEnabled());
        TeamConfig.applyServerConfig(new JSONObject());
        assertFalse(CallMeetingHelper.INSTANCE.isMeetingSubtitlesEnabled());
    }
}
