package adapter;

import android.view.View;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;

/**
 * One kind of row of a multi-type list: the container layout it inflates, what it puts inside
 * when the row is made, how it binds an item, and which items it takes.
 */
public interface ChatRecordAdapterItem<T> {

    int getContainerLayout();

    void inflateContainer(ViewHolder holder, View itemView);

    void bindRecord(ViewHolder holder, T item, int position);

    boolean accepts(T item, int position);
}
