/*
 * Robolectric tests that each screen opens in its first state and closes from its button, and that
 * a USB state broadcast reaches the receiver declared in the manifest. The class extends AppHost,
 * so each test gets the stub server and freshly reset statics.
 */
package com.galbenex.zuoyoutv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest extends AppHost {

    @Test
    public void mainActivityOpensWithItsUpdateButton() {
        MainActivity main = open(MainActivity.class, null);
        ImageButton button = main.findViewById(R.id.update_button);
        // With no controller attached, the button shows the no_controller drawable.
        assertEquals("no_controller", drawable(button));
    }

    @Test
    public void updateActivityShowsProgressAndBackClosesIt() {
        // Opened without an intent, the screen still shows progress and keeps the ok view hidden.
        UpdateActivity update = open(UpdateActivity.class, null);
        assertEquals(View.VISIBLE, update.findViewById(R.id.controller_update_progress).getVisibility());
        assertTrue(update.findViewById(R.id.controller_update_ok).getVisibility() != View.VISIBLE);
        update.findViewById(R.id.back_image).performClick();
        assertTrue(update.isFinishing());
    }

    @Test
    public void appUpdateActivityShowsTheMsgAndFinishClosesIt() {
        // The bean has no updateurl; only its msg is expected on screen.
        AppUpdateActivity appUpdate = open(AppUpdateActivity.class, new Intent()
                .putExtra("updateBean", "{\"appver\":2,\"msg\":\"Faster pairing\"}"));
        assertEquals("Faster pairing", ((TextView) appUpdate.findViewById(R.id.update_msg)).getText().toString());
        appUpdate.findViewById(R.id.finish).performClick();
        assertTrue(appUpdate.isFinishing());
    }

    @Test
    public void tvActivityOpensUnderAppCompat() {
        AppCompatActivity tv = open(TVActivity.class, null);
        assertTrue(tv.findViewById(android.R.id.content) != null);
        // A support action bar that is not null shows the activity runs under an AppCompat theme
        // with an action bar.
        assertTrue(tv.getSupportActionBar() != null);
    }

    @Test
    public void usbStateBroadcastReachesTheManifestReceiver() throws InterruptedException {
        // Sent to the application with no receiver registered by the test, so only the receiver
        // declared in the manifest can log it; runUntil idles the looper until it is delivered.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("android.hardware.usb.action.USB_STATE"));
        runUntil("receiver logged the action", () -> logged("onReceive:[android.hardware.usb.action.USB_STATE]"));
    }
}
