package com.ixrania.surfie;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.aldelor.ixrania.R;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixrania.surfie.activities.FamilyOverviewActivity;
import com.ixrania.surfie.comm.Communicator;
import com.ixrania.surfie.db.ChildDataDbHelper;
import com.ixrania.surfie.db.NotificationDbHelper;
import com.ixrania.surfie.gcm.GcmIntentService;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import server.BackendStandIn;

/**
 * Drives the app as a user would, for the tests: the backend stand-in, the launcher, the activities each
 * screen starts, and waiting for the replies.
 */
public final class AppDriver {

    /** The seed the tests share (src/test/resources). */
    public static final String SEED = "src/test/resources/backend-seed.json";

    private AppDriver() {
    }

    /** Starts the backend stand-in on the port the app's URL setting names, with the given seed file. */
    public static BackendStandIn backend(String seed) throws Exception {
        return BackendStandIn.start(8321, new File(seed));
    }

    /** Launches the app from its launcher icon and follows the activities it opens; returns the last one. */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return follow(start(launch));
    }

    /** Follows the chain of activities started from the given one; returns the last one. */
    public static Activity follow(Activity activity) throws Exception {
        Activity next;
        while ((next = next(activity)) != null) {
            activity = next;
        }
        return activity;
    }

    /** Creates and shows the activity that the given one started last, or returns null if it started none. */
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        return start(intent);
    }

    /** Creates, starts and resumes the activity the explicit intent names. */
    public static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Runs the main looper until the condition holds (replies arrive on it), failing after ten seconds. */
    public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("Timed out waiting for " + what);
    }

    /** Types into the text field and taps the view, as the user does. */
    public static void type(Activity activity, int fieldId, String text) {
        ((EditText) activity.findViewById(fieldId)).setText(text);
    }

    /** Taps the view with the given id. */
    public static void tap(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        assertNotNull("no view " + activity.getResources().getResourceEntryName(viewId), view);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs in from the launcher through the welcome and sign-in screens and returns the family overview
     * that opens, once it has settled (its list loaded from the server and stored).
     */
    public static FamilyOverviewActivity signIn(String account, String password) throws Exception {
        Activity welcome = launch();
        tap(welcome, R.id.welcome_sign_in_Button);
        final Activity signIn = next(welcome);
        type(signIn, R.id.sign_in_username_EditText, account);
        tap(signIn, R.id.sign_in_sign_inTextView);
        waitUntil("the password stage", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return signIn.findViewById(R.id.sign_in_password_EditText).getVisibility() == View.VISIBLE;
            }
        });
        type(signIn, R.id.sign_in_password_EditText, password);
        tap(signIn, R.id.sign_in_sign_inTextView);
        waitUntil("the family overview", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return signIn.isFinishing();
            }
        });
        FamilyOverviewActivity overview = (FamilyOverviewActivity) follow(signIn);
        settle();
        return overview;
    }

    /**
     * Answers the intent the activity started last for a result (a picker, a chooser) as the app that took it
     * would, and returns that intent.
     */
    public static Intent answer(Activity activity, int resultCode, Intent data) {
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("nothing was started for a result", request);
        shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        shadowOf(Looper.getMainLooper()).idle();
        return request.intent;
    }

    /** Hands the result of a finished activity back to the one that started it for a result, as the system does. */
    public static void returnResult(Activity started, Activity caller) {
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(),
                shadowOf(started).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Writes a small PNG picture into the app's files dir, for a picker to return. */
    public static File picture(Activity activity) throws Exception {
        File file = new File(activity.getFilesDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * Picks the file in the gallery the activity opened, then crops it as a crop app does: the picture goes to
     * the output file the crop request names.
     */
    public static void pickPicture(Activity activity, File picture) throws Exception {
        answer(activity, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Uri output = shadowOf(activity).peekNextStartedActivityForResult().intent.getParcelableExtra("output");
        Files.copy(picture.toPath(), new File(output.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        answer(activity, Activity.RESULT_OK, new Intent());
    }

    /**
     * Presses back as Android does for an activity that does not override it: the fragment back stack steps
     * back first (Robolectric's Activity.onBackPressed only finishes the activity).
     */
    public static void back(Activity activity) {
        if (!activity.getFragmentManager().popBackStackImmediate()) {
            activity.onBackPressed();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The lifecycle controller of an activity the driver started, to pause, resume or close (destroy) it as the
     * system does; a finished activity stays alive under Robolectric, its receivers registered, until closed.
     */
    public static ActivityController<?> controller(Activity activity) {
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    /**
     * Waits until the family overview shows the card of the named child or device, and returns it (tap it to
     * open that profile).
     */
    public static View card(final Activity overview, final String name) throws Exception {
        final View[] card = new View[1];
        waitUntil("the card of " + name, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ViewGroup list = (ViewGroup) overview.findViewById(R.id.family_overview_ListView);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View child = list.getChildAt(i);
                    if (name.contentEquals(((TextView) child.findViewById(R.id.family_overview_card_name)).getText())) {
                        card[0] = child;
                    }
                }
                return card[0] != null;
            }
        });
        return card[0];
    }

    /**
     * Delivers a push message as GCM does: broadcast to the app's GCM receiver, whose service then handles it
     * (its request's reply arrives later on the main looper).
     */
    public static void push(String message) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("message", message));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildIntentService(GcmIntentService.class, shadowOf(app).getNextStartedService()).create()
                .handleIntent();
    }

    /**
     * Empties the app's two databases and forgets the requests earlier tests left unanswered (their replies went
     * to a main looper reset since). The helpers and the request queue are singletons that outlive a test in
     * Robolectric's shared class loader (a helper must not be dropped: its finalizer closes the shared handle), so
     * a test that calls this first (e.g. in {@code @Before}) starts with nothing stored and nothing pending.
     */
    public static void reset() {
        Application app = RuntimeEnvironment.getApplication();
        ChildDataDbHelper.getInstance(app).getDatabase().delete("child_data", null, null);
        NotificationDbHelper.getInstance(app).getDatabase().delete("notifications", null, null);
        Set<?> requests = ReflectionHelpers.getField(Communicator.getInstance(app).getRequestQueue(), "mCurrentRequests");
        synchronized (requests) {
            requests.clear();
        }
    }

    /** Reads a seed file, for a test to change before it starts the stand-in with it. */
    public static JsonObject seed(String file) throws Exception {
        try (Reader in = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    /** Starts the backend stand-in with the given seed (the seed file's format). */
    public static BackendStandIn backend(JsonObject seed) throws Exception {
        return BackendStandIn.start(8321, new ByteArrayInputStream(seed.toString().getBytes("UTF-8")));
    }

    /** Lets the given time pass on the main looper: animations run and delayed posts come due. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until every request the app queued has been answered and delivered. */
    public static void waitForReplies() throws Exception {
        RequestQueue queue = Communicator.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        Field field = RequestQueue.class.getDeclaredField("mCurrentRequests");
        field.setAccessible(true);
        final Set<?> requests = (Set<?>) field.get(queue);
        waitUntil("the replies", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                synchronized (requests) {
                    return requests.isEmpty();
                }
            }
        });
    }

    /** Taps the family overview's card of the named child, once listed, and returns the dashboard it opens. */
    public static Activity openChild(FamilyOverviewActivity overview, String name) throws Exception {
        card(overview, name).performClick();
        return next(overview);
    }

    /** The message of the error dialog showing last (DialogCreator's), or null if none shows. */
    public static String dialogText() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.TextView message = dialog == null || !dialog.isShowing() ? null
                : (android.widget.TextView) dialog.findViewById(R.id.error_dialog_message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Ends the app as the system does when it kills the process: no screen stays to receive broadcasts. The
     * stored preferences, databases and the backend's state remain.
     */
    public static void kill() {
        shadowOf(RuntimeEnvironment.getApplication()).clearRegisteredReceivers();
    }

    /** The texts of the shown text views under the view, depth first. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        if (root.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (root instanceof TextView) {
            texts.add(((TextView) root).getText().toString());
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return texts;
    }

    /** The first view under the root, depth first, that shows exactly the text; null if none. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Runs the main looper until the app is at rest: no request in flight, no background task (AsyncTask)
     * queued or running, nothing due on the main looper.
     */
    public static void settle() throws Exception {
        RequestQueue queue = Communicator.getInstance(RuntimeEnvironment.getApplication()).getRequestQueue();
        Field current = RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        final Set<?> requests = (Set<?>) current.get(queue);
        final Executor tasks = AsyncTask.SERIAL_EXECUTOR;
        final Field active = tasks.getClass().getDeclaredField("mActive");
        final Field queued = tasks.getClass().getDeclaredField("mTasks");
        active.setAccessible(true);
        queued.setAccessible(true);
        waitUntil("the app to settle", () -> {
            synchronized (tasks) {
                if (active.get(tasks) != null || !((Collection<?>) queued.get(tasks)).isEmpty()) {
                    return false;
                }
            }
            synchronized (requests) {
                return requests.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            }
        });
    }
}
