/*
 * Reads facts about the device and the app, each through its own static call, from the package
 * manager, Build, the display metrics, secure settings, the Wi-Fi connection and the default
 * locale.
 */
package com.galbenex.zuoyoutv.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * Facts about this device and app, as the activate token carries them.
 */
public class MobileUtils {

    public static int getVersionCode(Context context) {
        try {
            // Returns 0 when the package manager does not know the app's own package name.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getLocalIpAddress(Context context) {
        int ip = wifi(context).getConnectionInfo().getIpAddress();
        // getIpAddress holds the first octet in its lowest byte, so the octets are taken from low
        // to high, e.g. 0x0100A8C0 gives 192.168.0.1.
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }

    public static int getDisplayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDisplayHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getLocalMacAddress(Context context) {
        return wifi(context).getConnectionInfo().getMacAddress();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    private static WifiManager wifi(Context context) {
        // Goes through the application context, so the WifiManager is not tied to whatever context
        // the caller passed.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }
}
