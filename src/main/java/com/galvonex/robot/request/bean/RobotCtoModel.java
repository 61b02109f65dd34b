package com.galvonex.robot.request.bean;

import java.io.Serializable;

/**
 * A group's robot: its id, and 1 in softDel once it was removed.
 */
public class RobotCtoModel implements Serializable {
    public String robotId;
    public int softDel;
}
