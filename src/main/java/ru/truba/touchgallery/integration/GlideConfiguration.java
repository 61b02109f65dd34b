/*
 * Configures Glide for the app. applyOptions sizes the in-memory cache from the heap and hands
 * Glide a disk cache factory backed by one shared, lazily created DiskCache, which prefers an
 * Images folder on external storage and falls back to the internal cache. Static helpers clear
 * Glide's disk cache off the main thread and its memory cache on the main thread, and forward
 * per-key removal to GlideCacheManager.
 */
package ru.truba.touchgallery.integration;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.ten.cyzj.R;

import java.io.File;

import ru.truba.touchgallery.util.CacheCallback;
import ru.truba.touchgallery.util.StorageUtils;

public class GlideConfiguration implements GlideModule {
	/**
	 * Created once by getDiskCache under the class lock, then returned to every later caller,
	 * including Glide's own factory.
	 */
	private static volatile DiskCache diskCache = null;

	/**
	 * Started on the first main-thread disk clear; the handler is built with it then and reused
	 * for every later post.
	 */
	private static HandlerThread clearCacheThread = new HandlerThread(
			"ClearGlideCacheThread");
	private static Handler handler = null;

	// 判断外部存储器(sdcard)是否可用
	private static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 清除缓存图片
	 */
	public static void removeFromCache(String key, CacheCallback backurl) {
		GlideCacheManager.remove(key, backurl);
	}

	public static synchronized DiskCache getDiskCache(
			Context context) {
		if (diskCache == null) {
			diskCache = createDiskCache(context);
		}
		return diskCache;
	}

	/**
	 * create disk cache
	 */
	private static final synchronized DiskCache createDiskCache(
			Context context) {
		DiskCache build = null;
		// The external cache holds up to 500 * 1024 * 1024 = 524,288,000 bytes; the internal
		// fallback holds 200 MiB.
		if (isExternalStorageMounted()) {// 如果外部储存可用于，使用外部存储作为缓存
			String storgePath = StorageUtils.getStoragePath(context)
					+ File.separator + "Images";
			build = new DiskLruCacheFactory(storgePath,
					500 * 1024 * 1024).build();
			if (build == null) {
				build = new InternalCacheDiskCacheFactory(context,
						200 * 1024 * 1024).build();
			}

		}
		// Also reached when external storage is not mounted, so a cache is built in every case.
		if (build == null) {
			build = new InternalCacheDiskCacheFactory(context, 200 * 1024 * 1024)
					.build();
		}
		return build;
	}

	public static String getDiskCacheDir(Context context) {
		String cachePath;
		if (isExternalStorageMounted()) {
			// SD card
			cachePath = StorageUtils.getStoragePath(context)
					+ File.separator + "Images";
		} else {
			// Uses the same directory name Glide uses by default for its internal disk cache.
			cachePath = context.getCacheDir() + File.separator
					+ "image_manager_disk_cache";
		}
		return cachePath;
	}

	/**
	 * 后台线程清空Glide硬盘缓存
	 */
	public static boolean clearDiskCacheInBackground(final Context context) {
		boolean state = true;
		try {
			// Glide's clearDiskCache must not run on the main thread, so it is posted to the
			// worker; true then means the clear was queued, not that it has finished.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				if (!clearCacheThread.isAlive()) {
					clearCacheThread.start();
					handler = new Handler(clearCacheThread.getLooper());
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						Glide.get(context).clearDiskCache();
					}
				});
			} else {
				Glide.get(context).clearDiskCache();
			}
		} catch (Exception e) {
			state = false;
			e.printStackTrace();
		}
		return state;
	}

	/**
	 * 确保在main线程内执行
	 */
	public static boolean clearMemoryCache(final Context context) {
		try {
			// clearMemory must run on the main thread; off it, the clear is posted and the method
			// returns false even though the clear will still happen.
			if (Looper.myLooper() == Looper.getMainLooper()) {
				Glide.get(context).clearMemory();
				return true;
			} else {
				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					@Override
					public void run() {
						Glide.get(context).clearMemory();
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void deleteFromCache(String key) {
		GlideCacheManager.delete(key);
	}

	@Override
	public void registerComponents(Context context, Glide glide, Registry registry) {

	}

	@Override
	public void applyOptions(final Context context, GlideBuilder builder) {
		int memoryCacheSize;
		int bitmapPoolSize;
		// Example: a 256 MiB heap gives 32 MiB, which the cap below lowers to 25 MiB; that capped
		// value sizes the memory cache.
		memoryCacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		bitmapPoolSize = memoryCacheSize;
		if (bitmapPoolSize <= 0 || bitmapPoolSize >= 25 * 1024 * 1024) {
			bitmapPoolSize = 25 * 1024 * 1024;
		}
		MemorySizeCalculator calculator = new MemorySizeCalculator.Builder(context).build();
		int size = calculator.getMemoryCacheSize();
		int size2 = calculator.getBitmapPoolSize();
		builder.setMemoryCache(
				new LruResourceCache(bitmapPoolSize)).setDiskCache(
				new DiskCache.Factory() {
					@Override
					public DiskCache build() {
						return GlideConfiguration.getDiskCache(context);
					}
				});

		// Makes Glide keep its request on this tag id, leaving the view's plain tag free.
		ViewTarget.setTagId(R.id.glide_tag_id);

	}

}
