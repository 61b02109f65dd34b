/*
 * Binds each stored-file entry to the shared picker row: its display name, its byte size in short
 * form through Formatter, and a check image that follows the entry's isCheck flag. A tap hands the
 * holder and the entry to the FSAdapterView.
 */
package delegate;

import android.app.Activity;
import android.text.format.Formatter;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.bean.YzjStorageData;

import contract.FSAdapterView;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes2;

/**
 * A downloaded file's row: the name it is saved under, its size and check mark; a tap checks it.
 */
public class StorageItemDelegate implements ItemViewDelegate<YzjStorageData> {
    private final Activity context;
    private final FSAdapterView adapterView;

    public StorageItemDelegate(Activity context, FSAdapterView adapterView) {
        this.context = context;
        this.adapterView = adapterView;
    }

    @Override
    public int getItemViewLayoutId() {
        return LayoutRes2.item_file_explorer;
    }

    @Override
    public boolean isForViewType(YzjStorageData item, int position) {
        // Accepts every entry, so this is the only delegate such a list needs.
        return true;
    }

    @Override
    public void convert(ViewHolder holder, YzjStorageData item, int position) {
        holder.setText(IdRes.tvName, item.displayName);
        holder.setText(IdRes.tvInfo, Formatter.formatShortFileSize(context, item.fileSize));
        holder.setImageResource(IdRes.ivCheck, item.isCheck ? DrawableRes2.common_select_check : DrawableRes2.common_select_uncheck);
        // The listener is set again on each bind, so a recycled row reports the item it now shows.
        holder.itemView.setOnClickListener(v -> adapterView.onItemClick(holder, item));
    }
}
