/*
 * String resource ids; notification_call gets its value in the static block.
 */
package app.res2;

public final class StringResources {
    public static final int common_loading_more = 2131755011;
    public static final int notification_call;

    static {
        notification_call = 2131755012;
    }
}
