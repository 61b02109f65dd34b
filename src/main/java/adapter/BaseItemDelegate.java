package adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import yzj.multitype.a_2;

/** The row binder of one item class in a multi-type list: makes its holder and binds an item to it. */
public abstract class BaseItemDelegate<T, VH extends RecyclerView.ViewHolder> extends a_2<T, VH> {

    public abstract VH onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    public abstract void bind(@NonNull VH holder, @NonNull T item);

    @NonNull
    @Override
    protected VH b(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return onCreateViewHolder(inflater, parent);
    }

    @Override
    protected void a(@NonNull VH holder, @NonNull T item) {
        bind(holder, item);
    }
}
