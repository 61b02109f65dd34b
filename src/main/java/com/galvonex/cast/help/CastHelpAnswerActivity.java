/*
 * Shows the answer to one help question. The question arrives as a serializable extra under
 * "KEY_QUESTION". The answer text is styled so the number string inside it is colored and can be
 * tapped to dial.
 */
package com.galvonex.cast.help;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import castkit.Colors;
import castkit.Ids;
import castkit.Layouts;
import castkit.Strings;

import com.melvenix.android.ui.SwipeBackActivity;
import com.galvonex.cast.help.bean.QuestionHelpItem;

import phoneutil.PhoneUtils;

import spanclick.SpanClickListener;

import span.SpanBuilder;

public class CastHelpAnswerActivity extends SwipeBackActivity {

    /**
     * QuestionHelpItem is passed through putExtra as a Serializable, so the item's fields must
     * survive serialization.
     */
    public static void start(Context src, QuestionHelpItem item) {
        Intent intent = new Intent(src, CastHelpAnswerActivity.class);
        intent.putExtra("KEY_QUESTION", item);
        src.startActivity(intent);
    }

    @Override
    protected void setupTitleBar() {
        super.setupTitleBar();
        titleBar.setTopTitle(Strings.cast_help);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Layouts.cast_act_help_answer);
        initTitleBar(this);
        // The extra is required: without it, item is null and the next line fails.
        QuestionHelpItem item = (QuestionHelpItem) getIntent().getSerializableExtra("KEY_QUESTION");
        TextView tvQuestion = findViewById(Ids.cast_act_help_answer_tv_q);
        tvQuestion.setText(item.getQuestion());
        TextView tvAnswer = findViewById(Ids.cast_act_help_answer_tv_a);
        // clickText and colorText both target the text of cast_help_answer_num, so the tappable
        // span and the colored span cover the same substring.
        SpanBuilder
                .of(tvAnswer, getString(item.getAnswer()))
                .clickText(new SpanClickListener() {
                    @Override
                    public void onClick(View view, String uri) {
                        // The uri argument is ignored; every tap dials the same fixed number.
                        PhoneUtils.dial(CastHelpAnswerActivity.this, "4001234567");
                    }
                }, false, getString(Strings.cast_help_answer_num))
                .colorText(Colors.cast_4598f0, getString(Strings.cast_help_answer_num))
                .apply();
    }
}
