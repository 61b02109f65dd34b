package com.galvonex.robot.request.bean;

/**
 * The server's answer to a new robot: its id, its maker and the address that posts as it.
 */
public class RobotCreateCtoModel {
    private String robotId;
    private String createUserId;
    private String fullWebhook;

    public String getRobotId() {
        return robotId;
    }

    public String getCreateUserId() {
        return createUserId;
    }

    public String getFullWebhook() {
        return fullWebhook;
    }
}
