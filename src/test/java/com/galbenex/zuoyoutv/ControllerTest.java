/*
 * Robolectric tests of how MainActivity handles a USB controller, driven through StubController.
 * They cover plug and unplug, USB permission, a reply that must be read again, the server's
 * firmware check and flashing through UpdateActivity. Most tests start the app, wait for
 * activation, plug the controller in, then wait until the update button shows a named drawable in
 * the expected enabled state. The flashing test compares the controller's flash and its records of
 * erases and writes with the store's firmware image.
 */
package com.galbenex.zuoyoutv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galbenex.zuoyoutv.config.ApiConfig;
import com.galbenex.zuoyoutv.entity.IdEntity;
import com.galbenex.zuoyoutv.stubs.StubController;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ControllerTest extends AppHost {

    /**
     * A controller that reports firmware version 2 and chip name TCA, so a check against the
     * store's TCA.bin finds a newer version.
     */
    private final StubController controller = new StubController(new IdEntity(0x20BC, 0x503B, 0x0581, 0x011C, "TCA"), 2);
    private ImageButton button;

    @After
    public void unplug() {
        // Unplugs after each test, failed ones included.
        controller.unplug();
    }

    /** MainActivity started and activated, so that it watches USB. */
    private void startApp() throws InterruptedException {
        button = open(MainActivity.class, null).findViewById(R.id.update_button);
        // The controller is plugged in only after this, once the app watches USB.
        runUntil("activated", () -> MainActivity.dfuUpdateManager != null);
    }

    private void runUntilButton(String state, boolean enabled) throws InterruptedException {
        runUntil("button " + state, () -> drawable(button).equals(state) && button.isEnabled() == enabled);
    }

    @Test
    public void plugAndUnplugAreReportedAndNewerFirmwareEnablesTheButton() throws Exception {
        startApp();
        runUntilButton("no_controller", false);
        controller.plug(true);
        runUntilButton("update_need", true);
        assertTrue(logged("version:[固件版本=2]"));
        settle();
        controller.unplug();
        runUntilButton("no_controller", false);
    }

    /** Lets the poll after a version read report the controller again, with its name and version. */
    private void settle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        runUntilButton("update_need", true);
    }

    @Test
    public void withoutPermissionTheAppAsksAndGoesOnOnceAllowed() throws Exception {
        startApp();
        controller.plug(false);
        runUntilButton("update_button", false);
        // At least three polls are awaited, so the check below that the button never showed
        // update_need covers several polls.
        runUntil("polled on", () -> ShadowLog.getLogsForTag("\"TOM-LOG-TV").stream()
                .filter(log -> log.msg.contains("runTask:")).count() >= 3);
        assertFalse(drawable(button).equals("update_need"));
        // The permission receiver is registered exactly once across those polls, so the app asks
        // only once.
        assertEquals("asked once", 1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction("com.android.example.USB_PERMISSION")).count());
        controller.allow();
        runUntilButton("update_need", true);
    }

    @Test
    public void aVersionReplyThatIsNotOneIsReadAgain() throws Exception {
        startApp();
        // The pressed report, starting 01 80, comes before the version reply; the log line
        // asserted below shows it was read before the version was read again.
        controller.press((byte) 0x01, (byte) 0x80);
        controller.plug(true);
        runUntil("version read again", () -> logged("version:[固件版本=2]"));
        assertTrue(logged("readFromUsb:[01 80 00"));
        ShadowLog.clear();
        // Six more seconds with the log cleared show no further USB reads once the version is
        // known.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse("no retry once read", logged("readFromUsb:["));
    }

    @Test
    public void theFirmwareCheckShowsTheServersMsgOrTheNetworkError() throws Exception {
        startApp();
        // The server never issued this device id, so handleupgrade answers code 0 with the msg
        // that the app toasts.
        ApiConfig.DEVICE_ID = "never-activated";
        controller.plug(true);
        runUntil("server msg", () -> "device not activated".equals(ShadowToast.getTextOfLatestToast()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // With the server closed, the next firmware check fails at the network.
        server.close();
        ShadowToast.reset();
        // Unplugging and plugging in again starts a new firmware check.
        controller.unplug();
        runUntilButton("no_controller", false);
        controller.plug(true);
        runUntil("network error", () -> button.getContext().getString(R.string.http_net_err)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theUpdateButtonFlashesTheStoresFirmware() throws Exception {
        startApp();
        controller.plug(true);
        runUntilButton("update_need", true);
        button.performClick();
        Intent intent = nextStarted();
        assertEquals(UpdateActivity.class.getName(), intent.getComponent().getClassName());
        UpdateActivity update = open(UpdateActivity.class, intent);
        runUntil("update ok", () -> update.findViewById(R.id.controller_update_ok).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, update.findViewById(R.id.controller_update_progress).getVisibility());

        // The image from 0x1600 on stands in the flash; pages were erased from the image size, and
        // reports went up to the last byte that is not 0xFF, leaving out those that are all 0xFF,
        // the one at 0x1600 last.
        byte[] image = Files.readAllBytes(new File("stubs/store/firmware/TCA.bin").toPath());
        // The search starts two bytes before the end of the image, so the last two bytes never
        // count as the end.
        int end = image.length - 2;
        while (image[end] == (byte) 0xFF) {
            end--;
        }
        assertArrayEquals(Arrays.copyOfRange(image, 0x1600, image.length),
                Arrays.copyOfRange(controller.flash, 0x1600, image.length));
        // Five 0x200-byte pages from 0x1600 up to 0x1E00, so the image size lies above 0x1E00 and
        // at most 0x2000.
        assertEquals(Arrays.asList(0x1600, 0x1800, 0x1A00, 0x1C00, 0x1E00), controller.erases);
        List<Integer> writes = new ArrayList<>();
        // The expected list assumes that 0x1700 is the only all-0xFF report between 0x1620 and
        // end.
        for (int addr = 0x1620; addr <= end; addr += 32) {
            if (addr != 0x1700) {
                writes.add(addr);
            }
        }
        writes.add(0x1600);
        assertEquals(writes, controller.writes);

        runUntilButton("update_button", false);
        // Version 3 is what the flashed image carries, and the controller has left boot mode.
        assertEquals(3, controller.version());
        assertFalse(controller.inBootMode());
    }

    @Test
    public void aFailedFirmwareDownloadShowsTheNetworkErrorOnTheUpdateScreen() throws Exception {
        startApp();
        controller.plug(true);
        runUntilButton("update_need", true);
        // The server is closed only after the button is enabled, so only the firmware download
        // fails.
        server.close();
        button.performClick();
        UpdateActivity update = open(UpdateActivity.class, nextStarted());
        runUntil("download failed", () -> update.findViewById(R.id.controller_update_progress).getVisibility() == View.GONE);
        // On the update screen the error replaces the progress text rather than showing as a
        // toast.
        assertEquals(update.getString(R.string.http_net_err),
                ((TextView) update.findViewById(R.id.controller_updateing)).getText().toString());
    }
}
