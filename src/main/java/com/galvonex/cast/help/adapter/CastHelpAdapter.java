/*
 * Multi-type adapter for the help list. Each item class is registered with its own view binder.
 * Only the question binder gets the activity, which it uses to open the answer screen.
 */
package com.galvonex.cast.help.adapter;

import android.app.Activity;

import androidx.annotation.NonNull;

import casthelp.TitleHelpItem;
import casthelp.UseHelpItem;

import com.galvonex.cast.help.bean.QuestionHelpItem;

import java.util.List;

import yzj.multitype.MultiTypeAdapter;

public class CastHelpAdapter extends MultiTypeAdapter {
    public CastHelpAdapter(@NonNull List<Object> items, Activity activity) {
        super(items);
        register(QuestionHelpItem.class, new QuestionProvider(activity));
        register(TitleHelpItem.class, new TitleProvider());
        register(UseHelpItem.class, new UseProvider());
    }
}
