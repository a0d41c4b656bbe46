package com.meldemex.blueair;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meldemex.blueair.backend.Backend;
import com.meldemex.blueair.util.PrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the stand-in backend, as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    @Before
    public void startBackend() {
        Backend.start();
    }

    @After
    public void stopBackend() {
        Backend.stop();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that the app started last, checking that it is the one expected. */
    protected static <T extends Activity> T openNext(Class<T> screen) {
        Intent next = awaitNextScreen();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return open(screen, next);
    }

    /** Waits for the app (server calls on background threads included) to start another screen. */
    protected static Intent awaitNextScreen() {
        final Intent[] next = new Intent[1];
        await("a screen to start", () -> {
            next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next[0] != null && next[0].getComponent() != null;
        });
        return next[0];
    }

    /** Checks that the app started no screen (a permission request is none). */
    protected static void assertNoScreenStarted() {
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNull("started " + next, next.getComponent());
        }
    }

    /** Waits for a toast (server calls on background threads included) and returns its text. */
    protected static String awaitToast() {
        await("a toast", () -> ShadowToast.getLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits up to ten seconds for the app's server calls to bring about the condition. */
    protected static void await(String what, BooleanSupplier done) {
        for (int i = 0; i < 200; i++) {
            idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static void click(Activity screen, int id) {
        ShadowToast.reset();
        screen.findViewById(id).performClick();
        idle();
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Signs in as the user of that type ("admin", "customer", "technician") and id, as OTPNewActivity keeps it. */
    protected static void signInAs(String userType, String id) {
        PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, true);
        PrefHelper.setString(PrefHelper.PREF_USER_TYPE, userType);
        PrefHelper.setString(PrefHelper.PREF_KEY_ID, id);
    }

    /** Waits for the screen's server call, whose progress dialog is the latest one shown. */
    protected static void awaitLoaded() {
        await("the server call", () -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** The text of a TextView of a screen or of a row. */
    protected static String text(Object screenOrView, int id) {
        View view = screenOrView instanceof Activity ? ((Activity) screenOrView).findViewById(id)
                : ((View) screenOrView).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** A row of the list as laid out on a tall screen. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
