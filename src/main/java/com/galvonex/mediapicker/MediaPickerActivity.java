/*
 * Lists device media from MediaStore as plain file names in a ListView and hands the chosen ones
 * back through setResult. onCreate reads the intent extras, runs the picture query, the video
 * query or both, and sets the list up either for tap-to-pick or for ticking plus a done button.
 * Both paths end in finishWith, which builds the result intent. The files list and the ListView
 * share one index, so position i names files.get(i). PictureQuery fills in the picture side by
 * overriding the hooks of AbstractMediaQuery.
 */
package com.galvonex.mediapicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.mediapicker.bean.PictureFile;
import com.galvonex.utils.StoragePaths;
import com.ten.cyzj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import common.ToastUtils;
import media.AbstractMediaQuery;
import media.ParamOperationBase;
import media.VideoMediaQuery;

/**
 * The media picker: the device's pictures and/or videos from MediaStore, newest first. In single
 * mode a tap picks; else up to the maximum are ticked and "done" hands them back. With compression
 * asked for and the originals not chosen, pictures come back as compressed copies.
 */
public class MediaPickerActivity extends Activity {
    public static final String MAX_COUNT = "maxCount";
    public static final String SINGLE_MODE = "singleMode";
    /**
     * MODE 0 gives pictures only, 2 gives videos only, and any other value gives both, per the two
     * checks in onCreate.
     */
    public static final String MODE = "mode";
    public static final String NEED_COMPRESS = "needCompress";
    public static final String SHOW_ORIGIN = "showOrigin";
    public static final String ALLOW_EDIT = "allowEdit";

    private final List<BMediaFile> files = new ArrayList<>();
    private ListView listView;
    private CheckBox originBox;
    private Button doneButton;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_picker_act);
        // Defaults to 9 when the caller sets no maxCount. A value of 0 or less makes onToggle undo
        // every tick.
        maxCount = getIntent().getIntExtra(MAX_COUNT, 9);
        boolean singleMode = getIntent().getBooleanExtra(SINGLE_MODE, false);
        int mode = getIntent().getIntExtra(MODE, 0);
        if (mode != 2) {
            // For PictureQuery these become " limit 2147483647 offset 0", so every matching row is
            // read, synchronously inside onCreate.
            files.addAll(new PictureQuery().query(this, Integer.MAX_VALUE, 0));
        }
        // Videos are appended after all pictures, so in mixed mode the list is not one date order:
        // pictures come first in their own order.
        if (mode != 0) {
            files.addAll(new VideoMediaQuery().query(this, Integer.MAX_VALUE, 0));
        }
        List<String> names = new ArrayList<>();
        for (BMediaFile file : files) {
            // Only the file name is shown, so two files with the same name in different folders
            // look alike in the list.
            names.add(new File(file.getPath()).getName());
        }
        listView = findViewById(R.id.media_list);
        listView.setEmptyView(findViewById(R.id.media_empty));
        // In single mode no row stays checked, so checkedFiles and the hidden done button play no
        // part there.
        listView.setChoiceMode(singleMode ? ListView.CHOICE_MODE_NONE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, singleMode ? android.R.layout.simple_list_item_1
                : android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener(singleMode ? this::onSinglePick : this::onToggle);
        originBox = findViewById(R.id.media_origin);
        originBox.setVisibility(getIntent().getBooleanExtra(SHOW_ORIGIN, false) ? View.VISIBLE : View.GONE);
        doneButton = findViewById(R.id.media_done);
        doneButton.setVisibility(singleMode ? View.GONE : View.VISIBLE);
        doneButton.setOnClickListener(v -> finishWith(checkedFiles()));
        // Called once here so the button starts at zero of the maximum, disabled, before any tick.
        updateDone();
    }

    private void onSinglePick(AdapterView<?> parent, View view, int position, long id) {
        List<BMediaFile> picked = new ArrayList<>();
        picked.add(files.get(position));
        finishWith(picked);
    }

    private void onToggle(AdapterView<?> parent, View view, int position, long id) {
        // The ListView has already toggled the row when this runs, so a tick that takes the count
        // over the maximum is undone at once. With maxCount 9, the tenth tick is reversed and the
        // toast shown.
        if (listView.isItemChecked(position) && listView.getCheckedItemCount() > maxCount) {
            listView.setItemChecked(position, false);
            ToastUtils.show(this, getString(R.string.media_picker_max, maxCount));
        }
        updateDone();
    }

    private void updateDone() {
        int count = listView.getCheckedItemCount();
        doneButton.setText(getString(R.string.media_picker_done, count, maxCount));
        // Done stays disabled until at least one row is ticked, so finishWith never gets an empty
        // list from it.
        doneButton.setEnabled(count > 0);
    }

    private ArrayList<BMediaFile> checkedFiles() {
        ArrayList<BMediaFile> picked = new ArrayList<>();
        // Walks positions in list order, so the result follows display order, not the order of
        // ticking.
        for (int i = 0; i < files.size(); i++) {
            if (listView.isItemChecked(i)) {
                picked.add(files.get(i));
            }
        }
        return picked;
    }

    private void finishWith(List<BMediaFile> picked) {
        // The original box counts only while shown, so with SHOW_ORIGIN false the box never stops
        // compression.
        boolean origin = originBox.getVisibility() == View.VISIBLE && originBox.isChecked();
        ArrayList<BMediaFile> result = new ArrayList<>();
        for (BMediaFile file : picked) {
            // Videos are never compressed. Pictures are compressed only when NEED_COMPRESS is true
            // and originals were not chosen, and compress returns the picked file on any failure.
            result.add(!origin && getIntent().getBooleanExtra(NEED_COMPRESS, false) && file instanceof PictureFile
                    ? compress(file) : file);
        }
        // The list and its beans are Serializable, which lets the result go into the intent as a
        // Serializable extra.
        Intent data = new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", result).putExtra("EXTRA_OPEN_ORIGIN", origin);
        if (result.size() == 1) {
            // A single pick is also the data uri, which a crop takes as its source.
            data.setData(Uri.fromFile(new File(result.get(0).getPath())));
        }
        setResult(RESULT_OK, data);
        finish();
    }

    /** A JPEG copy at quality 80 in the app's temp folder; the original when it can't be read. */
    private BMediaFile compress(BMediaFile file) {
        // Loads the full-size bitmap into memory. decodeFile returns null for a file it can't
        // decode or a missing path.
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        if (bitmap == null) {
            return file;
        }
        File dir = new File(StoragePaths.getRootPath(), "temp");
        // The mkdirs result is ignored; if the folder can't be made, the FileOutputStream below
        // throws and the original is returned.
        dir.mkdirs();
        // The name joins the hex hash of the source path and the original name, so picking the
        // same file again overwrites the same copy. For example, a path hashing to 255 named
        // photo.png gives c_ff_photo.png. The copy keeps the original extension even though its
        // bytes are JPEG.
        File out = new File(dir, "c_" + Integer.toHexString(file.getPath().hashCode()) + "_"
                + new File(file.getPath()).getName());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream)) {
                return file;
            }
        } catch (Exception e) {
            return file;
        }
        // The copy carries only path, MIME type and size; the source's folder and date fields are
        // not carried over.
        PictureFile copy = new PictureFile();
        copy.setPath(out.getAbsolutePath());
        copy.setMime("image/jpeg");
        // Read after try-with-resources has closed the stream, so this is the final size on disk.
        copy.setSize(out.length());
        return copy;
    }

    /** The device's pictures, newest first. */
    static class PictureQuery extends AbstractMediaQuery<BMediaFile> {
        @Override
        protected String limitClause(int limit, int offset) {
            // Builds the SQL limit and offset suffix; limit 20 with offset 40 gives " limit 20
            // offset 40".
            return " limit " + limit + " offset " + offset;
        }

        @Override
        protected String[] projection() {
            return new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.SIZE};
        }

        @Override
        protected Uri contentUri() {
            return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        }

        @Override
        protected String[] selectionArgs() {
            // No arguments are needed, since selection() has no ? placeholders.
            return null;
        }

        @Override
        protected BMediaFile toVideoFile(Cursor cursor) {
            String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // Rows whose DATA path fails ParamOperationBase.isValidFile give null instead of a
            // bean.
            if (!ParamOperationBase.isValidFile(path)) {
                return null;
            }
            PictureFile file = new PictureFile();
            file.setPath(path);
            file.setMime(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE)));
            file.setSize(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.SIZE)));
            return file;
        }

        @Override
        protected String sortOrder() {
            return MediaStore.Images.Media.DATE_MODIFIED + " desc";
        }

        @Override
        protected String selection() {
            // Rows of size 0 are filtered out in the query itself, before any bean is built.
            return MediaStore.Images.Media.SIZE + " > 0";
        }
    }
}
