/*
 * Base for the Robolectric tests that use the app's network. Before each test it clears the
 * DfuUpdateManager singleton and the stored device id, starts a StubApiServer on stubs/store and
 * points ApiConfig.apiUrl at it; after each test it stops the server. Its helpers open activities,
 * run the main looper until a condition holds, and read logs, drawable names and started intents.
 */
package com.galbenex.zuoyoutv;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.galbenex.zuoyoutv.config.ApiConfig;
import com.galbenex.zuoyoutv.stubs.StubApiServer;
import com.galbenex.zuoyoutv.utils.DfuUpdateManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Plays the Android host's part for the tests: the stub server up, statics fresh, the looper run. */
public abstract class AppHost {

    protected StubApiServer server;

    @Before
    public void startServer() throws Exception {
        // Statics outlive a single test in the same JVM, so a manager left over from an earlier
        // test would hide whether this test's activation created one.
        ReflectionHelpers.setStaticField(DfuUpdateManager.class, "dfuUpdateManager", null);
        ApiConfig.DEVICE_ID = "";
        server = new StubApiServer(new File("stubs/store"));
        ApiConfig.apiUrl = server.apiUrl();
    }

    @After
    public void stopServer() {
        server.close();
    }

    /** Runs the main looper, 100 ms of app time a step, while other threads work, until done. */
    protected static void runUntil(String what, BooleanSupplier done) throws InterruptedException {
        // At most 300 steps, 30 s of looper time; the 10 ms sleep lets OkHttp and server threads
        // run between steps.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Checked once more after the loop, so a timeout fails with the description given.
        assertTrue(what, done.getAsBoolean());
    }

    /** Whether the app has logged a line containing text. */
    protected static boolean logged(String text) {
        // The tag includes a leading double quote.
        return ShadowLog.getLogsForTag("\"TOM-LOG-TV").stream().anyMatch(log -> log.msg.contains(text));
    }

    protected static <T extends Activity> T open(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected static String drawable(ImageView view) {
        // Gives the resource name of the view's drawable, e.g. "no_controller", so tests can
        // compare it as text.
        return RuntimeEnvironment.getApplication().getResources()
                .getResourceEntryName(shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
