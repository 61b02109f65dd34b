package yzj.multitype;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for MultiType's ItemViewBinder under the app build's name: b makes the holder of one
 * item class's rows, a binds an item to it.
 */
public abstract class a_2<T, VH extends RecyclerView.ViewHolder> {

    @NonNull
    protected abstract VH b(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent);

    protected abstract void a(@NonNull VH holder, @NonNull T item);
}
