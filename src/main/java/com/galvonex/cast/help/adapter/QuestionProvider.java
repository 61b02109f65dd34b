/*
 * View binder for help question rows. It inflates a CommonListItem row and sets the question as
 * its title. Tapping the row opens CastHelpAnswerActivity for that question, started from the held
 * activity.
 */
package com.galvonex.cast.help.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import castkit.Ids;
import castkit.Layouts;

import com.galvonex.cast.help.CastHelpAnswerActivity;
import com.galvonex.cast.help.bean.QuestionHelpItem;
import com.galvonex.ui.common.CommonListItem;

import yzj.multitype.ItemViewBinder;

class QuestionProvider extends ItemViewBinder<QuestionHelpItem, QuestionProvider.ViewHolder> {

    /**
     * Used only as the context to start the answer screen from, which avoids needing a new-task
     * flag.
     */
    private Activity activity;

    QuestionProvider(Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    protected ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup viewGroup) {
        return new ViewHolder(inflater.inflate(Layouts.cast_item_help_question, viewGroup, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull ViewHolder holder, @NonNull final QuestionHelpItem item) {
        holder.questionItem.getSingleHolder().setTitle(item.getQuestion());
        // The listener is replaced on every bind, so a recycled holder always opens the item it
        // currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CastHelpAnswerActivity.start(activity, item);
            }
        });
    }

    /**
     * The CommonListItem lookup happens once per holder, not on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        CommonListItem questionItem;

        public ViewHolder(View itemView) {
            super(itemView);
            questionItem = itemView.findViewById(Ids.cast_item_help_question_cli);
        }
    }
}
