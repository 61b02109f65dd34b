/*
 * Fixed integer resource identifiers, exposed as compile-time constants for lookup elsewhere.
 */
package app.res;

public final class ResourceIds {

    public static final int common_loading_more = 2131755011;

    public static final int notification_call = 2131755012;
}
