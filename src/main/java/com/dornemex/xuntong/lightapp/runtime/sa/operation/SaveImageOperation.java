/*
 * Saves an image given by URL or inline data to device storage for a JS bridge request, asking for
 * storage read and write permission. saveImage needs mounted external storage, names the file,
 * runs the work through AsyncRunner and replies from its consumer. Remote http or https images are
 * fetched with Glide into the image cache and copied into DCIM/Camera. Other sources are
 * base64-decoded into a bitmap and saved through BitmapUtils. The worker emits a saved path, or an
 * empty string that becomes the js_save_failed reply.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import jsbridge.JsRequest;
import jsbridge.JsResponse;
import com.bumptech.glide.Glide;
import com.ten.cyzj.R;
import com.galvonex.utils.AsyncRunner;
import com.galvonex.utils.BackgroundRunner;
import common.ResourceUtils;
import files.CacheDirs;
import digest.Md5Utils;
import image.BitmapUtils;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;
import permission.LocationAware;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class SaveImageOperation extends BaseOperation implements LocationAware {
	
	public SaveImageOperation(Activity activity, Object... params) {
		super(activity, params);
	}

	@Override
    public String[] requestPermission() {
	    return new String[] { "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE" };
	}

	@Override
    public boolean handlePermissionDenied(String[] permissions) {
		return false;
	}

	@Override
	public void handle(JsRequest request, final JsResponse response) throws Exception {
		response.setAsync(true);

		JSONObject js = request.getParams();
		if (js == null) {
			response.fail(ResourceUtils.getString(R.string.js_bridge_2));
			return;
		}

		final String url = js.optString("url");
		if (TextUtils.isEmpty(url)) {
			response.fail(ResourceUtils.getString(R.string.js_bridge_2));
			return;
		}

		saveImage(url, response);
	}
	
	/**
	 * The mkdirs result is not checked; if the directory cannot be made, opening the output stream
	 * throws and copyFile returns false.
	 */
	private void ensureParentDir(String filePath) {
		File file = new File(filePath);
		file.getParentFile().mkdirs();
	}
	
	private void replySaveSuccess(JsResponse response) {
		response.success(null);
	}
	
	private void replySaveFailed(JsResponse response) {
		response.fail(ResourceUtils.getString(R.string.js_save_failed));
	}
	
	private String createImageFileName() {
		Date date = new Date(System.currentTimeMillis());
		// The quoted IMG is literal, so names are IMG_ followed by date, time and milliseconds,
		// which keeps two saves in the same second apart.
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmssSSS", Locale.getDefault());
		return dateFormat.format(date);
	}
	
	/**
	 * Copies in 1 KB chunks and returns true only after the whole source is written and flushed. A
	 * null source or any IOException gives false, and close errors in finally are ignored.
	 */
	private boolean copyFile(String desFilePath, File srcFile) {
		
		if (srcFile == null) {
			return false;
		}
		
		FileInputStream in = null;
		FileOutputStream out = null;
		try {
			
			ensureParentDir(desFilePath);
			
			out = new FileOutputStream(desFilePath);
			in = new FileInputStream(srcFile);
			
			byte[] bs = new byte[1024];
			int len;

			while ((len = in.read(bs)) != -1) {
				out.write(bs, 0, len);
			}
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
				if (in != null)
					in.close();
			} catch (IOException e) {
			}
		}
		return false;
	}
	
	/**
	 * The target is the cached file's name plus .jpg in DCIM/Camera. An existing target is
	 * returned without copying, so a URL named by its MD5 is copied once. A failed copy returns
	 * "", which the caller treats as failure.
	 */
	String saveToCameraDir(File src) {
		String fileName = src.getName() + ".jpg";
		File dstFile = new File(Environment.getExternalStorageDirectory() + File.separator
				+ Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator, fileName);
		
		if (dstFile.exists()) {
			return dstFile.getAbsolutePath();
		}
		
		if (!copyFile(dstFile.getAbsolutePath(), src)) {
			return "";
		}
		
		final String path = dstFile.getAbsolutePath();
		BackgroundRunner.scanFile(path);
		
		return path;
	}
	
	// 保存图片
	public void saveImage(String imageSrc, final JsResponse response) {
		
		final File dir = CacheDirs.getImageCacheDir(this.activity);
		String dirPath = null;
		if (dir != null) {
			dirPath = dir.getAbsolutePath();
		}
		
		final String dirPathFinnal = dirPath;
		
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) == false) {
			replySaveFailed(response);
			return;
		}

		if(TextUtils.isEmpty(imageSrc)) {
			replySaveFailed(response);
			return;
		}
		// Remote URLs are named by their MD5 so that repeat saves reuse the same cache file;
		// everything else gets a fresh timestamp name.
		final boolean remote = (imageSrc.startsWith("http://") || imageSrc.startsWith("https://"));
		final String imageFileName = remote ? Md5Utils.md5(imageSrc) : createImageFileName();
		if (TextUtils.isEmpty(imageFileName)) {
			replySaveFailed(response);
			return;
		}
		
		final String url = imageSrc;
		AsyncRunner.run(new ObservableOnSubscribe<String>() {
			@Override
			public void subscribe(@NotNull ObservableEmitter<String> emitter) throws Exception {


				String imageFileAbsPath = dirPathFinnal + File.separator + imageFileName;
				File file = new File(imageFileAbsPath);
				String result = null;
				try {
					if (remote) {

						// An already-cached file skips the download. Integer.MIN_VALUE for both
						// sizes is Glide's original-size value, and get() blocks until the file is
						// ready.
						if (!file.exists()) {
							file = Glide.with(activity).download(url).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
						}

						if (file != null && file.exists()) {
							result = saveToCameraDir(file);
						}

					} else {
						byte[] bytes = getImageBytes(url);

						Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
						String path = BitmapUtils.saveBitmap(imageFileName, 90, bitmap);
						if (!TextUtils.isEmpty(path) && new File(path).exists()) {
							// If scanning throws, result is set first and the rethrow lands in the
							// outer catch, which only logs, so the saved path is still emitted.
							try {
								BackgroundRunner.scanFile(path);
							} catch (Exception e) {
								// 图片已保存，仅通知失败时仍返回路径
								result = path;
								throw e;
							}
							result = path;
						}
					}
				} catch (OutOfMemoryError o) { // 捕获OutOfMemoryError
				} catch (Exception e) {
					e.printStackTrace();
				}

				// A null result, from any caught exception or OutOfMemoryError, is emitted as "",
				// which the consumer answers as failure.
				emitter.onNext(result == null ? "" : result);
				emitter.onComplete();
			}
		}, new Consumer<String>() {
			@Override
			public void accept(String path) throws Exception {
				if (!TextUtils.isEmpty(path)) {
					replySaveSuccess(response);
				} else {
					replySaveFailed(response);
				}
			}
		});
	}
	
	private byte[] getImageBytes(String url) {
		// data: URLs keep only the text after "base64,". Any other string, or a data URL without
		// that marker, is decoded whole; Base64.decode throws on bad input, and the worker's catch
		// turns that into an empty result.
		boolean httpToBase64 = url.startsWith("data:");
		String imageSrc = url;

		if (httpToBase64) {
			// 去掉 data URL 中 base64, 之前的前缀
			String[] strs = imageSrc.split("base64,");
			if (strs.length > 1) {
				imageSrc = strs[1];
			}
		}

		return Base64.decode(imageSrc, Base64.DEFAULT);
	}
}
