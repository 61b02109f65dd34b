/*
 * start packs the path, name, extension, KdFileInfo and plugin flag into the intent; onCreate
 * reads back only the path and the name. The file's type, judged from its path, picks one of two
 * views. A picture is decoded into an ImageView. Any other file is read whole as UTF-8 text into a
 * scrolling TextView, and if reading fails the exception message is shown in its place.
 */
package com.galvonex.filemanager.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galvonex.utils.FileTypeUtils;
import com.galvonex.utils.YZJFileType;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.ui.SwipeBackActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Shows a file kept on the device in the app: a picture whole, a text's text, under the file's name. */
public class LocalFilePreviewUI extends SwipeBackActivity {

    public static void start(Context context, String localPath, String fileName, String ext, KdFileInfo fileInfo, boolean plugin) {
        Intent intent = new Intent(context, LocalFilePreviewUI.class).putExtra("path", localPath)
                .putExtra("name", fileName).putExtra("ext", ext).putExtra("fileInfo", fileInfo).putExtra("plugin", plugin);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("path");
        setTitle(getIntent().getStringExtra("name"));
        if (FileTypeUtils.getFileType(path) == YZJFileType.IMAGE) {
            ImageView picture = new ImageView(this);
            // BitmapFactory.decodeFile returns null when the file cannot be decoded, leaving the
            // ImageView blank.
            picture.setImageBitmap(BitmapFactory.decodeFile(path));
            setContentView(picture);
            // Returning here keeps the text branch below from replacing the image view.
            return;
        }
        TextView text = new TextView(this);
        text.setPadding(24, 24, 24, 24);
        try {
            // The whole file is loaded into memory at once; byte sequences that are not valid
            // UTF-8 become replacement characters.
            text.setText(new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8));
        } catch (IOException e) {
            text.setText(e.getMessage());
        }
        // The ScrollView lets long text scroll; it takes a single child, the TextView.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
