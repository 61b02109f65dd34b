/*
 * Drives the web screen's title-bar bridge calls against a real WebActivity that Robolectric
 * builds, then checks the TitleBar found in its view tree. setUp sets the app context, starts the
 * activity with a WebParams extra and finds the bar. Each test calls named bridge methods through
 * PageCalls with JSON arguments, then reads either the bar's views or the answer the page got.
 * Menu answers go through choose, which taps an item of the latest popup menu, so it only works
 * after a call that opened one. With the looper paused, posted main-thread work runs only when a
 * test idles it.
 */
package jsbridge;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupMenu;

import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.melvenix.android.ui.view.TitleBar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's calls that change the web screen's title bar and ask the user through menus.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TitleBarOperationsTest {
    private WebActivity activity;
    private TitleBar bar;

    @Before
    public void setUp() {
        // The holder gets the application before the activity is built, so it is already filled
        // while the activity starts.
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        // The activity reads its page from this extra, keyed "WebParams", which carries the page
        // URL, an app id and the initial title.
        intent.putExtra("WebParams", new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a").setAppId("a1").setTitle("A").build());
        // setup() takes the activity through create, start and resume, so its views, including the
        // title bar, exist before any test runs.
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // If no TitleBar is in the tree, bar stays null and every test that touches it fails with
        // a NullPointerException.
        bar = find(activity.getWindow().getDecorView());
    }

    /**
     * A depth-first, pre-order search: a view is checked before its children, children in index
     * order, and the first TitleBar met is returned. Leaf views that aren't a TitleBar and groups
     * with none inside give null.
     */
    private static TitleBar find(View view) {
        if (view instanceof TitleBar) {
            return (TitleBar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                TitleBar found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The closing brace is left off on purpose so each test can append keys. For example, ITEMS +
     * "}" is a plain two-item list, and ITEMS + ", \"popTitle\": \"More\"}" also names the popup's
     * button.
     */
    private static final String ITEMS = "{\"items\": [{\"text\": \"Edit\", \"callBackId\": \"e\"}, {\"text\": \"Delete\", \"callBackId\": \"d\"}]";

    /**
     * Needs a popup menu already shown. It fires that menu's click listener with the item at index
     * (0 is "Edit", 1 is "Delete") and returns the answer the page then received.
     */
    private JSONObject choose(int index) throws Exception {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().getItem(index));
        return PageCalls.answer(activity);
    }

    @Test
    public void createPopPutsAMenuOnTheBarThatClosePopTakesAway() throws Exception {
        // With popTitle set, createPop puts that text on the bar's right button, and tapping the
        // button opens the menu.
        PageCalls.call(activity, "createPop", ITEMS + ", \"popTitle\": \"More\"}");
        assertEquals("More", bar.getTopRightBtn().getText().toString());
        bar.getTopRightBtn().performClick();
        // Choosing the second item answers with that item's callBackId, "d".
        assertEquals("d", choose(1).getJSONObject("data").getString("callBackId"));
        // closePop takes the menu away by hiding the right button entirely (GONE, not just
        // invisible).
        PageCalls.call(activity, "closePop", "{}");
        assertEquals(View.GONE, bar.getTopRightBtn().getVisibility());
    }

    @Test
    public void showTopMenuAnswersTheItemChosen() throws Exception {
        PageCalls.call(activity, "showTopMenu", ITEMS + "}");
        assertEquals("e", choose(0).getJSONObject("data").getString("callBackId"));
        // Called with no items, showTopMenu refuses. Its success flag is the string "false", not a
        // JSON boolean.
        assertEquals("false", PageCalls.call(activity, "showTopMenu", "{}").getString("success"));
    }

    @Test
    public void defTitleBarSetsTheTitleAndReportsTheButtonsTaps() throws Exception {
        // The call's own answer has success as the string "true".
        assertEquals("true", PageCalls.call(activity, "defTitleBar", "{\"title\": \"Cart\"}").getString("success"));
        PageCalls.call(activity, "defTitleBar", "{\"title\": \"Orders\", \"rightText\": \"Save\"}");
        assertEquals("Orders", bar.getChatTitle().getText().toString());
        bar.getTopRightBtn().performClick();
        // A tap on the right button reaches the page as an answer whose data names the button,
        // "right".
        assertEquals("right", PageCalls.answer(activity).getJSONObject("data").getString("button"));
    }

    @Test
    public void resetTitlePopAndDefBackLetsTheBackKeyCloseThePageAgain() throws Exception {
        // defback hands the back key to the page, so by itself a back press would not close the
        // screen.
        PageCalls.call(activity, "defback", "{}");
        PageCalls.call(activity, "createPop", ITEMS + "}");
        // A single call undoes both the popup and defback. The next lines show the menu button
        // hidden and back finishing the activity again.
        PageCalls.call(activity, "resetTitlePopAndDefBack", "{}");
        assertEquals(View.GONE, bar.getTopRightBtn().getVisibility());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theBarsColourAndTitleFollowThePage() throws Exception {
        // The hex colour "#112233" has no alpha, so the drawable's colour is the opaque
        // 0xff112233. The style key isn't checked here.
        PageCalls.call(activity, "ui.changeNavStyle", "{\"backgroundColor\": \"#112233\", \"style\": \"light\"}");
        assertEquals(0xff112233, ((ColorDrawable) bar.getBackground()).getColor());
        // setNavigationBarColor also repaints the bar; frontColor's effect isn't asserted.
        PageCalls.call(activity, "setNavigationBarColor", "{\"backgroundColor\": \"#445566\", \"frontColor\": \"#000000\"}");
        assertEquals(0xff445566, ((ColorDrawable) bar.getBackground()).getColor());
        PageCalls.call(activity, "setNavigationBarTitle", "{\"title\": \"Shop\"}");
        assertEquals("Shop", bar.getChatTitle().getText().toString());
    }

    @Test
    public void createOperationSheetAnswersTheIndexTapped() throws Exception {
        PageCalls.call(activity, "createOperationSheet", "{\"itemList\": [\"A\", \"B\"]}");
        // Taps the second entry of the sheet, which shows as the latest AlertDialog.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The answer to the page is posted, so the main looper is run before it is read. Tapping
        // index 1 answers tapIndex 1.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, PageCalls.answer(activity).getJSONObject("data").getInt("tapIndex"));
    }
}
