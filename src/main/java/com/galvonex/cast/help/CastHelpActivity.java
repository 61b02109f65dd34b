/*
 * Help screen for casting, shown as one RecyclerView list. onCreate builds a fixed mixed list:
 * four question items, then a title item, then four usage steps with images. CastHelpAdapter picks
 * a view binder for each item type. A divider decoration draws separators only for the leading
 * question rows.
 */
package com.galvonex.cast.help;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import castkit.Colors;
import castkit.Ids;
import castkit.Images;
import castkit.Layouts;
import castkit.ParamOperationBase;
import castkit.Strings;

import casthelp.TitleHelpItem;
import casthelp.UseHelpItem;

import com.melvenix.android.ui.SwipeBackActivity;
import com.yqritc.recyclerviewflexibledivider.FlexibleDividerDecoration;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.galvonex.cast.help.adapter.CastHelpAdapter;
import com.galvonex.cast.help.bean.QuestionHelpItem;

import java.util.ArrayList;
import java.util.List;

public class CastHelpActivity extends SwipeBackActivity {

    public static void start(Context src) {
        Intent intent = new Intent(src, CastHelpActivity.class);
        // A non-Activity context has no task to start into, so Android requires the new-task flag
        // in that case.
        if (!(src instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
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
        setContentView(Layouts.cast_act_help);
        initTitleBar(this);

        // Order matters: positions 0 to 3 must be the questions, because the divider rule below
        // hides dividers from position 4 onward. Adding or removing a question means changing that
        // threshold.
        List<Object> list = new ArrayList<>();
        list.add(new QuestionHelpItem(Strings.cast_help_question_2, Strings.cast_help_answer_2));
        list.add(new QuestionHelpItem(Strings.cast_help_question_3, Strings.cast_help_answer_3));
        list.add(new QuestionHelpItem(Strings.cast_help_question_4, Strings.cast_help_answer_4));
        list.add(new QuestionHelpItem(Strings.cast_help_question_1, Strings.cast_help_answer_1));
        list.add(new TitleHelpItem());
        list.add(new UseHelpItem(Images.cast_help_01, Strings.cast_help_use_1));
        list.add(new UseHelpItem(Images.cast_help_02, Strings.cast_help_use_2));
        list.add(new UseHelpItem(Images.cast_help_03, Strings.cast_help_use_3));
        list.add(new UseHelpItem(Images.cast_help_04, Strings.cast_help_use_4));
        CastHelpAdapter adapter = new CastHelpAdapter(list, this);

        RecyclerView rv = findViewById(Ids.cast_act_help_rv);
        // The margin resources set the divider's left and right insets. Size and color come from
        // shared dimension and color resources.
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(this)
                .marginResId(ParamOperationBase.v10_spacing_dz4, ParamOperationBase.cast_dp_0)
                .colorResId(Colors.cast_eeeff5)
                .sizeResId(ParamOperationBase.common_dp_divider)
                .visibilityProvider(new FlexibleDividerDecoration.VisibilityProvider() {
                    @Override
                    public boolean shouldHideDivider(int position, RecyclerView parent) {
                        // Dividers are drawn only between the question items
                        return position >= 4;
                    }
                })
                .build());
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(adapter);
    }
}
