/*
 * Captures the bridge host view as a PNG in the image directory and returns its file name as
 * localId. execute runs the base execute first and marks the response async. It fails at once when
 * params are missing or the host is not a View. Otherwise an Observable draws the view into a
 * Bitmap, saves it and emits the file name, or an empty string when the host is gone or saving
 * fails. The subscriber turns a non-empty name into success and an empty one into failure.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import com.ten.cyzj.R;

import org.json.JSONObject;

import kd.BridgeHost;
import common.ResourceUtils;
import com.galvonex.utils.StoragePaths;
import files.BitmapFileUtils;
import image.BitmapUtils;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * @Description:(将图片保存本地)
 */
public class SaveImageBridge extends BaseBridgeAction {
	
    public SaveImageBridge(Activity activity, Object... hosts) {
        super(activity, hosts);
    }

    @Override
    public void execute(JsRequest request, JsResponse responder) throws Exception {
    	super.execute(request, responder);
    	responder.setAsync(true);
    	
    	if (request.getParams() == null) {
    		responder.fail(ResourceUtils.getString(R.string.js_bridge_2));
    		return;
    	}
    	
    	if (getBridgeHost() instanceof View) {
			// Both subscribeOn and observeOn use the main thread, because a View must be drawn
			// there; the file write therefore also runs on the main thread.
			Observable.create(new ObservableOnSubscribe<String>() {
				
		    	@Override
		    	public void subscribe(ObservableEmitter<String> e) throws Exception {
		    		BridgeHost host = getBridgeHost();
		    		
		    		if (host != null) {
		    			Bitmap bitmap = BitmapUtils.createBitmapFromView((View) getBridgeHost());
		        		// Naming by the current millisecond gives each capture its own file,
		        		// unless two captures fall in the same millisecond.
		        		String fileName = System.currentTimeMillis() + ".png";
		        		// Only the bare file name is emitted, not the full path under
		        		// StoragePaths.getImageDir().
		        		e.onNext(BitmapFileUtils.saveBitmap(bitmap, StoragePaths.getImageDir() + fileName, Bitmap.CompressFormat.PNG, true) ? fileName : "");
		    		} else {
		    			e.onNext("");
		    		}
		    		e.onComplete();
		    	}
		    }).subscribeOn(AndroidSchedulers.mainThread())
	        .observeOn(AndroidSchedulers.mainThread())
	        .subscribe(new Consumer<String>() {
				@Override
				public void accept(String fileName) throws Exception {
					if (!TextUtils.isEmpty(fileName)) {
						
						JSONObject json = new JSONObject();
						json.put("localId", fileName);
						SaveImageBridge.this.responder.succeed(json);
					} else {
						SaveImageBridge.this.responder.fail(null);
					}
				}
			});
    	} else {
    		this.responder.fail(null);
    	}
    }
}
