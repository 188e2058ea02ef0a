/*
 * Stand-in for a USB game controller, a device that Robolectric can't have. It appears in the
 * UsbManager as a real UsbDevice (interface 0: endpoint 0 IN, endpoint 1 OUT) and gets the app's
 * transfers through StubControllerConnection. In gamepad mode it answers the version command with
 * 02 1C and its version in byte 13, and restarts in boot mode on the BOOTRESET command. In boot
 * mode it takes the 64-byte reports into its own flash: it decrypts bytes 1..63 with
 * Constants.szCryptTab, checks the checksum in byte 7, erases 512-byte pages (0x8A), writes data
 * (0x79) and, on the upgrade report (0xA4), comes back in gamepad mode. Each good report gets an
 * 8-byte reply, a bad one none. Its version is the flash byte at
 * StubApiServer.FIRMWARE_VERSION_OFFSET (0x1610), where the store's firmware files carry theirs.
 */
package com.galbenex.zuoyoutv.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;

import com.galbenex.zuoyoutv.config.Constants;
import com.galbenex.zuoyoutv.entity.IdEntity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowUsbManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubController {

    private static final Map<String, StubController> BY_DEVICE = new HashMap<>();

    public final byte[] flash = new byte[32768];
    /** The start address of each page erase and of each data write, in the order they came. */
    public final List<Integer> erases = new ArrayList<>();
    public final List<Integer> writes = new ArrayList<>();

    private final IdEntity ids;
    private final Deque<byte[]> replies = new ArrayDeque<>();
    private UsbDevice device;
    private boolean allowed;
    private int plugs;

    /** A controller with the given gamepad-mode and boot-mode ids and firmware version. */
    public StubController(IdEntity ids, int version) {
        this.ids = ids;
        Arrays.fill(flash, (byte) 0xFF);
        flash[StubApiServer.FIRMWARE_VERSION_OFFSET] = (byte) version;
    }

    /** Plugs it in, in gamepad mode; allowed tells whether the app already has USB permission. */
    public void plug(boolean allowed) {
        this.allowed = allowed;
        attach(ids.getVidgamepad(), ids.getPidgamepad());
    }

    public synchronized void unplug() {
        detach();
        replies.clear();
    }

    private void detach() {
        if (device != null) {
            usbManager().removeUsbDevice(device);
            BY_DEVICE.remove(device.getDeviceName());
            device = null;
        }
    }

    /** What the system does when the user allows the app's USB permission request. */
    public void allow() {
        allowed = true;
        usbManager().addOrUpdateUsbDevice(device, true);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.android.example.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, device)
                .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
    }

    public int version() {
        return flash[StubApiServer.FIRMWARE_VERSION_OFFSET] & 0xFF;
    }

    public boolean inBootMode() {
        return device != null && device.getProductId() == ids.getPidboot() && device.getVendorId() == ids.getVidboot();
    }

    /** An input report, as a gamepad sends when a button moves; it is read before any reply. */
    public synchronized void press(byte... report) {
        replies.addFirst(Arrays.copyOf(report, 64));
    }

    static StubController of(UsbDevice device) {
        return BY_DEVICE.get(device.getDeviceName());
    }

    private synchronized void attach(int vid, int pid) {
        detach();
        UsbInterface intf = new UsbInterface(0, 0, "hid", UsbConstants.USB_CLASS_HID, 0, 0);
        intf.setEndpoints(new Parcelable[]{
                new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1),
                new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_INT, 64, 1)});
        UsbConfiguration config = new UsbConfiguration(1, "config", 0x80, 50);
        config.setInterfaces(new Parcelable[]{intf});
        device = new UsbDevice.Builder("/dev/bus/usb/001/" + (++plugs), vid, pid, 0, 0, 0, "stub",
                "controller", "1.0", new UsbConfiguration[]{config}, "stub-" + plugs,
                false, false, false, false, false).build(new IUsbSerialReader.Default());
        BY_DEVICE.put(device.getDeviceName(), this);
        usbManager().addOrUpdateUsbDevice(device, allowed);
    }

    /** A bulk transfer of the app on a connection to this controller. */
    synchronized int transfer(UsbEndpoint endpoint, byte[] buffer, int length) {
        if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
            byte[] reply = replies.poll();
            if (reply == null) {
                return -1;
            }
            int n = Math.min(length, reply.length);
            System.arraycopy(reply, 0, buffer, 0, n);
            return n;
        }
        byte[] out = Arrays.copyOf(buffer, length);
        if (inBootMode()) {
            report(out);
        } else if (startsWith(out, 0x02, 0x10) && length >= 7 && new String(out, 3, 4).equals("REVE")) {
            byte[] reply = new byte[64];
            reply[0] = 0x02;
            reply[1] = 0x1C;
            reply[13] = (byte) version();
            replies.add(reply);
        } else if (startsWith(out, 0x02, 0x20, 0x0b) && new String(out, 3, length - 3).equals("BOOTRESET")) {
            restart(ids.getVidboot(), ids.getPidboot());
        }
        return length;
    }

    private void report(byte[] rpt) {
        if (rpt.length != 64 || rpt[0] != 0x03) {
            return;
        }
        for (int i = 1; i < 64; i++) {
            rpt[i] = Constants.szCryptTab[rpt[i] & 0xFF];
        }
        int sum = 0;
        for (int i = 0; i < 64; i++) {
            sum += i == 7 ? 0 : rpt[i] & 0xFF;
        }
        if ((byte) sum != rpt[7]) {
            return;
        }
        int addr = (rpt[4] & 0xFF) << 8 | rpt[5] & 0xFF;
        int cmd = rpt[3] & 0xFF;
        if (cmd == 0x8A) {
            erases.add(addr);
            Arrays.fill(flash, addr, Math.min(addr + 512, flash.length), (byte) 0xFF);
        } else if (cmd == 0x79) {
            writes.add(addr);
            System.arraycopy(rpt, 8, flash, addr, rpt[6]);
        }
        replies.add(new byte[]{0x03, (byte) cmd, 0, 0, 0, 0, 0, 0});
        if (cmd == 0xA4) {
            restart(ids.getVidgamepad(), ids.getPidgamepad());
        }
    }

    /** It leaves and comes back with the given ids; the system sees that on its main thread. */
    private void restart(int vid, int pid) {
        new Handler(Looper.getMainLooper()).post(() -> attach(vid, pid));
    }

    private static boolean startsWith(byte[] data, int... prefix) {
        for (int i = 0; i < prefix.length; i++) {
            if (i >= data.length || data[i] != (byte) prefix[i]) {
                return false;
            }
        }
        return true;
    }

    private static ShadowUsbManager usbManager() {
        return shadowOf((UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE));
    }
}
