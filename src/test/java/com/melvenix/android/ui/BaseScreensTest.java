/*
 * Tests behaviour the base screens share. MelveNixFragmentActivity drops an immediate repeat
 * launch of the same screen, grants permissions already held without asking, and shows a tip when
 * storage is denied. SwipeBackActivity subclasses get a working title bar back button and have
 * their content moved into a drag layout. TitledActivity is the minimal subclass for the title bar
 * and swipe tests, and callback fills the granted and denied lists the permission tests check.
 */
package com.melvenix.android.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.ViewGroup;

import com.melvenix.android.ui.view.TitleBar;
import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import permission.PermissionCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The base screens: launch guard, permission requests, title bar and swipe-back layout. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    /** A screen with only a title bar, set up the way screens set theirs up. */
    public static class TitledActivity extends SwipeBackActivity {
        @Override
        protected void onCreate(android.os.Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            TitleBar bar = new TitleBar(this);
            // The id is set before initTitleBar, so the bar can be found under R.id.titlebar, as
            // the back-button and swipe tests need.
            bar.setId(R.id.titlebar);
            setContentView(bar);
            initTitleBar(this);
        }
    }

    private final List<String> granted = new ArrayList<>();
    private final List<String> denied = new ArrayList<>();
    private final PermissionCallback callback = new PermissionCallback() {
        @Override
        public void onPermissionsGranted(int requestCode, List<String> acceptedPermissions) {
            granted.addAll(acceptedPermissions);
        }

        @Override
        public void onPermissionsDenied(int requestCode, List<String> deniedPermissions) {
            denied.addAll(deniedPermissions);
        }
    };

    @Test
    public void aSecondLaunchOfTheSameScreenAtOnceIsDropped() {
        MelveNixFragmentActivity activity = Robolectric.buildActivity(MelveNixFragmentActivity.class).setup().get();
        Intent target = new Intent(activity, TitledActivity.class);
        // The same intent is started twice back to back: only the first is recorded, and the
        // second getNextStartedActivity is null.
        activity.startActivity(target);
        activity.startActivity(target);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A different target started right after is not dropped, so the guard applies to the
        // repeated screen only.
        activity.startActivity(new Intent(activity, SwipeBackActivity.class));
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void heldPermissionsAreGrantedWithoutAsking() {
        MelveNixFragmentActivity activity = Robolectric.buildActivity(MelveNixFragmentActivity.class).setup().get();
        // CAMERA is already held, so the request answers through the callback without asking the
        // system, and no request is recorded.
        shadowOf(activity).grantPermissions(Manifest.permission.CAMERA);
        activity.requestPermissions(7, callback, Manifest.permission.CAMERA);
        assertEquals(List.of(Manifest.permission.CAMERA), granted);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void deniedStoragePermissionShowsATipAndReachesTheCallback() {
        MelveNixFragmentActivity activity = Robolectric.buildActivity(MelveNixFragmentActivity.class).setup().get();
        activity.requestStoragePermission(callback);
        // The storage request uses request code 1001.
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);

        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        // The first asked permission is reported denied and the second granted. Only the denied
        // one reaches onPermissionsDenied, and the denial shows the tip_no_storage_perm toast.
        activity.onRequestPermissionsResult(1001, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(List.of(asked[0]), denied);
        assertEquals(activity.getString(R.string.tip_no_storage_perm), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void titleBarBackButtonFinishesTheScreen() {
        Activity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        // The title bar's left button must finish the screen.
        activity.findViewById(R.id.titlebar_btn_left).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipeBackMovesTheContentIntoTheDragLayout() {
        Activity activity = Robolectric.buildActivity(TitledActivity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The decor view's last child is the drag layout, yet the title bar can still be found, so
        // the content was moved into it rather than replaced.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1) instanceof SwipeBackActivity.DragLayout1);
        assertNotNull(activity.findViewById(R.id.titlebar));
    }
}
