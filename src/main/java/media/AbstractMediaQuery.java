package media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * A MediaStore query: a subclass names the table, columns, filter and order, and turns each row
 * into an item (null skips the row).
 */
public abstract class AbstractMediaQuery<T> {

    protected abstract String limitClause(int limit, int offset);

    protected abstract String[] projection();

    protected abstract Uri contentUri();

    protected abstract String[] selectionArgs();

    protected abstract T toVideoFile(Cursor cursor);

    protected abstract String sortOrder();

    protected abstract String selection();

    /**
     * The rows of the page that starts at offset, at most limit of them.
     */
    public List<T> query(Context context, int limit, int offset) {
        List<T> items = new ArrayList<>();
        Cursor cursor = context.getContentResolver().query(contentUri(), projection(), selection(),
                selectionArgs(), sortOrder() + limitClause(limit, offset));
        if (cursor == null) {
            return items;
        }
        try {
            while (cursor.moveToNext()) {
                T item = toVideoFile(cursor);
                if (item != null) {
                    items.add(item);
                }
            }
        } finally {
            cursor.close();
        }
        return items;
    }
}
