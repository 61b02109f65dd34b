package contract;

import com.galvonex.common.ui.adapter.recyclerview.base.ViewHolder;
import com.galvonex.filemanager.bean.YzjStorageData;

/**
 * What the downloaded-files rows tell their adapter.
 */
public interface FSAdapterView {
    void onItemClick(ViewHolder holder, YzjStorageData item);

    int getDataCount();
}
