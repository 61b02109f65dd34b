/*
 * Supplies AbstractMediaQuery with the pieces of a MediaStore video query: the columns, content
 * URI, filter, sort order and paging clause. toVideoFile turns each cursor row into a VideoFile.
 * setRange stores the offset and limit that selectionArgs reads when it is called, so only a range
 * set before that call takes effect.
 */
package media;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.VideoFile;

public class VideoMediaQuery extends AbstractMediaQuery<BMediaFile> {

    /**
     * The defaults of 0 and Integer.MAX_VALUE apply until setRange is called.
     */
    private int offset = 0;
    private int limit = Integer.MAX_VALUE;

    @Override
    protected String limitClause(int limit, int offset) {
        // For limit 20 and offset 40 this yields " limit 20 offset 40", and the leading space lets
        // it be appended directly to other SQL text.
        return " limit " + limit + " offset " + offset;
    }

    @Override
    protected String[] projection() {
        return new String[]{
                MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.BUCKET_ID,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
                "datetaken",
                MediaStore.Video.Media.DATE_MODIFIED};
    }

    @Override
    protected Uri contentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    protected String[] selectionArgs() {
        // Fills the two ? placeholders of selection() in order, with offset in the first and limit
        // in the second.
        return new String[]{String.valueOf(offset), String.valueOf(limit)};
    }

    @Override
    protected BMediaFile toVideoFile(Cursor cursor) {
        // Columns are looked up by name, so each column read here must also be listed in
        // projection(), including the literal "datetaken".
        final long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        final String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        final String mime = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE));
        final String buckerId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID));
        final String buckerName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME));

        final long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        final long taken = cursor.getLong(cursor.getColumnIndex("datetaken"));
        final long modify = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_MODIFIED));
        final long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.SIZE));
        // A row whose path fails ParamOperationBase.isValidFile yields null instead of a
        // VideoFile.
        boolean isValid = ParamOperationBase.isValidFile(imgPath);
        if (isValid) {
            final VideoFile videoFile = new VideoFile();
            videoFile.setPath(imgPath);
            videoFile.setMime(mime);
            videoFile.setFolderId(buckerId);
            videoFile.setFolderName(buckerName);
            videoFile.setDuration(duration);
            videoFile.setDateToken(taken);
            videoFile.setDataModify(modify);
            videoFile.setLocalId(id);
            // The MediaStore row id serves as both the local id and the thumbnail id.
            videoFile.setVideoThumbId(id);
            videoFile.setSize(size);
            return videoFile;
        }
        return null;
    }

    public void setRange(int offset, int limit) {
        this.offset = offset;
        this.limit = limit;
    }

    @Override
    protected String sortOrder() {
        return MediaStore.Video.Media.DATE_MODIFIED + " desc";
    }

    @Override
    protected String selection() {
        // Rows of zero size are excluded, and the duration must lie strictly between the two bound
        // arguments.
        return MediaStore.Video.Media.SIZE + " > 0" + " AND " + MediaStore.Video.Media.DURATION + " > ? AND " + MediaStore.Video.Media.DURATION + " < ?";
    }
}
