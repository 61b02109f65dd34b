/*
 * Finds the views of the act_jobtitle_selection layout once, right after inflating it. It keeps
 * them in final fields so callers reach them without searching the tree again.
 */
package com.galvonex.biz.contact.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.galvonex.contact.view.ContactSelectedBottomView;
import com.ten.cyzj.R;

/** View binding of layout act_jobtitle_selection: the list (b), the search box (c), the selection bar (d) and the empty view (f). */
public final class ActJobtitleSelectionBinding implements ViewBinding {
    private final View root;
    public final RecyclerView b;
    public final View c;
    public final ContactSelectedBottomView d;
    public final ViewBinding f;

    private ActJobtitleSelectionBinding(View root) {
        this.root = root;
        b = root.findViewById(R.id.jobtitle_list);
        c = root.findViewById(R.id.jobtitle_search);
        d = root.findViewById(R.id.jobtitle_bottom);
        View empty = root.findViewById(R.id.jobtitle_empty);
        // The empty view is wrapped in a lambda so it can be passed on as a ViewBinding whose
        // getRoot returns that view. The lambda captures the local found once here.
        f = () -> empty;
    }

    public static ActJobtitleSelectionBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and attachToRoot false, so the caller must attach getRoot
        // itself, for example as an activity's content view.
        return new ActJobtitleSelectionBinding(inflater.inflate(R.layout.act_jobtitle_selection, null, false));
    }

    @Override
    public View getRoot() {
        return root;
    }
}
