package com.melvenix.android.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.galvonex.ui.fragment.app.WorkBenchFragment;
import com.melvenix.android.ui.homemain.menu.MenuType;
import com.ten.cyzj.R;

import java.lang.ref.WeakReference;

import oa.IHomeMain;

/**
 * The home screen: a title bar over the current tab's fragment (the workbench), inside a drawer
 * layout. Fragments that name it as their host reach it through the members below.
 */
public class HomeMainFragmentActivity extends AppCompatActivity implements IHomeMain {
    private static WeakReference<HomeMainFragmentActivity> home = new WeakReference<>(null);

    private DrawerLayout drawerLayout;
    private View titleBar;
    private View cardNotify;
    private Fragment currentFragment;

    /** The home screen while it is alive, else null. */
    public static HomeMainFragmentActivity getHomeActivity() {
        return home.get();
    }

    /** Brings the home screen to the front; from a non-activity context it starts a new task. */
    public static void showWorkBench(Context context) {
        Intent intent = new Intent(context, HomeMainFragmentActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Closes the home screen, so that the next start builds it afresh (e.g. for another company). */
    public static void reset() {
        HomeMainFragmentActivity activity = home.get();
        if (activity != null) {
            activity.finish();
        }
        home.clear();
    }

    /** Builds the home screen again with the current user's data. */
    public static void refreshHome() {
        HomeMainFragmentActivity activity = home.get();
        if (activity != null && !activity.isFinishing()) {
            activity.recreate();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_home_main);
        home = new WeakReference<>(this);
        drawerLayout = findViewById(R.id.drawer_layout);
        titleBar = findViewById(R.id.home_titlebar);
        cardNotify = findViewById(R.id.home_card_notify);
        String workbench = MenuType.WORKBENCH.getStaticKey();
        Fragment shown = getSupportFragmentManager().findFragmentByTag(workbench);
        if (shown == null) {
            showFragment(new WorkBenchFragment(), workbench);
        } else {
            currentFragment = shown;
        }
    }

    @Override
    protected void onDestroy() {
        if (home.get() == this) {
            home.clear();
        }
        super.onDestroy();
    }

    /** Shows the given tab fragment under its tag, in place of the current one. */
    public void showFragment(Fragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction().replace(R.id.home_content, fragment, tag).commitNowAllowingStateLoss();
        currentFragment = fragment;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public View getTitleBarView() {
        return titleBar;
    }

    public void openDrawer() {
        drawerLayout.openDrawer(GravityCompat.START);
    }

    /** Shows or hides the card-notify mark on the title bar. */
    public void updateCardNotify(boolean show) {
        cardNotify.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
