package com.galvonex.attendance.controll;

/**
 * The host's AttendController, registered by the Application and used by the attendance pages.
 */
public class AttendControllerFactory {

    private static AttendController controller;

    public static void register(AttendController attendController) {
        controller = attendController;
    }

    public static AttendController getController() {
        return controller;
    }
}
