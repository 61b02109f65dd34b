/*
 * One string resource id copied from R under the same name.
 */
package res;

import com.ten.cyzj.R;

public class ResString {
    public static final int portal_console_switch_pw = R.string.portal_console_switch_pw;
}
