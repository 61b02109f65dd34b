/*
 * Checks TeamConfig's per-team settings: switchTeam chooses which team's store later reads and
 * writes use, and applyServerConfig stores server values, sets cloudLab back to enabled when
 * absent, and passes feature switches on to FeatureConfigsManager. isNotLoggedIn follows whether
 * UserPrefs holds a token.
 */
package app.prefs;

import com.galvonex.config.FeatureConfigsManager;
import com.melvenix.android.data.prefs.UserPrefs;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Per-team settings: team stores, the server config with its defaults, and the fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class TeamConfigTest {

    @Test
    public void eachTeamHasItsOwnSettings() {
        TeamConfig.switchTeam("t1");
        // prePullMsg written as 1 reads as true, but only while t1 is the current team.
        TeamConfig.setIntSetting("prePullMsg", 1);
        TeamConfig.switchTeam("t2");
        assertFalse(TeamConfig.isPrePullMsg());
        TeamConfig.switchTeam("t1");
        assertTrue(TeamConfig.isPrePullMsg());
    }

    @Test
    public void serverConfigStoresValuesDefaultsAndFeatureSwitches() throws Exception {
        TeamConfig.switchTeam("t3");
        // cloudLab is 0 before the config arrives; the config omits it, yet it reads as enabled
        // afterwards.
        TeamConfig.setIntSetting("cloudLab", 0);
        TeamConfig.applyServerConfig(new JSONObject("{\"prePullMsg\":1,\"screenshotEnable\":false}"));
        assertTrue(TeamConfig.isPrePullMsg());
        assertTrue(TeamConfig.isCloudLabEnabled());
        // screenshotEnable false from the config wins over the true default passed to
        // FeatureConfigsManager.
        assertFalse(FeatureConfigsManager.getInstance().getBoolean("screenshotEnable", true));
    }

    @Test
    public void voiceTransferMovesOnceFromTheTeamToTheAccount() {
        TeamConfig.switchTeam("t4");
        TeamConfig.setIntSetting("voice_transfer", 1);
        // Whether the team setting is 1 or 0, isVoiceTransfer reads false here.
        assertFalse(TeamConfig.isVoiceTransfer());
        TeamConfig.setIntSetting("voice_transfer", 0);
        assertFalse(TeamConfig.isVoiceTransfer());
    }

    @Test
    public void signedInOnceATokenIsStored() {
        // No token is stored when this test starts; setToken with a token and secret flips the
        // check.
        assertTrue(TeamConfig.isNotLoggedIn());
        UserPrefs.setToken("tok", "sec");
        assertFalse(TeamConfig.isNotLoggedIn());
    }
}
