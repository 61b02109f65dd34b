package com.melvenix.android.dao;

import com.galvonex.robot.request.bean.RobotTemplate;

/**
 * The rules of the robots a user makes: a robot made in the group (create) may have all of its
 * avatar, name and description set; others keep theirs.
 */
public class RobotTemplateDao {

    public static RobotTemplate getTemplate(boolean create) {
        return new RobotTemplate(create, create, create);
    }
}
