/*
 * Collects a finger-drawn signature on a single Path in PadView, using the color and pen width
 * from the "parameter" extra. Clear resets the path. Done draws the path onto a new bitmap, with a
 * white or transparent background, and writes it to the cache directory as a PNG. It then returns
 * the file's path as "bitmap_file", or returns RESULT_CANCELED if the write fails.
 */
package com.galvonex.ui.activity.app;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.galvonex.utils.StoragePaths;
import com.ten.cyzj.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Serializable;

/**
 * A signature pad: the finger writes in the pen and colour asked for; "Done" saves the drawing as
 * a PNG and hands its path back ("bitmap_file"), "Clear" starts again.
 */
public class SignaturePadActivity extends AppCompatActivity {

    /** What the caller asks for: a transparent background, the colour (1 black, 2 red, 3 blue) and pen (1 thin to 3 thick). */
    public static class Parameter implements Serializable {
        public boolean bgTransparent;
        public int color;
        public int pen;
    }

    /**
     * Indexed by the color parameter minus one.
     */
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.BLUE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.signature_pad_title);
        Parameter p = (Parameter) getIntent().getSerializableExtra("parameter");
        // Without the extra, every field is zero or false, which gives black, the thinnest pen and
        // a white background.
        if (p == null) {
            p = new Parameter();
        }
        // The color is clamped to 1..3 before indexing, so 0 or a negative value gives black, 2
        // gives red and 5 gives blue. The stroke is 4 px per pen step with a minimum of one step,
        // so pen 0 gives 4 and pen 3 gives 12.
        final PadView pad = new PadView(this, COLORS[Math.max(0, Math.min(COLORS.length, p.color) - 1)], 4f * Math.max(1, p.pen));
        pad.setId(R.id.signature_pad_view);
        final boolean transparent = p.bgTransparent;
        Button clear = new Button(this);
        clear.setId(R.id.signature_pad_clear);
        clear.setText(R.string.signature_pad_clear);
        clear.setOnClickListener(v -> pad.clear());
        Button done = new Button(this);
        done.setId(R.id.signature_pad_done);
        done.setText(R.string.signature_pad_done);
        done.setOnClickListener(v -> save(pad, transparent));
        LinearLayout buttons = new LinearLayout(this);
        buttons.addView(clear);
        buttons.addView(done);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(buttons);
        // A weight of 1 with zero height lets the pad fill all the space below the buttons.
        content.addView(pad, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(content);
    }

    private void save(PadView pad, boolean transparent) {
        // Each side is at least 1 px, because createBitmap rejects a zero size, as happens before
        // the pad has been laid out.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, pad.getWidth()), Math.max(1, pad.getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The pad's on-screen white background is a view background, not part of the path, so the
        // saved image gets its own background here.
        canvas.drawColor(transparent ? Color.TRANSPARENT : Color.WHITE);
        canvas.drawPath(pad.path, pad.paint);
        // The current time in milliseconds keeps successive saves in separate files.
        File file = new File(StoragePaths.getCacheDir(), "signature_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // On a failed write the caller gets RESULT_CANCELED with no path.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("bitmap_file", file.getAbsolutePath()));
        finish();
    }

    /** Where the finger writes: each stroke is added to one path. */
    static class PadView extends View {
        final Path path = new Path();
        /**
         * Also used by save, so the saved image matches the on-screen stroke color and width.
         */
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        PadView(Context context, int color, float width) {
            super(context);
            paint.setColor(color);
            paint.setStrokeWidth(width);
            paint.setStyle(Paint.Style.STROKE);
            setBackgroundColor(Color.WHITE);
        }

        void clear() {
            path.reset();
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Down starts a new stroke; every other action, including up and cancel, extends the
            // current one to the event point.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                path.moveTo(event.getX(), event.getY());
            } else {
                path.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true keeps the following move and up events of the gesture coming to this
            // view.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }
}
