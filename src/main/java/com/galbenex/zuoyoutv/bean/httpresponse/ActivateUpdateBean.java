/*
 * Describes an available update from the activate response: the current and target versions, where
 * to download the package, its size and md5, a description, and flags for how it is applied. Per
 * its comment, flag picks the path, with 1 for a package already present and 2 for a home-wifi
 * upgrade.
 */
package com.galbenex.zuoyoutv.bean.httpresponse;

/**
 *  update
 */
public class ActivateUpdateBean {
    private int appver;// 手柄版本号
    /**
     * The target version is a String while appver is an int, so comparing the two needs a
     * conversion first.
     */
    private String updateappver;//更新版本号
    private int flag;//更新逻辑 1：更新包已有 2:家庭wifi升级
    private String updateurl;//下载路径
    private int uptime;//升级逗留时间  是则会马上推， 否则会推14天
    private String msg;// 更新描述
    private int size;//文件大小
    /**
     * Expected MD5 of the file at updateurl, kept for checking the download.
     */
    private String md5;//文件md5
    /**
     * force is text rather than a boolean, so callers compare it against the exact strings the
     * server sends.
     */
    private String force;//强制升级

    public void setAppver(int appver) {
        this.appver = appver;
    }

    public void setUpdateappver(String updateappver) {
        this.updateappver = updateappver;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setUpdateurl(String updateurl) {
        this.updateurl = updateurl;
    }

    public void setUptime(int uptime) {
        this.uptime = uptime;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public int getAppver() {
        return appver;
    }

    public String getUpdateappver() {
        return updateappver;
    }

    public int getFlag() {
        return flag;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public int getUptime() {
        return uptime;
    }

    public String getMsg() {
        return msg;
    }

    public int getSize() {
        return size;
    }

    public String getMd5() {
        return md5;
    }

    public String getForce() {
        return force;
    }
}
