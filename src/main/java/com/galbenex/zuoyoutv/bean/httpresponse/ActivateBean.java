/*
 * Top-level body of the activate response, decoded by Gson: "ad", "update" and "deviceid" are
 * mapped through @SerializedName, while appver keeps its own field name. A missing object leaves
 * its getter returning null, so callers check before reading nested fields.
 */
package com.galbenex.zuoyoutv.bean.httpresponse;

import com.google.gson.annotations.SerializedName;

/**
 * activate
 */
public class ActivateBean {
    @SerializedName("ad")
    private ActivateAdBean activateAdBean;
    private int appver;//版本号
    @SerializedName("update")
    private ActivateUpdateBean activateUpdateBean;
    /**
     * The JSON key is all lowercase, and the annotation keeps the Java field camel-cased.
     */
    @SerializedName("deviceid")
    private String deviceId;

    public int getAppver() {
        return appver;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public ActivateUpdateBean getActivateUpdateBean() {
        return activateUpdateBean;
    }

    public ActivateAdBean getActivateAdBean() {
        return activateAdBean;
    }

    public void setAppver(int appver) {
        this.appver = appver;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setActivateUpdateBean(ActivateUpdateBean activateUpdateBean) {
        this.activateUpdateBean = activateUpdateBean;
    }

    public void setActivateAdBean(ActivateAdBean activateAdBean) {
        this.activateAdBean = activateAdBean;
    }
}
