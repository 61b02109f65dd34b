/*
 * Binds a FileItem of item type 101 to the picker's shared row layout: its name, its size as short
 * text, and a check or uncheck image that follows its checked flag. A click passes the holder, the
 * item and the picker config to the FEAdapterView, which decides what the tap does.
 */
package delegate;

import android.app.Activity;
import android.text.format.Formatter;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileItem;

import contract.FEAdapterView;
import res.DrawableRes2;
import res.IdRes;
import res.LayoutRes2;

/**
 * A file row of the file picker: name, size and check mark; a tap goes to the adapter.
 */
public class FileItemDelegate implements ItemViewDelegate<FileItem> {
    private final Activity context;
    private final FEAdapterView adapterView;
    private final FEConfig options;

    public FileItemDelegate(Activity context, FEAdapterView adapterView, FEConfig options) {
        this.context = context;
        this.adapterView = adapterView;
        this.options = options;
    }

    @Override
    public int getItemViewLayoutId() {
        return LayoutRes2.item_file_explorer;
    }

    @Override
    public boolean isForViewType(FileItem item, int position) {
        // FolderItemDelegate takes type 100 on the same layout, so each item matches one delegate.
        return item.getItemType() == 101;
    }

    @Override
    public void convert(ViewHolder holder, FileItem item, int position) {
        holder.setText(IdRes.tvName, item.getFileInfo().getName());
        holder.setText(IdRes.tvInfo, Formatter.formatShortFileSize(context, item.getFileInfo().getSize()));
        // Rows are recycled and the folder delegate hides ivCheck on this layout, so each bind
        // must show it again.
        holder.setVisible(IdRes.ivCheck, true);
        holder.setImageResource(IdRes.ivCheck, item.isChecked() ? DrawableRes2.common_select_check : DrawableRes2.common_select_uncheck);
        holder.itemView.setOnClickListener(v -> adapterView.onItemClick(holder, item, options));
    }
}
