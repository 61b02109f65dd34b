package constants;

import config.Constants;

/**
 * Group ids: an external group's id ends like an external person's.
 */
public class GroupConstants {
    public static final String GROUP_ID_SUFFIX = Constants.OUTER_ENDING;
}
