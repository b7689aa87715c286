/*
 * Robolectric tests of the location history screen as the dashboard's header map opens it, with a
 * BackendStandIn server on port 8321. seed turns Dana's location times into offsets from NOW,
 * dashboard resets AppDriver, starts the server and signs in, and open taps the header map and
 * builds the screen with a RecordingTimer in place of its refresh timer, catching the GoogleMap
 * when it is ready. settle waits for replies and idles before the tests read the point strip, the
 * map's markers, circles and camera, the save form and the server's stored state. mBackend and
 * mMap are set per test by dashboard and open; stopBackend stops whichever server is current.
 */
package com.ixrania.surfie.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixrania.surfie.AppDriver;
import com.ixrania.surfie.utils.TimeUtil;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.BackendStandIn;

/**
 * The location history as the dashboard's header map opens it, against the backend stand-in: Dana's
 * locations 10 minutes, 1 hour and 2.5 days old (the last out of the 24 hours); a saved place "Home" holds the
 * first, a known spot "City Park" lies by the second.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationHistoryActivityTest {

    /**
     * Seconds since the epoch, taken once when the class loads, so the seed's times and the
     * expected hours are computed from the same instant.
     */
    private static final long NOW = System.currentTimeMillis() / 1000;
    /**
     * Where the selected point's camera and accuracy circle must sit for the first and second
     * points; assertAt compares them by their text.
     */
    private static final LatLng FIRST = new LatLng(32.0801, 34.7801), SECOND = new LatLng(32.1, 34.8);

    /** Records the refresh the screen schedules instead of running it on the wall clock. */
    private static final class RecordingTimer extends Timer {
        TimerTask mTask;
        long mDelay, mPeriod;

        RecordingTimer() {
            // The daemon timer is cancelled at once so its thread ends; any other schedule
            // overload would throw IllegalStateException on the cancelled timer, while the
            // override never touches that state.
            super(true);
            cancel();
        }

        @Override
        public void schedule(TimerTask task, long delay, long period) {
            // Only the latest scheduled task and its timing are kept.
            mTask = task;
            mDelay = delay;
            mPeriod = period;
        }
    }

    /**
     * JUnit makes a new instance for each test, so each test gets a fresh recorder.
     */
    private final RecordingTimer mTimer = new RecordingTimer();
    private BackendStandIn mBackend;
    private GoogleMap mMap;

    @After
    public void stopBackend() {
        mBackend.stop();
    }

    /** The list, title and black top wait for the map to grow, then the day's points show, the newest selected. */
    @Test
    public void headerMapOpensTheDaysLocationsWithTheNewestSelected() throws Exception {
        LocationHistoryActivity history = open(dashboard(seed()));
        View list = history.findViewById(R.id.location_history_fragment_content);
        View black = history.findViewById(R.id.location_history_top_black_ImageView);
        View title = history.findViewById(history.getResources().getIdentifier("action_bar_title", "id", "android"));
        // Before settling, the list, the black top and the action bar title are fully transparent
        // while the map grows.
        assertEquals(0, list.getAlpha(), 0);
        assertEquals(0, black.getAlpha(), 0);
        assertEquals(0, title.getAlpha(), 0);
        settle();
        // Each alpha lies between 0 and 1, so the product is 1 only when all three are fully
        // opaque.
        assertEquals(1, list.getAlpha() * black.getAlpha() * title.getAlpha(), 0);
        assertEquals("Dana's locations", history.getActionBar().getTitle());

        List<View> points = points(history);
        // Two points, because the 2.5-day-old location falls outside the last 24 hours.
        assertEquals(2, points.size());
        // The newest point comes first and carries Home because it lies inside that saved place;
        // the second has no place name.
        assertPoint(points.get(0), hour(NOW - 600), "Home");
        assertPoint(points.get(1), hour(NOW - 3600), "");
        assertSelected(history, 0, "Herzl 3", FIRST, 20);
        // Takes the last marker in the map's list as the selected point's marker.
        Marker marker = mMap.getMarkers().get(mMap.getMarkers().size() - 1);
        // The title starts with a left-to-right mark, U+200E, before the place name.
        assertEquals("\u200eHome", marker.getTitle());
        assertEquals(hour(NOW - 600), marker.getSnippet());
        assertTrue(marker.isInfoWindowShown());
        assertEquals(16, mMap.getCameraPosition().zoom, 0);
        assertEquals(10, mMap.getCameraPosition().tilt, 0);
    }

    /** On a later visit the cached reply shows while the server has not answered yet. */
    @Test
    public void laterVisitShowsCachedReplyFirst() throws Exception {
        Activity dashboard = dashboard(seed());
        // The first visit fills the cache; the server is then stopped and a plain ServerSocket
        // binds the same loopback port, accepting connections but never answering, so anything
        // shown in the next 1.5 seconds must come from the cache.
        settle(open(dashboard)).onBackPressed();
        mBackend.stop();
        try (ServerSocket silent = new ServerSocket(8321, 50, InetAddress.getLoopbackAddress())) {
            LocationHistoryActivity history = open(dashboard);
            AppDriver.idleFor(1500);
            assertEquals(2, points(history).size());
            assertPoint(points(history).get(0), hour(NOW - 600), "Home");
            assertEquals("Herzl 3", text(history.findViewById(R.id.location_scrolls_address_TextView)));
        }
        // The silent socket is closed by now, so pending requests end and waitForReplies can
        // return.
        AppDriver.waitForReplies();
    }

    /** A bad status brings the error dialog with the status's text. */
    @Test
    public void badStatusShowsErrorDialog() throws Exception {
        JsonObject seed = seed();
        Activity dashboard = dashboard(seed);
        // Removing the first profile, Dana, after her dashboard is open makes the request for her
        // locations fail with a status whose text is expected in the dialog.
        mBackend.stop();
        seed.getAsJsonArray("profiles").remove(0);
        mBackend = AppDriver.backend(seed);
        settle(open(dashboard));
        assertEquals(dashboard.getString(R.string.ErrorCodes_INVALID_PROFILE),
                text(ShadowDialog.getLatestDialog().findViewById(R.id.error_dialog_message)));
    }

    /** No location in the last 24 hours: the gendered "no locations" text, and saving is off. */
    @Test
    public void noLocationsShowsNoLocationsTextAndSavingOff() throws Exception {
        JsonObject seed = seed();
        // An empty locations array leaves nothing in the last 24 hours.
        dana(seed).add("locations", new JsonArray());
        LocationHistoryActivity history = settle(open(dashboard(seed)));
        assertEquals(0, points(history).size());
        // The text uses Her because of the gender in the seed.
        assertEquals("No locations of Dana in the last 24 hours. Her phone may be off.",
                text(history.findViewById(R.id.location_scrolls_address_TextView)));
        assertFalse(history.findViewById(R.id.location_scrolls_save_TextView).isEnabled());
    }

    /** A tap on a point, then on another point's marker, moves everything there, suggestions included. */
    @Test
    public void selectingByStripOrMarkerMovesSelectionAddressCameraCircleAndSuggestions() throws Exception {
        LocationHistoryActivity history = settle(open(dashboard(seed())));
        // The first location's marker is captured before the selection moves, so it can be clicked
        // later.
        Marker first = mMap.getMarkers().get(mMap.getMarkers().size() - 1);
        points(history).get(1).performClick();
        settle();
        assertSelected(history, 1, "Park Rd 2", SECOND, 30);
        assertEquals("City Park", suggestions(history));
        // Opening and closing the suggestion list, then pressing back, leaves the save form so the
        // next step starts from the list.
        AppDriver.tap(history, R.id.save_location_more_options_ImageButton);
        history.onBackPressed();

        // Clicking the first point's marker must select that point just as tapping it on the strip
        // does.
        mMap.clickMarker(first);
        settle();
        assertSelected(history, 0, "Herzl 3", FIRST, 20);
        assertEquals("Home", suggestions(history));
    }

    /** Save a place from a point: its address and name, a typed name, the radius, a suggestion, saved. */
    @Test
    public void savingPlaceSendsItAndListShowsNewName() throws Exception {
        LocationHistoryActivity history = settle(open(dashboard(seed())));
        points(history).get(1).performClick();
        settle();
        AppDriver.tap(history, R.id.location_scrolls_save_TextView);
        settle();
        assertTrue(history.findViewById(R.id.location_history_set_alarm_fragment).isShown());
        assertFalse(history.findViewById(R.id.location_history_fragment).isShown());
        assertEquals("Park Rd 2", text(history.findViewById(R.id.save_location_address_name_TextView)));
        assertEquals("", text(history.findViewById(R.id.save_location_location_name_EditText)));

        AppDriver.type(history, R.id.save_location_location_name_EditText, "Park");
        ((SeekBar) history.findViewById(R.id.save_location_location_borders_SeekBar)).setProgress(250);
        assertEquals("250 m", text(history.findViewById(R.id.save_location_distance_TextView)));
        assertEquals("City Park", suggestions(history));
        ((ListView) history.findViewById(R.id.suggest_name_list_view)).getChildAt(0).performClick();
        settle();
        assertEquals("City Park", text(history.findViewById(R.id.save_location_location_name_EditText)));
        assertFalse(history.findViewById(R.id.suggest_name_layout).isShown());

        AppDriver.tap(history, R.id.save_location_save_changes_TextView);
        settle();
        assertTrue(history.findViewById(R.id.location_history_fragment).isShown());
        assertPoint(points(history).get(1), hour(NOW - 3600), "City Park");
        // Places index 1 is the newly saved place, following the seed's first place. The expected
        // latitude 32.1001 differs from the point's 32.1, so the test pins where the saved place
        // ends up after the suggestion is picked; the tolerance is 1e-9.
        JsonObject place = mBackend.state().getAsJsonArray("accounts").get(0).getAsJsonObject()
                .getAsJsonArray("places").get(1).getAsJsonObject();
        assertEquals("City Park", place.get("name").getAsString());
        assertEquals(250, place.get("radius").getAsInt());
        assertEquals(32.1001, place.get("lat").getAsDouble(), 1e-9);
    }

    /** No suggestions give their toast; abort, back and up leave the form; back on the list closes. */
    @Test
    public void formLeavesByAbortBackOrUpAndBackOnListCloses() throws Exception {
        JsonObject seed = seed();
        // With no suggestions key in the seed, opening the suggestion list gives the
        // no-suggestions toast instead.
        seed.remove("suggestions");
        LocationHistoryActivity history = settle(open(dashboard(seed)));
        points(history).get(1).performClick();
        settle();
        // 0 stands for the back press; android.R.id.home is the menu id of the up button.
        int[] leave = {R.id.save_location_abort_TextView, 0, android.R.id.home};
        for (int way : leave) {
            // The form is opened again on each pass, since each way of leaving closes it.
            AppDriver.tap(history, R.id.location_scrolls_save_plus_TextView);
            settle();
            assertTrue(history.findViewById(R.id.location_history_set_alarm_fragment).isShown());
            if (way == R.id.save_location_abort_TextView) {
                AppDriver.tap(history, R.id.save_location_more_options_ImageButton);
                assertEquals(history.getString(R.string.error_message_no_name_suggestions), ShadowToast.getTextOfLatestToast());
                AppDriver.tap(history, way);
            } else if (way == 0) {
                history.onBackPressed();
            } else {
                shadowOf(history).clickMenuItem(way);
            }
            settle();
            assertTrue(history.findViewById(R.id.location_history_fragment).isShown());
            // None of the three ways finishes the screen; only back pressed on the list does.
            assertFalse(history.isFinishing());
        }
        history.onBackPressed();
        settle();
        assertTrue(history.isFinishing());
    }

    /** A refresh is scheduled every refresh_time_interval minutes, and each one reloads the list. */
    @Test
    public void refreshEveryIntervalReloadsList() throws Exception {
        JsonObject seed = seed();
        Activity dashboard = dashboard(seed);
        LocationHistoryActivity history = settle(open(dashboard));
        // The interval is a string resource in minutes. If it read 5, delay and period would both
        // be 5 * 60 * 1000 = 300000 ms.
        long minutes = Long.parseLong(history.getString(R.string.refresh_time_interval));
        assertEquals(minutes * 60 * 1000, mTimer.mDelay);
        assertEquals(minutes * 60 * 1000, mTimer.mPeriod);

        mBackend.stop();
        JsonObject newest = new JsonObject();
        newest.addProperty("lat", 32.3);
        newest.addProperty("lon", 34.6);
        newest.addProperty("accuracy", 25);
        newest.addProperty("time", NOW - 60);
        newest.addProperty("addr", "New St 1");
        dana(seed).getAsJsonArray("locations").add(newest);
        mBackend = AppDriver.backend(seed);
        // Runs the recorded refresh directly instead of waiting for the interval.
        mTimer.mTask.run();
        settle();
        // The new location, 60 seconds old, is newer than the others, so it becomes the first
        // point and the one selected, with its own address, spot and 25 m circle.
        assertEquals(3, points(history).size());
        assertPoint(points(history).get(0), hour(NOW - 60), "");
        assertSelected(history, 0, "New St 1", new LatLng(32.3, 34.6), 25);
    }

    /** The shared seed with Dana's location times fixed now. */
    private static JsonObject seed() throws Exception {
        JsonObject seed = AppDriver.seed(AppDriver.SEED);
        for (JsonElement location : dana(seed).getAsJsonArray("locations")) {
            JsonObject l = location.getAsJsonObject();
            // Each seed time is an offset in seconds added to NOW, so an offset of -600 lands at
            // NOW - 600, the hour the first point is expected to show.
            l.addProperty("time", NOW + l.get("time").getAsLong());
        }
        return seed;
    }

    private static JsonObject dana(JsonObject seed) {
        // Dana is the first profile in the seed; the other tests' edits to her go through this.
        return seed.getAsJsonArray("profiles").get(0).getAsJsonObject();
    }

    /** Signs in and opens Dana's dashboard. */
    private Activity dashboard(JsonObject seed) throws Exception {
        // Resetting here, and not in a Before method, gives each test a clean AppDriver just
        // before it starts its own server with its own seed.
        AppDriver.reset();
        mBackend = AppDriver.backend(seed);
        return AppDriver.openChild(AppDriver.signIn("parent@example.com", "open sesame/1"), "Dana");
    }

    /** Taps the dashboard's header map and shows the screen it starts, with the refresh timer recorded. */
    private LocationHistoryActivity open(Activity dashboard) throws Exception {
        AppDriver.tap(dashboard, R.id.dashboard_top_map);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(LocationHistoryActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<LocationHistoryActivity> controller =
                Robolectric.buildActivity(LocationHistoryActivity.class, intent);
        // The timer is swapped before setup so the refresh scheduled while the screen starts lands
        // in mTimer; the screen's own timer is cancelled first so its thread ends.
        controller.get().mLocationTimer.cancel();
        controller.get().mLocationTimer = mTimer;
        LocationHistoryActivity history = controller.setup().get();
        ((MapView) history.findViewById(R.id.location_history_MapView)).getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                mMap = map;
            }
        });
        return history;
    }

    /** Waits for the replies, then lets animations end and the one-second tap guard pass. */
    private static <T> T settle(T activity) throws Exception {
        settle();
        return activity;
    }

    private static void settle() throws Exception {
        AppDriver.waitForReplies();
        AppDriver.idleFor(1500);
    }

    /** Taps the window at (x, y) within the view, as a finger would: the window finds what takes the touch. */
    private static void touch(View view, float x, float y) {
        // getLocationInWindow gives the view's top-left in window coordinates; adding x and y and
        // dispatching from the root lets the window's own hit test choose the view, which a direct
        // performClick would skip.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point, 10 ms apart, make one tap.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
    }

    private static List<View> points(Activity history) {
        // The scroll view holds a single container whose children are the point views in display
        // order.
        ViewGroup strip = (ViewGroup) ((ViewGroup) history.findViewById(R.id.location_history_points_scrollView)).getChildAt(0);
        List<View> points = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            points.add(strip.getChildAt(i));
        }
        return points;
    }

    private static void assertPoint(View point, String hour, String name) {
        assertEquals(hour, text(point.findViewById(R.id.location_history_point_hour_TextView)));
        assertEquals(name, text(point.findViewById(R.id.location_history_point_place_TextView)));
    }

    /** The point is the only one highlighted; the address, camera and the one circle are on it. */
    private void assertSelected(Activity history, int index, String address, LatLng at, double accuracy) {
        List<View> points = points(history);
        for (int i = 0; i < points.size(); i++) {
            float alpha = points.get(i).findViewById(R.id.location_history_point_hour_TextView).getAlpha();
            // The selected point's hour is fully opaque and every other point's is at half
            // opacity, within 1e-6.
            assertEquals("point " + i, i == index ? 1 : 0.5, alpha, 1e-6);
        }
        assertEquals(address, text(history.findViewById(R.id.location_scrolls_address_TextView)));
        assertAt(at, mMap.getCameraPosition().target);
        List<Circle> circles = mMap.getCircles();
        // Exactly one circle: the previous selection's circle must be gone once the selection
        // moves.
        assertEquals(1, circles.size());
        assertAt(at, circles.get(0).getCenter());
        assertEquals(accuracy, circles.get(0).getRadius(), 0);
    }

    private static void assertAt(LatLng expected, LatLng actual) {
        // Comparing the printed forms matches the coordinates as LatLng prints them.
        assertEquals(expected.toString(), actual.toString());
    }

    /** Opens the save form's suggestion list and returns its names; the form stays open. */
    private static String suggestions(LocationHistoryActivity history) throws Exception {
        // The form is opened only when it is not already shown, so calling this again keeps one
        // form open.
        if (!history.findViewById(R.id.location_history_set_alarm_fragment).isShown()) {
            AppDriver.tap(history, R.id.location_scrolls_save_plus_TextView);
        }
        AppDriver.tap(history, R.id.save_location_more_options_ImageButton);
        settle();
        ListView list = (ListView) history.findViewById(R.id.suggest_name_list_view);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Names are joined with a comma and a space: one suggestion gives just its name, two
            // give both with a comma and a space between them.
            names.append(i == 0 ? "" : ", ").append(text(list.getChildAt(i)));
        }
        return names.toString();
    }

    private static String hour(long seconds) {
        // Seconds become milliseconds and are formatted as a 24-hour clock, the same way the
        // point's hour is expected to read.
        return TimeUtil.getDateString(seconds * 1000, "HH:mm");
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** Closing the screen stops its refresh timer, which takes no more refreshes. */
    @Test
    public void closingStopsTheRefreshTimer() throws Exception {
        Activity dashboard = dashboard(seed());
        AppDriver.tap(dashboard, R.id.dashboard_top_map);
        // This test opens the screen through AppDriver.next, not open, so the screen keeps its own
        // refresh timer.
        LocationHistoryActivity history = settle((LocationHistoryActivity) AppDriver.next(dashboard));
        AppDriver.controller(history).pause().stop().destroy();
        try {
            // Scheduling on a cancelled Timer throws IllegalStateException, so reaching fail means
            // destroying the screen left its timer running.
            history.mLocationTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 1000);
            fail("the refresh timer still runs");
        } catch (IllegalStateException cancelled) {
        }
    }

    /** On a dense screen with large text, a tap on the middle of a point with a long name selects it. */
    @Test
    @Config(qualifiers = "xxxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tapOnLongNamedPointOfDenseScreenSelectsIt() throws Exception {
        // A 1.3 font scale on an xxxhdpi screen, drawn with native graphics, makes the long place
        // name lay out at real text size, so the tap below lands on the enlarged point.
        RuntimeEnvironment.setFontScale(1.3f);
        JsonObject seed = seed();
        // Renaming the seed's first place gives the first point its long name.
        seed.getAsJsonArray("accounts").get(0).getAsJsonObject().getAsJsonArray("places").get(0).getAsJsonObject()
                .addProperty("name", "Grandma's house by the lake");
        LocationHistoryActivity history = settle(open(dashboard(seed)));
        // The second point is selected first, so selecting the first point afterwards is a visible
        // change.
        points(history).get(1).performClick();
        settle();
        View point = points(history).get(0);
        touch(point, point.getWidth() / 2f, point.getHeight() / 2f);
        settle();
        assertSelected(history, 0, "Herzl 3", FIRST, 20);
    }

    /** A suggestion picked in the save form brings its own address, and the place is saved with it. */
    @Test
    public void pickedSuggestionSavesItsAddress() throws Exception {
        JsonObject seed = seed();
        // The first suggestion gets its own address, which must replace the point's address in the
        // form and in the saved place.
        seed.getAsJsonArray("suggestions").get(0).getAsJsonObject().addProperty("addr", "Park Rd 4");
        LocationHistoryActivity history = settle(open(dashboard(seed)));
        points(history).get(1).performClick();
        settle();
        assertEquals("City Park", suggestions(history));
        ((ListView) history.findViewById(R.id.suggest_name_list_view)).getChildAt(0).performClick();
        settle();
        assertEquals("Park Rd 4", text(history.findViewById(R.id.save_location_address_name_TextView)));
        AppDriver.tap(history, R.id.save_location_save_changes_TextView);
        settle();
        JsonObject place = mBackend.state().getAsJsonArray("accounts").get(0).getAsJsonObject()
                .getAsJsonArray("places").get(1).getAsJsonObject();
        assertEquals("Park Rd 4", place.get("addr").getAsString());
    }

    /** A refresh that finds no location turns saving off: a tap on the plus save control keeps the list. */
    @Test
    public void refreshWithoutLocationsTurnsPlusSaveControlOff() throws Exception {
        JsonObject seed = seed();
        LocationHistoryActivity history = settle(open(dashboard(seed)));
        mBackend.stop();
        // The refresh now returns no locations for the same child.
        dana(seed).add("locations", new JsonArray());
        mBackend = AppDriver.backend(seed);
        mTimer.mTask.run();
        settle();
        // The touch goes through the window rather than performClick, because performClick runs a
        // click listener even on a disabled view, while a dispatched touch respects the control
        // being off.
        touch(history.findViewById(R.id.location_scrolls_save_plus_TextView), 1, 1);
        settle();
        assertTrue(history.findViewById(R.id.location_history_fragment).isShown());
    }
}
