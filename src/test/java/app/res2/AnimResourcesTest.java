/*
 * Checks under Robolectric that numeric resource ids held as fields of AnimResources and
 * StringResources resolve, through the test application's Resources, to the expected resource type
 * and entry name. One animation id is also loaded for real and must come back as a translate
 * animation.
 */
package app.res2;

import android.content.res.Resources;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The ids that the code names by number reach the resources of those names. */
@RunWith(RobolectricTestRunner.class)
public class AnimResourcesTest {
    @Test
    public void numericIdsNameTheirResources() {
        // Every check goes through the test application's own resources, so an id that is not in
        // its resource table fails the test.
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // Type and entry name are joined, so one assertion checks both halves of how the id
        // resolves, as anim/hold.
        assertEquals("anim/hold", res.getResourceTypeName(AnimResources.hold) + "/" + res.getResourceEntryName(AnimResources.hold));
        assertEquals("anim_bottom_top_in", res.getResourceEntryName(AnimResources.anim_bottom_top_in));
        // Loading the animation inflates the resource, so this fails if the id points at a
        // resource of another kind or at an animation of another class.
        assertTrue(AnimationUtils.loadAnimation(RuntimeEnvironment.getApplication(), AnimResources.activity_in_from_right) instanceof TranslateAnimation);
        // A literal id rather than a field, so only its resource type is checked.
        assertEquals("raw", res.getResourceTypeName(2131755017));
        assertEquals("notification_call", res.getResourceEntryName(StringResources.notification_call));
    }
}
