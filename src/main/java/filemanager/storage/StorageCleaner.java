/*
 * Runs storage work through AsyncRunner and reports progress through StoreLoadCallback.
 * clearAllCache announces the start, runs CacheCleaner.clearAllCaches, then clears the WebView
 * caches and reports the result. refreshStorageStats announces the load, gathers a FileStorageItem
 * in getStorageStats and hands it back. Both error handlers are empty, so if the background step
 * throws, the start call gets no matching completion.
 */
package filemanager.storage;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;
import android.webkit.WebView;

import com.galvonex.utils.AsyncRunner;
import com.galvonex.utils.StoragePaths;

import filemanager.model.FileStorageItem;

import hj.FilePathUtils;



import filemanager.callback.StoreLoadCallback;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;

public class StorageCleaner {

    public static void clearAllCache( final Activity activity, final StoreLoadCallback callback ) {
        if ( callback != null ) {
            callback.onClearStart();
        }
        AsyncRunner.run( new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe( ObservableEmitter<Boolean> emitter ) throws Exception {
                emitter.onNext( CacheCleaner.clearAllCaches() );
                emitter.onComplete();
            }
        }, new Consumer<Boolean>() {
            @Override
            public void accept( Boolean result ) throws Exception {
                //清除webview缓存
                try {
                    // Both the platform WebView and the com.tencent.smtt WebView are created
                    // against the activity only to call clearCache(true). A failure in either
                    // skips the rest of this block but does not prevent onClearComplete.
                    WebView webView = new WebView( activity );
                    webView.clearCache( true );
                    com.tencent.smtt.sdk.WebView x5webView = new com.tencent.smtt.sdk.WebView( activity );
                    x5webView.clearCache( true );
                } catch ( Exception e ) {
                    e.printStackTrace();
                }
                if ( callback != null ) {
                    // result is the flag from clearAllCaches, which is false when a cache path
                    // could not be removed.
                    callback.onClearComplete( result );
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept( Throwable throwable ) throws Exception {
            }
        } );
    }

    private static FileStorageItem getStorageStats() {
        FileStorageItem item = new FileStorageItem();
        final File exPath = Environment.getExternalStorageDirectory();
        StatFs statfs = null;
        long blockSize = 0;
        long blockCount = 0;
        long availableBlock = 0;
        try {
            // If StatFs fails, the counts stay 0, so total, available and used all come out as 0.
            statfs = new StatFs( exPath.getPath() );
            blockSize = statfs.getBlockSizeLong();
            blockCount = statfs.getBlockCountLong();
            availableBlock = statfs.getAvailableBlocksLong();
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        // The products are computed as long values before widening to double, e.g. 1000000 blocks
        // of 4096 bytes give 4096000000 bytes.
        double total = blockCount * blockSize;
        item.setTotalSize( total );
        double availabe = availableBlock * blockSize;
        item.setAvailableSize( availabe );
        item.setUsedSize( total - availabe );
        double appSize = (double) FilePathUtils.getFileSize( StoragePaths.getAppDir() ) + FilePathUtils.getDirSize( StoragePaths.getAppDataDir() );
        item.setAppSize( appSize );
        //获取下载目录以下所有文件大小
        double yzjSize = FilePathUtils.getDirSize( StoragePaths.getDownloadDir() );
        item.setDownloadSize( yzjSize );
        double cacheSize = CacheCleaner.getCacheSize();
        item.setCacheSize( cacheSize );
        // This is the app's share of the volume as a plain fraction, not multiplied by 100; for
        // example, 512 MiB of 64 GiB gives 0.0078125. A zero total gives 0.
        double usedPercent = total > 0 ? appSize / total : 0;
        item.setUsedPercent( (float) usedPercent );
        // getDownloadedFiles also deletes records whose files are gone, so refreshing the stats
        // also prunes the store.
        item.setDownloadedFiles( DownloadCacheManager.getDownloadedFiles() );
        item.setDownloadPath( StoragePaths.getDownloadDir() );
        return item;
    }

    public static void refreshStorageStats( final boolean loading, final StoreLoadCallback callback ) {
        if ( callback != null ) {
            // loading is passed through unchanged to both onLoadStart and onLoadComplete.
            callback.onLoadStart( loading );
        }
        AsyncRunner.run( new ObservableOnSubscribe<FileStorageItem>() {
            @Override
            public void subscribe( ObservableEmitter<FileStorageItem> emitter ) throws Exception {
                emitter.onNext( getStorageStats() );
                emitter.onComplete();
            }
        }, new Consumer<FileStorageItem>() {
            @Override
            public void accept( FileStorageItem fileStorageItem ) throws Exception {
                if ( callback != null ) {
                    callback.onLoadComplete( loading, fileStorageItem );
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept( Throwable throwable ) throws Exception {

            }
        } );
    }

}
