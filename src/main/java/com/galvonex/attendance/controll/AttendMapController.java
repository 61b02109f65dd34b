package com.galvonex.attendance.controll;

/**
 * The map panel of the attendance home screen: whether it is shown.
 */
public class AttendMapController {
    private boolean panelVisible;

    public void setPanelVisible(boolean panelVisible) {
        this.panelVisible = panelVisible;
    }
}
