/*
 * Layout resource ids under castkit, six in all, each constant holding the R.layout id of the same
 * name, for code that inflates these layouts through this class.
 */
package castkit;

import com.ten.cyzj.R;

public final class Layouts {
    public static final int cast_act_help = R.layout.cast_act_help;
    public static final int cast_act_help_answer = R.layout.cast_act_help_answer;
    public static final int cast_item_help_question = R.layout.cast_item_help_question;
    public static final int cast_item_help_title = R.layout.cast_item_help_title;
    public static final int cast_item_help_use = R.layout.cast_item_help_use;
    public static final int cast_act_connected = R.layout.cast_act_connected;
}
