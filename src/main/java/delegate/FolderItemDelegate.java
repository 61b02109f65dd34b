package delegate;

import android.app.Activity;

import com.galvonex.common.ui.adapter.recyclerview.base.ItemViewDelegate;
import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileItem;

import common.ResourceUtils;
import contract.FEAdapterView;
import res.IdRes;
import res.LayoutRes2;
import res.StringRes2;

/**
 * A folder row of the file picker: name and how many items it holds; a tap is the adapter's item
 * click, which opens it.
 */
public class FolderItemDelegate implements ItemViewDelegate<FileItem> {

    public FolderItemDelegate(Activity context, FEAdapterView adapterView, FEConfig options) {
    }

    @Override
    public int getItemViewLayoutId() {
        return LayoutRes2.item_file_explorer;
    }

    @Override
    public boolean isForViewType(FileItem item, int position) {
        return item.getItemType() == 100;
    }

    @Override
    public void convert(ViewHolder holder, FileItem item, int position) {
        holder.setText(IdRes.tvName, item.getFileInfo().getName());
        holder.setText(IdRes.tvInfo, ResourceUtils.getString(StringRes2.fe_folder_count, item.getFileInfo().getChildCount()));
        holder.setVisible(IdRes.ivCheck, false);
    }
}
