package adapter;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

/**
 * Shows one kind of row of a list: which items it takes, its layout, and how an item fills the row.
 */
public interface ItemBinder<T> {

    boolean matches(T item, int position);

    int layoutRes();

    void bind(ViewHolder holder, T item, int position);
}
