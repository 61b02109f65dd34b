/*
 * Pages through a clock-in's photos given in the Intent, decoding each from its local file. In
 * mode 0 it offers delete: the shown photo is posted on the EventBus as an AttendPhotoEvent and
 * the screen closes with RESULT_OK.
 */
package com.galvonex.attendance.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvonex.attendance.data.external.PhotoUrl;
import com.galvonex.attendance.event.AttendPhotoEvent;
import com.melvenix.android.ui.SwipeBackActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import common.ResourceUtils;
import org.greenrobot.eventbus.EventBus;
import res.ResId;
import res.ResLayout;

/**
 * Shows a clock-in's photos one at a time (a tap goes to the next). Mode 0 shows the form's own
 * photos, which may be deleted: the form hears of it (AttendPhotoEvent) and drops the photo.
 */
public class SAPhotoFilterActivity extends SwipeBackActivity {
    private List<PhotoUrl> photos;
    private int position;

    public static void start(Activity activity, int mode, List<PhotoUrl> photos, int position, int requestCode) {
        // Copies the list into an ArrayList so it can travel as a Serializable extra. The receiver
        // therefore gets copies, not the caller's PhotoUrl objects.
        Intent intent = new Intent(activity, SAPhotoFilterActivity.class)
                .putExtra("mode", mode).putExtra("photos", (Serializable) new ArrayList<>(photos)).putExtra("position", position);
        // A negative request code opens the viewer without waiting for a result.
        if (requestCode >= 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayout.act_sa_photo_filter);
        photos = ResourceUtils.cast(getIntent().getSerializableExtra("photos"));
        position = getIntent().getIntExtra("position", 0);
        // A missing or empty list would leave nothing to show and break the modulo in the tap
        // handler, so the screen closes first.
        if (photos == null || photos.isEmpty()) {
            finish();
            return;
        }
        findViewById(ResId.iv_back).setOnClickListener(v -> finish());
        findViewById(ResId.imageView).setOnClickListener(v -> {
            // Wraps round: with 3 photos, a tap at position 2 goes to (2 + 1) % 3 = 0.
            position = (position + 1) % photos.size();
            show();
        });
        View delete = findViewById(ResId.btnDelete);
        // Only mode 0, which is also the default when no mode is given, shows the delete button.
        delete.setVisibility(getIntent().getIntExtra("mode", 0) == 0 ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> {
            // Posts the photo now shown; listeners must match it by content, since this is a
            // deserialized copy.
            EventBus.getDefault().post(new AttendPhotoEvent(photos.get(position), AttendPhotoEvent.TYPE_DELETE));
            setResult(RESULT_OK);
            finish();
        });
        show();
    }

    private void show() {
        // Shows the photo at position with a count such as "2/3". A photo with no local path shows
        // no image.
        PhotoUrl photo = photos.get(position);
        ((ImageView) findViewById(ResId.imageView)).setImageBitmap(photo.getLocalPath() == null ? null : BitmapFactory.decodeFile(photo.getLocalPath()));
        ((TextView) findViewById(ResId.tv_title)).setText((position + 1) + "/" + photos.size());
    }
}
