/*
 * A tap reports the row's holder, its item and the picker's options, and a deselection also
 * reports the target path; the implementer also gives its row count.
 */
package contract;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileItem;

/**
 * What the file picker's rows tell their adapter.
 */
public interface FEAdapterView {
    void onItemClick(ViewHolder holder, FileItem item, FEConfig options);

    void onItemDeselect(FileItem item, String targetPath, FEConfig options);

    int getDataCount();
}
