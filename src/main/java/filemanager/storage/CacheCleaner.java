/*
 * Frees storage by deleting known cache locations and then pruning old files under the app storage
 * root. clearAllCaches walks the path table from getCachePaths and deletes each existing file or
 * directory. It stops with false at the first failure, and only a full pass goes on to
 * cleanExpiredFiles, which recurses through the root but never enters the download directory.
 * getCacheSize sums the same table, so the reported size matches what clearing targets.
 * clearAdvancedCache is separate and hands its work to an invoker from the FileStorage service.
 */
package filemanager.storage;

import androidx.annotation.NonNull;

import com.galvonex.android.service.IFileStorageService;
import com.galvonex.utils.ExtraCachePaths;
import com.galvonex.utils.StoragePaths;

import locator.ServiceLocator;

import hj.AppContext;
import hj.FilePathUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CacheCleaner {

    /**
     * The download directory is passed down as the skip path, so files of any age in its subtree
     * are kept. Each level compares its children against it through
     * LocalFileLister.isRootDirectory.
     */
    private static void cleanExpiredFiles() {
        final String rootPath = com.galvonex.utils.StoragePaths.getRootPath();
        final String download = com.galvonex.utils.StoragePaths.getDownloadDir();
        File root = new File( rootPath );
        final long currentTime = System.currentTimeMillis();
        File[] files = root.listFiles();
        if ( files == null || files.length == 0 ) {
            return;
        }
        // Ages are millisecond differences, so 7776000000 is 90 days. A lastModified of 0, which
        // File returns when the time is unknown, never counts as expired.
        long expiredTime = 7776000000L;
        for ( File file : files ) {
            if ( file.isFile() ) {
                long lastModifyTime = file.lastModified();
                if ( ( lastModifyTime > 0 ) && ( currentTime - lastModifyTime > expiredTime ) ) {
                    file.delete();
                }
            } else if ( file.isDirectory() && !LocalFileLister.isRootDirectory( file, download ) ) {
                cleanExpiredInDir( file, currentTime, download );
            }

        }
    }

    /**
     * Adds up the directory size of every cache path that exists at the moment. Paths missing on
     * disk contribute nothing, and the 1/0 flags in the table play no part here.
     */
    static double getCacheSize() {
        double size = 0;
        ArrayList<String> paths = new ArrayList<String>( getCachePaths().keySet() );
        for ( String path : paths ) {
            File file = new File( path );
            if ( file.exists() ) {
                size += FilePathUtils.getDirSize( path );
            }
        }
        return size;
    }

    /**
     * Applies the same age rule as cleanExpiredFiles, one level down. currentTime is taken once by
     * the first caller, so the whole tree is judged against one instant.
     */
    private static void cleanExpiredInDir( File parent, final long currentTime, final String skipPath ) {
        File[] files = parent.listFiles();
        if ( files == null || files.length == 0 ) {
            return;
        }
        long expiredTime = 7776000000L;
        for ( File file : files ) {
            if ( file.isFile() ) {
                long lastModifyTime = file.lastModified();
                if ( ( lastModifyTime > 0 ) && ( currentTime - lastModifyTime > expiredTime ) ) {
                    file.delete();
                }
            } else if ( file.isDirectory() && !LocalFileLister.isRootDirectory( file, skipPath ) ) {
                cleanExpiredInDir( file, currentTime, skipPath );
            }

        }
    }

    public static boolean clearAllCaches() {
        final Map<String, Integer> paths = getCachePaths();
        for ( Map.Entry<String, Integer> entry : paths.entrySet() ) {
            File file = new File( entry.getKey() );
            // A missing path is skipped and is not treated as a failure.
            if ( !file.exists() ) {
                continue;
            }
            if ( file.isFile() ) {
                if ( file.delete() ) {
                    continue;
                }
                // A failure ends the pass at once. Entries not yet reached, in the HashMap's
                // unspecified order, are left in place, and cleanExpiredFiles is not run.
                return false;
            } else if ( file.isDirectory() ) {
                // The table's flag sets deleteDir's second argument: 1 passes true and 0 passes
                // false.
                boolean needClearSelf = entry.getValue() == 1;
                if ( FilePathUtils.deleteDir( file, needClearSelf ) ) {
                    continue;
                }
                return false;
            }
        }
        cleanExpiredFiles();
        return true;
    }

    @NonNull
    private static Map<String, Integer> getCachePaths() {
        final Map<String, Integer> paths = new HashMap<>();
        paths.put( StoragePaths.getCacheDir(), 1 );
        paths.put( StoragePaths.getImageCacheDir(), 1 );
        paths.put( StoragePaths.getTempFolderPath(), 1 );
        paths.put( StoragePaths.getThumbnailDir(), 1 );
        paths.put( files.FileConstants.getVoiceDir(), 1 );
        paths.put( StoragePaths.getVideoDir(), 1 );
        paths.put( logs.FilePaths.getLogDir( AppContext.getContext() ), 1 );

        paths.put( StoragePaths.getAppCachePath(), 0 );
        paths.put( StoragePaths.getDownloadTempDir(), 0 );
        paths.put( StoragePaths.getCrashDir(), 0 );
        paths.put( StoragePaths.getPatchDir(), 1 );

        paths.put( AppContext.getContext().getCacheDir() + "/WebView", 0 );
        paths.put( AppContext.getContext().getCacheDir() + "/org.chromium.android_webview", 0 );

        paths.put( ExtraCachePaths.getPrimaryCacheDir(), 0 );
        paths.put( ExtraCachePaths.getSecondaryCacheDir(), 0 );
        return paths;
    }

    /**
     * Does nothing when the FileStorage service or its invoker is absent; otherwise the whole job
     * belongs to the invoker.
     */
    public static void clearAdvancedCache() {
        final IFileStorageService fileStorageService = (IFileStorageService) ServiceLocator.getInstance().getService( "FileStorage" );
        if ( fileStorageService == null ) {
            return;
        }
        final com.galvonex.filemanager.api.core.AdvancedBusinessInvoker invoker = (com.galvonex.filemanager.api.core.AdvancedBusinessInvoker) fileStorageService.getAdvancedBusinessInvoker();
        if ( invoker == null ) {
            return;
        }
        invoker.invoke();
    }

}
