/*
 * The start: runs the app in Robolectric, its Android host here, the way the host would start it.
 * It starts the stub TV API server on its store and points ApiConfig.apiUrl at it, plugs in the
 * stand-in controller (gamepad mode, firmware 2, older than the store's), launches the manifest's
 * launcher activity, runs the main looper for 12 s of app time while the network answers, opens
 * the screens the app started, and prints the app's log, the screen that shows and the update
 * button's state. Not a test: the
 * README's start command runs it with `mvn test -Dtest=AppStart`.
 */
package com.galbenex.zuoyoutv.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageButton;

import com.galbenex.zuoyoutv.R;
import com.galbenex.zuoyoutv.config.ApiConfig;
import com.galbenex.zuoyoutv.entity.IdEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        try (StubApiServer server = new StubApiServer(new File("stubs/store"))) {
            ApiConfig.apiUrl = server.apiUrl();
            new StubController(new IdEntity(0x20BC, 0x503B, 0x0581, 0x011C, "TCA"), 2).plug(true);

            Activity activity = open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
            for (int i = 0; i < 120; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(25);
            }

            ImageButton button = activity.findViewById(R.id.update_button);
            String screens = activity.getClass().getSimpleName();
            // The host opens each screen the app started, on top of the last.
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                screens = open(next).getClass().getSimpleName() + " over " + screens;
            }
            System.out.println("Screen: " + screens);
            System.out.println("Update button: "
                    + app.getResources().getResourceEntryName(shadowOf(button.getDrawable()).getCreatedFromResId())
                    + (button.isEnabled() ? ", enabled" : ", disabled"));
        }
    }

    /** Creates, starts and resumes the activity that the intent names, as the host does. */
    private static Activity open(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> activity = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(activity, intent).setup().get();
    }
}
