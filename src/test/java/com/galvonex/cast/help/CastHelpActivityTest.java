/*
 * Walks the cast help flow. The question list holds nine entries, and tapping one starts the
 * answer screen. The answer's single clickable span starts a dial intent for its phone number.
 */
package com.galvonex.cast.help;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CastHelpActivityTest {

    @Test
    public void aQuestionOpensItsAnswerWhoseNumberDials() {
        CastHelpActivity help = Robolectric.buildActivity(CastHelpActivity.class).setup().get();
        RecyclerView list = help.findViewById(R.id.cast_act_help_rv);
        // A RecyclerView creates its child views only during layout, so it is measured and laid
        // out at a tall size before children are looked up by index.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals(9, list.getAdapter().getItemCount());
        // The fourth laid-out child is expected to open the answer for question_1.
        list.getChildAt(3).performClick();

        Intent open = shadowOf(help).getNextStartedActivity();
        // The captured intent is replayed into the answer screen, so it opens just as the help
        // screen asked.
        CastHelpAnswerActivity answer = Robolectric.buildActivity(CastHelpAnswerActivity.class, open).setup().get();
        assertEquals(help.getString(R.string.cast_help_question_1),
                ((TextView) answer.findViewById(R.id.cast_act_help_answer_tv_q)).getText().toString());
        TextView text = answer.findViewById(R.id.cast_act_help_answer_tv_a);
        ClickableSpan[] number = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, number.length);
        number[0].onClick(text);
        Intent dial = shadowOf(answer).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
    }
}
