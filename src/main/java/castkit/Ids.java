/*
 * Gathers view ids under castkit, each constant holding the generated R.id of the same name, so
 * code can reach these ids through this class instead of through R.
 */
package castkit;

import com.ten.cyzj.R;

public final class Ids {
    public static final int cast_act_help_answer_tv_a = R.id.cast_act_help_answer_tv_a;
    public static final int cast_act_help_answer_tv_q = R.id.cast_act_help_answer_tv_q;
    public static final int cast_act_help_rv = R.id.cast_act_help_rv;
    public static final int cast_item_help_question_cli = R.id.cast_item_help_question_cli;
    public static final int cast_item_help_use_iv = R.id.cast_item_help_use_iv;
    public static final int cast_item_help_use_tv = R.id.cast_item_help_use_tv;
    public static final int cast_act_connected_close = R.id.cast_act_connected_close;
    public static final int cast_act_connected_device = R.id.cast_act_connected_device;
}
