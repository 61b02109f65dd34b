/*
 * Reads the file info passed as a serialized extra and fills the preview layout: the title and
 * name line get the file name, and a second line gets the type, the formatted size and the
 * download address. Without that extra the screen closes at once.
 */
package com.dornemex.eas.eclite.ui;

import android.os.Bundle;
import android.text.format.Formatter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melvenix.android.domain.KdFileInfo;
import com.ten.cyzj.R;

/**
 * Shows a file that a page offered for download (extra "previewfile"): its name, type, size and
 * where it comes from.
 */
public class FilePreviewActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_file_preview);
        KdFileInfo info = (KdFileInfo) getIntent().getSerializableExtra("previewfile");
        // A missing extra finishes the screen before any view is filled.
        if (info == null) {
            finish();
            return;
        }
        setTitle(info.getFileName());
        ((TextView) findViewById(R.id.file_preview_name)).setText(info.getFileName());
        ((TextView) findViewById(R.id.file_preview_info)).setText(info.getFileType() + ", "
                + Formatter.formatFileSize(this, info.getFileLength()) + "\n" + info.getNonFileIdDownloadUrl());
    }
}
