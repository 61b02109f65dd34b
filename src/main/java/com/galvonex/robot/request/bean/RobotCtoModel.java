package com.galvonex.robot.request.bean;

/**
 * A group's robot as the device keeps it.
 */
public class RobotCtoModel {
    public String robotName;
    public String robotImg;
    public String robotDesc;
    public int bizType;
    public String createUserId;
    public String fullWebhook;
    public String robotId;
    public String groupId;
    public int softDel;
    public int status;
    public int type;
}
