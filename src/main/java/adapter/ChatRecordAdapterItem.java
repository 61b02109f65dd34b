package adapter;

import android.view.View;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.ten.cyzj.R;

/**
 * A row kind of the chat records: a container layout, whose content it puts in once per row
 * (before the row's first bind), the items it accepts, and how it binds one.
 */
public interface ChatRecordAdapterItem<T> extends ItemViewDelegate<T> {

    int getContainerLayout();

    void inflateContainer(ViewHolder holder, View itemView);

    void bindRecord(ViewHolder holder, T item, int position);

    boolean accepts(T item, int position);

    @Override
    default int getItemViewLayoutId() {
        return getContainerLayout();
    }

    @Override
    default boolean isForViewType(T item, int position) {
        return accepts(item, position);
    }

    @Override
    default void convert(ViewHolder holder, T item, int position) {
        if (holder.itemView.getTag(R.id.im_merge_item_container_vs) == null) {
            inflateContainer(holder, holder.itemView);
            holder.itemView.setTag(R.id.im_merge_item_container_vs, Boolean.TRUE);
        }
        bindRecord(holder, item, position);
    }
}
