/*
 * String resource ids under castkit, each constant holding the R.string id of the same name, so
 * code reads these texts through this class rather than through R.
 */
package castkit;

import com.ten.cyzj.R;

public final class Strings {
    /**
     * The resource compiler assigns these numbers at build time, so don't store them or compare
     * them across builds.
     */
    public static final int cast_disconnect_resume_notify = R.string.cast_disconnect_resume_notify;
    public static final int cast_help = R.string.cast_help;
    public static final int cast_help_answer_1 = R.string.cast_help_answer_1;
    public static final int cast_help_answer_2 = R.string.cast_help_answer_2;
    public static final int cast_help_answer_3 = R.string.cast_help_answer_3;
    public static final int cast_help_answer_4 = R.string.cast_help_answer_4;
    public static final int cast_help_answer_num = R.string.cast_help_answer_num;
    public static final int cast_help_question_1 = R.string.cast_help_question_1;
    public static final int cast_help_question_2 = R.string.cast_help_question_2;
    public static final int cast_help_question_3 = R.string.cast_help_question_3;
    public static final int cast_help_question_4 = R.string.cast_help_question_4;
    /**
     * These are int resource ids, the kind UseHelpItem keeps as its text, not the strings
     * themselves; resolve them through a Context or Resources.
     */
    public static final int cast_help_use_1 = R.string.cast_help_use_1;
    public static final int cast_help_use_2 = R.string.cast_help_use_2;
    public static final int cast_help_use_3 = R.string.cast_help_use_3;
    public static final int cast_help_use_4 = R.string.cast_help_use_4;
    public static final int cast_connected_format_device = R.string.cast_connected_format_device;
    public static final int cast_connected_tip = R.string.cast_connected_tip;
    public static final int cast_connected_tip_known = R.string.cast_connected_tip_known;
}
