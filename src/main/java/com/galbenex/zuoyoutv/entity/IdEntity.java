/*
 * Holds one device's identifiers under a name: an int pair with the gamepad suffix and another
 * with the boot suffix, all set together by the constructor. The values are plain ints with
 * setters, so nothing checks their range.
 */
package com.galbenex.zuoyoutv.entity;

public class IdEntity {
    private int vidgamepad;
    private int pidgamepad;
    private int vidboot;
    private int pidboot;
    private String name;

    /**
     * Argument order matters: the gamepad pair comes first, then the boot pair, then the name.
     * Swapping two ints still compiles.
     */
    public IdEntity(int vidgamepad,int pidgamepad,int vidboot,int pidboot,String name){
        this.vidgamepad = vidgamepad;
        this.pidgamepad = pidgamepad;
        this.vidboot =  vidboot;
        this.pidboot = pidboot;
        this.name =     name;
    }

    public int getVidgamepad() {
        return vidgamepad;
    }

    public void setVidgamepad(int vidgamepad) {
        this.vidgamepad = vidgamepad;
    }

    public int getPidgamepad() {
        return pidgamepad;
    }

    public void setPidgamepad(int pidgamepad) {
        this.pidgamepad = pidgamepad;
    }

    public int getVidboot() {
        return vidboot;
    }

    public void setVidboot(int vidboot) {
        this.vidboot = vidboot;
    }

    public int getPidboot() {
        return pidboot;
    }

    public void setPidboot(int pidboot) {
        this.pidboot = pidboot;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
