/*
 * Part of the stand-in controller: a Robolectric shadow of UsbDeviceConnection that hands the
 * app's transfers on a connection to the StubController it was opened for, while the connection
 * holds its claimed interface. Registered in robolectric.properties.
 */
package com.galbenex.zuoyoutv.stubs;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

@Implements(UsbDeviceConnection.class)
public class StubControllerConnection {

    @RealObject
    private UsbDeviceConnection realConnection;
    private boolean claimed;

    @Implementation
    protected boolean claimInterface(UsbInterface intf, boolean force) {
        claimed = controller() != null;
        return claimed;
    }

    @Implementation
    protected boolean releaseInterface(UsbInterface intf) {
        claimed = false;
        return controller() != null;
    }

    @Implementation
    protected int bulkTransfer(UsbEndpoint endpoint, byte[] buffer, int length, int timeout) {
        StubController controller = controller();
        return controller == null || !claimed ? -1 : controller.transfer(endpoint, buffer, length);
    }

    /** The controller behind the device this connection was opened for, while it is plugged. */
    private StubController controller() {
        UsbDevice device = ReflectionHelpers.getField(realConnection, "mDevice");
        return StubController.of(device);
    }
}
