/*
 * Runs the app from its splash screen without the shared sign-in helpers. It checks where the
 * splash sends a fresh install and a signed-in technician, then starts every activity the manifest
 * declares. runSplash advances the main looper by three seconds so the splash's delayed start
 * happens, then reads the activity it started.
 */
package com.meldemex.blueair;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.meldemex.blueair.model.enquiryItem;
import com.meldemex.blueair.util.PrefHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent runSplash() {
        Robolectric.buildActivity(splashActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void freshInstallGoesFromSplashToUserTypeScreen() {
        Intent next = runSplash();
        assertEquals(userTypeSelectActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(userTypeSelectActivity.class, next).setup();
    }

    @Test
    public void signedInTechnicianGoesStraightHome() {
        PrefHelper.setBoolean(PrefHelper.PREF_KEY_IS_LOGGED_IN, true);
        PrefHelper.setString(PrefHelper.PREF_USER_TYPE, "technician");
        PrefHelper.setString(PrefHelper.PREF_KEY_ID, "2");
        // With the technician's lets-start flag false, the splash skips that screen and goes
        // straight home.
        PrefHelper.setBoolean(PrefHelper.PREF_KEY_TECHNICIAN_LETS_START_SCREEN, false);
        Intent next = runSplash();
        assertEquals(technicianHomeActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(technicianHomeActivity.class, next).setup();
    }

    @Test
    public void everyActivityOfTheManifestOpens() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // GET_ACTIVITIES fills the activities array from the app's manifest.
        ActivityInfo[] activities = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo info : activities) {
            // the extras that the callers of the detail screens always give
            Intent intent = new Intent().setClassName(app, info.name)
                    .putExtra("enquiryItem", new enquiryItem()).putExtra("productId", "1");
            // The class name is the assertion message, so a screen that fails to start is named in
            // the failure.
            assertNotNull(info.name, Robolectric.buildActivity(
                    Class.forName(info.name).asSubclass(Activity.class), intent).setup().get());
        }
    }
}
