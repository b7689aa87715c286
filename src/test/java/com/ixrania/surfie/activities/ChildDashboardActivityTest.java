/*
 * Drives the child dashboard through Robolectric the way a parent would. Each test resets the
 * driver, seeds a backend server, signs in, opens a child's card from the family overview, and
 * checks the header, drawer, tabs, dialogs and what the server records. The helpers share one
 * flow: open() goes through AppDriver.openChild, show() taps the header name or a drawer item
 * tagged with the screen, and await() polls until the tab in the fragment container holds a given
 * text. Gestures are built from down, move and up events followed by a main-looper idle, so views
 * posted by a gesture exist before they are read. Some tests stop the server and start another
 * from a changed seed partway through.
 */
package com.ixrania.surfie.activities;

import static com.ixrania.surfie.AppDriver.findText;
import static com.ixrania.surfie.AppDriver.texts;
import static com.ixrania.surfie.comm.enums.ChildContentScreen.LOCATION;
import static com.ixrania.surfie.comm.enums.ChildContentScreen.MOBILE;
import static com.ixrania.surfie.comm.enums.ChildContentScreen.SOCIAL;
import static com.ixrania.surfie.comm.enums.ChildContentScreen.SUMMARY;
import static com.ixrania.surfie.comm.enums.ChildContentScreen.TIME;
import static com.ixrania.surfie.comm.enums.ChildContentScreen.WEB;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrania.surfie.AppDriver;
import com.ixrania.surfie.comm.enums.AppAction;
import com.ixrania.surfie.comm.enums.ChildContentScreen;
import com.ixrania.surfie.comm.responseentities.ChildDataResponseEntity;
import com.ixrania.surfie.fragments.tab.fragments.BaseTabFragment;
import com.ixrania.surfie.utils.Keys;
import com.ixrania.surfie.views.baseviews.TabView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.BackendStandIn;

/** The child dashboard's jobs, from the family overview's card, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChildDashboardActivityTest {
    private BackendStandIn mServer;
    private FamilyOverviewActivity mOverview;

    /**
     * AppDriver.reset() runs first so nothing from a previous test carries over, and the backend
     * starts before signIn because signing in talks to it.
     */
    @Before
    public void signIn() throws Exception {
        AppDriver.reset();
        mServer = AppDriver.backend("src/test/resources/dashboard-seed.json");
        mOverview = AppDriver.signIn("parent@example.com", "pw");
    }

    @After
    public void stop() {
        // Stops the server mServer holds at the end of the test, including one a test swapped in.
        mServer.stop();
    }

    /** The header, the map, the drawer in tab order and the summary; header, swipe and tap move between tabs. */
    @Test
    public void cardOpensDashboard() throws Exception {
        ChildDashboardActivity dash = open("Dana");
        assertEquals(Arrays.asList("Dana", "Watching videos"), texts(dash.findViewById(R.id.dashboard_top_view)));
        ImageView photo = (ImageView) dash.findViewById(R.id.dashboard_top_user_photo);
        assertEquals(R.drawable.add_picture_girl, shadowOf(photo.getDrawable()).getCreatedFromResId());
        GoogleMap map = map(dash);
        assertEquals(1, map.getMarkers().size());
        // The camera must target latitude 32.08 to within floating-point noise, and the zoom must
        // be exactly 14.
        assertEquals(32.08, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(14, map.getCameraPosition().zoom, 0);
        // The titles come back in drawer child order. The summary has no drawer entry and is
        // reached through the header name, as show() does.
        assertEquals(Arrays.asList("Social", "Mobile", "Websites", "Time", "Location"), drawer(dash));

        // Each fling moves one tab. A finger moving right to left (300 to 0) goes from the summary
        // to the social tab, and left to right goes back. await() confirms where each gesture
        // landed before the next one is sent.
        touch(row(await(dash, "Top apps"), "Tube"), 300, 0);
        touch(row(await(dash, "Stranger, 41"), "Bully to Dana"), 0, 300);
        // swipe() sends the gesture through the root view at the row's window position rather than
        // to the row itself. A 200 px travel is enough to change tabs there too.
        swipe(row(await(dash, "Top apps"), "w1.example"), 200, 0);
        swipe(row(await(dash, "Stranger, 41"), "Stranger, 41"), 0, 200);
        // Equal start and end x make a tap. Tapping the Tube row in the summary opens the mobile
        // tab, which is why Blocked apps is awaited next.
        touch(row(await(dash, "Top apps"), "Tube"), 10, 10);
        await(dash, "Blocked apps");
        show(dash, SUMMARY, "Top apps");

        // Earlier started intents are cleared so that getNextStartedActivity returns the one the
        // map click starts.
        shadowOf(dash).clearNextStartedActivities();
        View mapView = dash.findViewById(R.id.dashboard_top_map);
        mapView.performClick();
        Intent history = shadowOf(dash).getNextStartedActivity();
        assertEquals(LocationHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("Dana", ((ChildDataResponseEntity) history.getParcelableExtra(Keys.CHILD_DATA)).getName());
        // The intent carries the map view's on-screen centre and size. For a view at (0, 120)
        // measuring 400 x 200, X_CENTER is 0 + 400/2 = 200 and Y_CENTER is 120 + 200/2 = 220,
        // using integer division.
        int[] at = new int[2];
        mapView.getLocationOnScreen(at);
        // With zero width the centre and size checks would pass without any layout, so a laid-out
        // width is required first.
        assertTrue(mapView.getWidth() > 0);
        assertEquals(at[0] + mapView.getWidth() / 2, history.getIntExtra(Keys.MapIntent.X_CENTER, -1));
        assertEquals(at[1] + mapView.getHeight() / 2, history.getIntExtra(Keys.MapIntent.Y_CENTER, -1));
        assertEquals(mapView.getWidth(), history.getIntExtra(Keys.MapIntent.WIDTH, -1));
        assertEquals(mapView.getHeight(), history.getIntExtra(Keys.MapIntent.HEIGHT, -1));

        dash.onBackPressed();
        // The shared-device card hides the header's location area, puts no marker on the map, and
        // leaves Mobile and Location out of the drawer.
        ChildDashboardActivity shared = open("Family PC");
        assertEquals(View.INVISIBLE, shared.findViewById(R.id.dashboard_top_locationLayout).getVisibility());
        assertTrue(map(shared).getMarkers().isEmpty());
        assertEquals(Arrays.asList("Social", "Websites", "Time"), drawer(shared));
    }

    /** The summary's sections in the reply's order; a section opens its tab, a link its page; the cache shows first. */
    @Test
    public void summaryShowsReplyOpensTabsAndLinks() throws Exception {
        ChildDashboardActivity dash = open("Dana");
        View summary = await(dash, "Top apps");
        // texts() collects every text under the summary. containsAll checks the content, and the
        // title checks below check the order.
        List<String> shown = texts(summary);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("80%", "22 minutes", "w5.example", "Bully to Dana",
                "Dana to Tom", "news.example", "Tube", "Chat")));
        assertTrue(texts(summary.findViewById(R.id.last_seen)).get(0).contains("Last seen"));
        assertEquals(View.VISIBLE, summary.findViewById(R.id.circular_bar_linear_layout).getVisibility());
        List<String> titles = Arrays.asList("Time online", "Website violations", "Social violations", "Top websites",
                "Top apps");
        // retainAll keeps shown's own order. The equality then requires the five section titles to
        // appear exactly once each, in this order.
        shown.retainAll(titles);
        assertEquals(titles, shown);

        // The see-more links are clicked in withId's depth-first order, recording the URL each one
        // starts. The assertion requires exactly two, both for profile 2001: type 1, then type 3.
        List<String> links = new ArrayList<>();
        for (View link : withId(summary, R.id.see_more_button)) {
            link.performClick();
            links.add(shadowOf(dash).getNextStartedActivity().getDataString());
        }
        assertEquals(Arrays.asList("http://localhost:8321/violations/2001?type=1",
                "http://localhost:8321/violations/2001?type=3"), links);

        // A row opens its section's tab. A social violation opens the social tab, a website opens
        // the web tab, and an app opens the mobile tab. The test returns to the summary through
        // the header between rows.
        row(summary, "Bully to Dana").performClick();
        await(dash, "Stranger, 41");
        row(show(dash, SUMMARY, "Top apps"), "news.example").performClick();
        await(dash, "Most visited websites");
        row(show(dash, SUMMARY, "Top apps"), "Tube").performClick();
        await(dash, "Blocked apps");

        // After returning to the overview with the server stopped, reopening Dana's dashboard must
        // still show w5.example. That text can only come from what the app kept from the earlier
        // reply.
        dash.onBackPressed();
        mServer.stop();
        assertTrue(texts(tab(open("Dana"))).contains("w5.example"));
    }

    /** The social tab, approving a contact, a bully's card, the account picker and its tip. */
    @Test
    public void socialTab() throws Exception {
        ChildDashboardActivity dash = open("Dana");
        View social = show(dash, SOCIAL, "Stranger, 41");
        assertTrue(texts(social).containsAll(Arrays.asList("5 minutes", "Much older than Dana", "Rex to Dana", "Star")));
        // Opening the social tab also starts the tip activity for multiple accounts.
        // AppDriver.start launches it so that its text can be read.
        Intent tip = shadowOf(dash).getNextStartedActivity();
        assertEquals(MultipleFacebookAccountsTipActivity.class.getName(), tip.getComponent().getClassName());
        assertTrue(texts(AppDriver.start(tip).getWindow().getDecorView()).contains("Dana uses several accounts. Tap a picture to see her activity on that account."));

        // A bully row opens a dialog whose content is a stack of views. lastChild gives the card
        // for that row.
        row(social, "Rex to Dana").performClick();
        List<String> card = texts(lastChild(dialogContent()));
        assertTrue(card.toString(), card.contains("loser"));
        ShadowDialog.getLatestDialog().dismiss();

        // Approving asks for confirmation in a second dialog. Afterwards the contact must leave
        // the tab, and the server must mark contact 7001 as approved.
        social.findViewById(R.id.approve_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_approve_predator_yes).performClick();
        AppDriver.waitUntil("the approved contact to go", () -> findText(tab(dash), "Stranger, 41") == null);
        assertTrue(contact(dana(), "contacts", "7001").get("approved").getAsBoolean());

        AppDriver.idleFor(1000);
        ViewGroup accounts = (ViewGroup) dash.findViewById(R.id.multiple_facebook_accounts_view_linearLayout);
        // Tapping the second account's photo switches the tab to that account's activity, which
        // shows Dana to Tom and Noa.
        accounts.getChildAt(1).findViewById(R.id.facebook_social_user_photo_layout).performClick();
        assertTrue(texts(await(dash, "Dana to Tom")).contains("Noa"));
        // After the toggle, the second account's button changes its status on the server to 1. The
        // tab shows Bully to Dana again, and the account's second text becomes Show.
        dash.findViewById(R.id.multiple_facebook_accounts_toggleButton).performClick();
        accounts.getChildAt(1).findViewById(R.id.facebook_social_user_button).performClick();
        await(dash, "Bully to Dana");
        assertEquals(1, contact(dana(), "socialUsers", "8002").get("status").getAsInt());
        assertEquals("Show", texts(accounts.getChildAt(1)).get(1));
    }

    /** The mobile tab, the comparison's tabs, an app's dialog: block, limit page, swipe to the next app. */
    @Test
    public void mobileTabAndAppDialog() throws Exception {
        ChildDashboardActivity dash = open("Dana");
        View mobile = show(dash, MOBILE, "Blocked apps");
        List<String> shown = texts(mobile);
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("20 minutes", "App violations", "Dice", "Chat")));
        // The comparison chart's bottom label reads 15m on the default tab and 10m after the
        // average tab is picked.
        assertEquals("15m", texts(mobile.findViewById(R.id.bottom_text)).get(0));
        mobile.findViewById(R.id.comparison_tab_average).performClick();
        assertEquals("10m", texts(mobile.findViewById(R.id.bottom_text)).get(0));

        row(mobile, "Chat").performClick();
        // The app dialog holds a stack of pages, and the last child is the page on show.
        ViewGroup stack = (ViewGroup) dialogContent();
        View chat = lastChild(stack);
        assertEquals("Chat", texts(chat.findViewById(R.id.app)).get(0));
        assertTrue(texts(chat.findViewById(R.id.switcher)).contains("Most used in the"));
        // The limit button reveals the spinner, and cancel leaves the limit page before block is
        // tried.
        chat.findViewById(R.id.limit_button).performClick();
        assertEquals(View.VISIBLE, chat.findViewById(R.id.limit_spinner).getVisibility());
        chat.findViewById(R.id.cancel_button).performClick();
        chat.findViewById(R.id.block_button).performClick();
        AppDriver.waitUntil("the block message", () -> AppDriver.dialogText() != null);
        assertEquals(dash.getString(R.string.mobile_dialog_block), AppDriver.dialogText());
        // Blocking writes BLOCK's key as the action of the first appSettings entry on the server.
        assertEquals(AppAction.BLOCK.key(), dana().getAsJsonArray("appSettings").get(0).getAsJsonObject().get("action").getAsInt());

        // A 400 px right-to-left fling on the page moves the dialog to the next app, Tube, once
        // the main looper has idled.
        touch(chat, 400, 0);
        AppDriver.idleFor(1000);
        assertEquals("Tube", texts(lastChild(stack).findViewById(R.id.app)).get(0));
    }

    /** The web tab with its link, the time tab with its tabs, the location tab's placeholder. */
    @Test
    public void webTimeAndLocationTabs() throws Exception {
        ChildDashboardActivity dash = open("Dana");
        View web = show(dash, WEB, "Most visited websites");
        assertTrue(texts(web).containsAll(Arrays.asList("2 minutes", "News", "news.example", "w5.example", "Blocked category")));
        // The first see-more link on the web tab opens the type 1 violations page.
        withId(web, R.id.see_more_button).get(0).performClick();
        assertTrue(shadowOf(dash).getNextStartedActivity().getDataString().endsWith("?type=1"));

        View time = show(dash, TIME, "Where the time went");
        assertTrue(texts(time).containsAll(Arrays.asList("80%", "22 minutes", "Tube", "Chat")));
        ((View) findText(time, "Websites").getParent()).performClick();
        // Tapping the parent of the Websites label switches the time breakdown from apps to
        // websites: news.example appears and Tube goes.
        assertTrue(texts(time).contains("news.example"));
        assertFalse(texts(time).contains("Tube"));

        show(dash, LOCATION, "No locations of Dana in the last 24 hours.");
    }

    /** Empty replies show each tab's empty view; a bad status shows the error dialog on each tab. */
    @Test
    public void emptyRepliesAndBadStatus() throws Exception {
        ChildDashboardActivity dash = open("Dana");
        // Each tab is visited once while the seeded server answers, so the checks below show each
        // tab replacing real data with its empty view.
        await(dash, "Top apps");
        show(dash, SOCIAL, "Stranger, 41");
        show(dash, MOBILE, "Blocked apps");
        show(dash, WEB, "Most visited websites");
        show(dash, TIME, "Where the time went");
        mServer.stop();
        // The replacement server knows only account 1001 and profile 2001, named Dana, with no
        // data lists. Every tab's reply is therefore empty.
        mServer = AppDriver.backend(JsonParser.parseString("{\"accounts\":[{\"accountId\":\"1001\"}],"
                + "\"profiles\":[{\"id\":\"2001\",\"accountId\":\"1001\",\"name\":\"Dana\"}]}").getAsJsonObject());
        show(dash, SUMMARY, "Dana visited no blocked website.");
        show(dash, SOCIAL, "What Dana does on social networks will show here.");
        show(dash, MOBILE, "Apps Dana uses will show here.");
        show(dash, WEB, "Websites Dana visits will show here.");
        show(dash, TIME, "The time Dana spends online will show here.");

        dash.onBackPressed();
        // Ben is not among the replacement server's profiles. The summary loads on open and the
        // other tabs after a drawer tap, and each of them must show the invalid-profile error.
        dash = open("Ben");
        for (ChildContentScreen screen : new ChildContentScreen[] {SUMMARY, SOCIAL, MOBILE, WEB, TIME}) {
            if (screen != SUMMARY) {
                dash.findViewById(R.id.dashboard_drawer).findViewWithTag(screen).performClick();
            }
            AppDriver.waitUntil("the error of " + screen, () -> AppDriver.dialogText() != null);
            assertEquals(screen.toString(), dash.getString(R.string.ErrorCodes_INVALID_PROFILE), AppDriver.dialogText());
            // Each error dialog is dismissed before the next tab is opened.
            ShadowDialog.getLatestDialog().dismiss();
        }
        // No earlier data, such as Tube, may remain in the tab after the errors.
        assertNull(findText(tab(dash), "Tube"));
    }

    /** A tab whose data is set just before a tap replaces it adds no spacer when the layout pass comes. */
    @Test
    public void tabReplacedBeforeItsLayout() throws Exception {
        ChildDashboardActivity dash = open("Dana");
        ViewGroup mobile = (ViewGroup) show(dash, MOBILE, "Blocked apps");
        ((BaseTabFragment) dash.getFragmentManager().findFragmentById(R.id.dashboard_fragment_container)).refreshData();
        // refreshData gives the mobile tab new data just before the drawer tap replaces it. items
        // records its child count at that moment.
        int items = mobile.getChildCount();
        dash.findViewById(R.id.dashboard_drawer).findViewWithTag(WEB).performClick();
        // Running the pending transaction detaches the mobile tab before its layout pass can
        // happen.
        dash.getFragmentManager().executePendingTransactions();
        assertNull(mobile.getParent());
        AppDriver.idleFor(1000);
        // An unchanged child count after idling shows that nothing was appended to the detached
        // tab.
        assertEquals(items, mobile.getChildCount());
        await(dash, "Most visited websites");
    }

    private ChildDashboardActivity open(String child) throws Exception {
        return (ChildDashboardActivity) AppDriver.openChild(mOverview, child);
    }

    /**
     * Returns the first profile of the server's current state, read live so that changes made by
     * the app show up. It is Dana in both seeds used here.
     */
    private JsonObject dana() {
        return mServer.state().getAsJsonArray("profiles").get(0).getAsJsonObject();
    }

    /**
     * A linear search with no end condition: if no entry has the id, get(i) runs past the array
     * and throws, failing the test.
     */
    private static JsonObject contact(JsonObject profile, String list, String id) {
        for (int i = 0; ; i++) {
            JsonObject o = profile.getAsJsonArray(list).get(i).getAsJsonObject();
            if (o.get("id").getAsString().equals(id)) {
                return o;
            }
        }
    }

    /**
     * Returns the current tab's root view, or null while the container has no child. await()
     * checks for that null before reading texts.
     */
    private static View tab(Activity dash) {
        return ((ViewGroup) dash.findViewById(R.id.dashboard_fragment_container)).getChildAt(0);
    }

    /** Waits until a text of the dashboard's tab holds the text; returns the tab. */
    private static View await(final Activity dash, final String text) throws Exception {
        // On timeout the error is rethrown with the tab's actual texts, which shows what was there
        // instead.
        try {
            AppDriver.waitUntil(text, () -> tab(dash) != null && texts(tab(dash)).toString().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError(text + " not in " + (tab(dash) == null ? null : texts(tab(dash))));
        }
        return tab(dash);
    }

    /** Opens the tab as a user does (the summary from the header's name, the others from the drawer), then waits. */
    private static View show(ChildDashboardActivity dash, ChildContentScreen screen, String text) throws Exception {
        (screen == SUMMARY ? dash.findViewById(R.id.dashboard_top_user_name)
                : dash.findViewById(R.id.dashboard_drawer).findViewWithTag(screen)).performClick();
        return await(dash, text);
    }

    /**
     * Each drawer child is cast to TextView, and the titles come back in child order.
     */
    private static List<String> drawer(Activity dash) {
        ViewGroup drawer = (ViewGroup) dash.findViewById(R.id.dashboard_drawer);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < drawer.getChildCount(); i++) {
            titles.add(((TextView) drawer.getChildAt(i)).getText().toString());
        }
        return titles;
    }

    /**
     * getMapAsync hands the map to a callback, and idling the main looper runs it so map[0] is set
     * before the return. The one-element array lets the lambda store the result.
     */
    private static GoogleMap map(Activity dash) {
        final GoogleMap[] map = new GoogleMap[1];
        ((MapView) dash.findViewById(R.id.dashboard_top_map)).getMapAsync(m -> map[0] = m);
        shadowOf(Looper.getMainLooper()).idle();
        return map[0];
    }

    /** The tab's item that shows the text. */
    private static View row(View tab, String text) {
        // Walks up from the text's view until its parent is a TabView, so the result is the tab's
        // direct child, the whole row. It fails if the text is absent or no TabView is above it.
        View view = findText(tab, text);
        while (!(view.getParent() instanceof TabView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Searches depth-first, root before children, so the results follow view order.
     */
    private static List<View> withId(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(withId(((ViewGroup) root).getChildAt(i), id));
        }
        return found;
    }

    /**
     * Returns the topmost child; for a dialog's stack of pages, that is the page on show.
     */
    private static View lastChild(View group) {
        return ((ViewGroup) group).getChildAt(((ViewGroup) group).getChildCount() - 1);
    }

    /**
     * Idling first lets a dialog that was just requested appear. The first child of the content
     * frame is the dialog's own layout.
     */
    private static View dialogContent() {
        shadowOf(Looper.getMainLooper()).idle();
        return ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** A finger on the view from x0 to x1 within 20 ms: a fling, or a tap where they are equal. */
    private static void touch(View view, float x0, float x1) {
        // Uses y = 10, a point just inside the view's top edge.
        touch(view, x0, x1, 10);
    }

    /** The same through the window where the view shows, scrolled into sight and clear of the drawer's edge. */
    private static void swipe(View view, float x0, float x1) {
        // Scrolls the row fully into sight right away, then takes its window position. The 40 px
        // inset keeps the finger off the left edge where the drawer would catch it, and y sits 10
        // px below the row's top.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        touch(view.getRootView(), at[0] + 40 + x0, at[0] + 40 + x1, at[1] + 10);
    }

    private static void touch(View view, float x0, float x1, float y) {
        // Sends down at t, move at t+10 halfway along, and up at t+20, all on one y. With x0 300
        // and x1 0, the move is at 150 and the up at 0: a 300 px leftward motion in 20 ms. The
        // idle afterwards runs any click or tab change the gesture posted.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x1, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A social account the server sends without a status is picked and its tab shows. */
    @Test
    public void socialAccountWithoutStatus() throws Exception {
        // Stops the server from signIn and restarts from a modified copy of the same seed.
        mServer.stop();
        JsonObject seed = AppDriver.seed("src/test/resources/dashboard-seed.json");
        // Removes status from every socialUsers entry of the first profile. The social tab must
        // still open on that profile's first account.
        for (JsonElement user : seed.getAsJsonArray("profiles").get(0).getAsJsonObject().getAsJsonArray("socialUsers")) {
            user.getAsJsonObject().remove("status");
        }
        mServer = AppDriver.backend(seed);
        show(open("Dana"), SOCIAL, "Stranger, 41");
    }

    /** A shared device's dashboard puts no location on its header map, even when the device has one. */
    @Test
    public void sharedDashboardMapShowsNoLocation() throws Exception {
        JsonObject seed = AppDriver.seed("src/test/resources/dashboard-seed.json");
        JsonObject dana = seed.getAsJsonArray("profiles").get(0).getAsJsonObject();
        // Copies the first profile's locations onto the third profile, the shared device, so that
        // the device does have a location.
        seed.getAsJsonArray("profiles").get(2).getAsJsonObject().add("locations", dana.get("locations"));
        mServer.stop();
        mServer = AppDriver.backend(seed);
        // Refreshing the overview fetches the profiles again from the new server, so the Family PC
        // card carries the copied locations.
        shadowOf(mOverview).clickMenuItem(R.id.menu_family_overview_refresh);
        AppDriver.settle();
        GoogleMap map = map(open("Family PC"));
        assertTrue(map.getMarkers().isEmpty());
        // The map must also have no camera position set, not just an empty marker list.
        assertNull(map.getCameraPosition());
    }
}
