/*
 * Checks two effects of the app's Glide configuration, found through the manifest. Glide keeps its
 * request under a separate view tag id, and the application's onLowMemory empties Glide's bitmap
 * pool.
 */
package ru.truba.touchgallery.integration;

import android.app.Application;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** The app's Glide settings, which Glide finds in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {

    @Test
    public void glideKeepsItsRequestUnderItsOwnTagSoTheViewsTagStaysFree() {
        Application app = RuntimeEnvironment.getApplication();
        ImageView view = new ImageView(app);
        // Whether the image loads isn't checked. Only where Glide stores its request on the view
        // is asserted.
        Glide.with(app).load("http://127.0.0.1:1/none.png").into(view);
        // The view's plain tag stays null, while the request sits under the keyed tag
        // glide_tag_id, so app code remains free to use setTag.
        assertNull(view.getTag());
        assertNotNull(view.getTag(R.id.glide_tag_id));
    }

    @Test
    public void onLowMemoryTheAppEmptiesGlidesMemory() {
        Application app = RuntimeEnvironment.getApplication();
        // The cast fails unless the configured pool is an LruBitmapPool.
        LruBitmapPool pool = (LruBitmapPool) Glide.get(app).getBitmapPool();
        // A 10 by 10 ARGB_8888 bitmap is 400 bytes, so the pool's size is above zero before the
        // low-memory call.
        pool.put(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        app.onLowMemory();
        // After the application's onLowMemory, nothing is left in the pool.
        assertEquals(0, pool.getCurrentSize());
    }
}
