/*
 * Receives broadcasts, logs each action through LogUtils, and compares it with the USB state
 * action string. A matching intent takes no further step here.
 */
package com.galbenex.zuoyoutv.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galbenex.zuoyoutv.utils.LogUtils;

public class USBBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.i(intent.getAction());
        if (intent.getAction().equals("android.hardware.usb.action.USB_STATE")){

        }

    }
}
