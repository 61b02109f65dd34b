/*
 * Two string ids copied from R under their own names. A class named MeetingStringRes also exists
 * in package res, so an import must name the package.
 */
package resources;

import com.ten.cyzj.R;

public final class MeetingStringRes {
    public static final int contact_xtuserinfo_bottom_video_call = R.string.contact_xtuserinfo_bottom_video_call;
    public static final int contact_xtuserinfo_bottom_voice_call = R.string.contact_xtuserinfo_bottom_voice_call;
}
