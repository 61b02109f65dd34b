/*
 * Holds three fixed flags that say which parts of a robot (avatar, name, description) may be
 * edited. They are set once at construction.
 */
package com.galvonex.robot.request.bean;

/**
 * Which of a robot's avatar, name and description its user may change.
 */
public class RobotTemplate {
    private final boolean headModifiable;
    private final boolean nameModifiable;
    private final boolean descModifiable;

    /**
     * The arguments go in the order avatar, name, description. Swapping them silently changes
     * which editor is allowed.
     */
    public RobotTemplate(boolean headModifiable, boolean nameModifiable, boolean descModifiable) {
        this.headModifiable = headModifiable;
        this.nameModifiable = nameModifiable;
        this.descModifiable = descModifiable;
    }

    public boolean isRobotHeadModifiable() {
        return headModifiable;
    }

    public boolean isRobotNameModifiable() {
        return nameModifiable;
    }

    public boolean isRobotDescModifiable() {
        return descModifiable;
    }
}
