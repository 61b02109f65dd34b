package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import yzj.multitype.ItemViewBinder;

/** The row binder of one item class in a multi-type list: makes its holder and binds an item to it. */
public abstract class BaseItemDelegate<T, VH extends RecyclerView.ViewHolder> extends ItemViewBinder<T, VH> {

    public abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    public abstract void bind(@NonNull VH holder, @NonNull T item);

    @Override
    protected void onBindViewHolder(@NonNull VH holder, @NonNull T item) {
        bind(holder, item);
    }
}
