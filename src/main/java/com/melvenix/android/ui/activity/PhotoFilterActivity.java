/*
 * Reads the list and the start position from the intent and builds its layout in code: the image
 * above a delete button. Because finish() is overridden to set the result, every exit through
 * finish() returns the current list and the deleted index, including after a tap on delete.
 */
package com.melvenix.android.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melvenix.android.domain.StatusAttachment;
import com.ten.cyzj.R;

import java.util.ArrayList;

/**
 * Shows one of the attached photos ("sl", from "position") and lets the user remove it. It
 * returns the list as it stands ("sl") and the removed position ("mdp", -1 when none).
 */
public class PhotoFilterActivity extends Activity {
    private ArrayList<StatusAttachment> photos;
    private int position;
    /**
     * Stays -1 until delete is tapped; at most one photo is removed, because deleting also
     * finishes the screen.
     */
    private int deleted = -1;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        photos = (ArrayList<StatusAttachment>) getIntent().getSerializableExtra("sl");
        position = getIntent().getIntExtra("position", 0);
        // A null list finishes with no result data. A position past the end finishes with the
        // unchanged list and -1.
        if (photos == null || position >= photos.size()) {
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView image = new ImageView(this);
        // The thumbnail is decoded from a file path; if decoding fails the bitmap is null and the
        // image stays blank.
        image.setImageBitmap(BitmapFactory.decodeFile(photos.get(position).getThumbUrl()));
        // A height of 0 with weight 1 lets the image take all the space the button leaves.
        root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button delete = new Button(this);
        delete.setId(R.id.btn_photo_delete);
        delete.setText(R.string.photo_filter_delete);
        delete.setOnClickListener(v -> {
            // Removal is by index. With [a, b, c] and position 1, the result is [a, c] with "mdp"
            // 1.
            photos.remove(position);
            deleted = position;
            finish();
        });
        root.addView(delete);
        setContentView(root);
    }

    @Override
    public void finish() {
        if (photos != null) {
            setResult(RESULT_OK, new Intent().putExtra("sl", photos).putExtra("mdp", deleted));
        }
        super.finish();
    }
}
