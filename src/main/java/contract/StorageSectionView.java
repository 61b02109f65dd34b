package contract;

import com.galvonex.filemanager.bean.YzjStorageData;

import java.util.List;

/**
 * The downloaded-files screen: shows the list, takes the select-all and delete commands, closes.
 */
public interface StorageSectionView {
    void onStorageListLoaded(List<YzjStorageData> list);

    void onSelectAll();

    void onDelete();

    void onClose();
}
