/*
 * Two string resource ids from R, kept as constants here.
 */
package config;

import com.ten.cyzj.R;

public final class StringIds {
    public static final int not_support_temporary = R.string.not_support_temporary;
    public static final int method_request = R.string.method_request;
}
