package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

//图片加载
public class BitmapLoader {

  /**
   * 计算采样大小，请求区域大于原图面积的 1.1 倍时不缩放。
   * 
   * @param options
   *          The options.
   * @param maxWidth
   *          The maxWidth of image.
   * @param maxHeight
   *          The maxHeight of image.
   * @return A sample size value.
   */
  private static int computeSampleSize(BitmapFactory.Options options, int maxWidth, int maxHeight)
  {
    // Integer form of "requested area is more than 1.1 times the image area". Example: a 1080x1920
    // screen (2,073,600 px) against a 1000x1800 image (1,800,000 px) gives 20,736,000 >
    // 19,800,000, so there is no scaling.
    if (maxWidth * maxHeight * 10 > options.outHeight * options.outWidth * 11)
    {
      return 1;
    } else {
        return computeScaleFactor(options,maxWidth, maxHeight);
    }
  }


  /*
   * Return the sample size from the height and width ratios.
   * @param options BitmapFactory.Options
   * @param reqWidth preferred width
   * @param reqHeight preferred height
   * @return The result scale factor
   */
  private static int computeScaleFactor(BitmapFactory.Options options,int reqWidth, int reqHeight)
  {
    int scaleFactor = 1;
    // Raw height and width of image
    final int height = options.outHeight;
    final int width = options.outWidth;
    // Take the larger of the height and width ratios.
    if (height > reqHeight || width > reqWidth)
    {
      // Ratios are rounded, not floored, and the larger wins. Example: a 4000-wide, 3000-high
      // image for 1080x1920 gives round(1.56)=2 and round(3.70)=4, so 4.
      final int heightFactor = Math.round((float) height / (float) reqHeight);
      final int widthFactor = Math.round((float) width / (float) reqWidth);
      final int largerFactor = heightFactor > widthFactor ? heightFactor : widthFactor;
      if (largerFactor > 0)
      {
        scaleFactor = largerFactor;
      }
    }
    return scaleFactor;
  }

  /**
   * Decode a bitmap from the file at pathName with the given options.
   * @param pathName The file path
   * @param options BitmapFactory.Options
   * @return Bitmap
   */
  public static Bitmap decodeFile(String pathName, BitmapFactory.Options options)
  {
    // A missing file, a read error or running out of memory all yield null. The stream is closed
    // in every case once opened.
    FileInputStream fis = null;
    try {
      fis = new FileInputStream(pathName);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    }
    Bitmap bm = null;
    if (fis != null) {
      try
      {
        bm = BitmapFactory.decodeFileDescriptor(fis.getFD(), null, options);
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
      catch (OutOfMemoryError e) {
        e.printStackTrace();
      }finally{
        try {
          fis.close();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
    return bm;
  }

  /**
   * get sample size bitmap
   * 
   * @param pathName
   *          The file path.
   * @return A suitable sample size of bitmap.
   */
  public static Bitmap decodeSampledFile(String pathName)
  {
    if (!TextUtils.isEmpty(pathName) && new File(pathName).exists() && !new File(pathName).isDirectory()) {
      Bitmap bitmap = null;
    try
      {
      BitmapFactory.Options options = new BitmapFactory.Options();
      // The first pass fills only outWidth and outHeight and allocates no pixels.
      options.inJustDecodeBounds = true;
      BitmapFactory.decodeFile(pathName, options);
        // Scales by height alone using integer division. A 3000-px-high image gives 7, which the
        // decoder treats as a power of two. An image under 400 px high, or a failed bounds pass,
        // gives 0, which is raised to 1.
        options.inSampleSize = options.outHeight / 400;
        if (options.inSampleSize <= 0) {
          options.inSampleSize = 1;
        }
      options.inJustDecodeBounds = false;
      bitmap = decodeFile(pathName, options);
      return bitmap;
      }
    catch (Exception e)
    {
        e.printStackTrace();
      return null;
    }
    }
    else
    {
      return null;
    }
  }

	/**
	 * 按屏幕尺寸计算采样大小后解码图片，用于显示。
	 */
	public static Bitmap decodeFileForDisplay(Context context, String pathName) {

		if (TextUtils.isEmpty(pathName) || !new File(pathName).exists()
				|| new File(pathName).isDirectory()) {
			return null;
		}
		Bitmap bitmap ;
		DisplayMetrics displayMetrics = context.getResources()
				.getDisplayMetrics();
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Bounds-only pass first, so the real decode can be sized to the screen.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);
		options.inSampleSize = computeSampleSize(options,
				displayMetrics.widthPixels, displayMetrics.heightPixels);
		options.inJustDecodeBounds = false;
        try {
			bitmap = decodeFile(pathName, options);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
		}
        
		return bitmap;

	}
}
