/*
 * Wraps the controller upgrade response, whose rows object carries the normal and USB upgrade
 * data.
 */
package com.galbenex.zuoyoutv.bean.httpresponse;

public class ControllerUpgradeBean {
    private ControllerUpgradeRowBean rows;

    public void setRows(ControllerUpgradeRowBean row) {
        this.rows = row;
    }

    public ControllerUpgradeRowBean getRows() {
        return rows;
    }
}
