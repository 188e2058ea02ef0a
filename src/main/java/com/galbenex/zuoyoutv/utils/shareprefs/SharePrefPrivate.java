package com.galbenex.zuoyoutv.utils.shareprefs;

import android.content.Context;

import com.galbenex.zuoyoutv.ZApplication;

/**
 * A private SharedPreferences file of the app, named by the subclass.
 */
public abstract class SharePrefPrivate {

    public abstract String createName();

    public String getString(String key, String defValue) {
        return ZApplication.getContext().getSharedPreferences(createName(), Context.MODE_PRIVATE)
                .getString(key, defValue);
    }
}
