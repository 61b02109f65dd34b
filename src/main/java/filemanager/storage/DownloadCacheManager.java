/*
 * Keeps the stored records of downloaded files in step with the download directory and works out
 * the files' on-disk names. Every operation fetches the store afresh through getStorageSource, and
 * when the FileStorage service is absent it quietly returns null, false or nothing. A file
 * downloads to a .tmp path, and renameDownloadedFile moves it to its final path and saves a record
 * keyed by its source. Later lookups find the record by source, by display name or by file name.
 * Files with the same name are told apart by a numeric prefix before "_yzj_", which
 * nextRepeatValue chooses from the records already stored.
 */
package filemanager.storage;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.galvonex.android.service.IFileStorageService;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.utils.StoragePaths;

import locator.ServiceLocator;

import app.prefs.AppPrefs;

import common.ResourceUtils;

import logging.Logger;

import wl.FileDownloadPersistence;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadCacheManager {

    private static final String TAG = "b";

    /**
     * Collects the prefix number of each stored record that shares this file name and returns the
     * lowest unused one. With no name or no records the answer is 0. Example: records displayed as
     * "a.pdf", "1_yzj_a.pdf" and "3_yzj_a.pdf" parse to 0, 1 and 3, which gives 2.
     */
    public static int nextRepeatValue( String fileName ) {
        int nextRepeaValue = 0;
        if ( !TextUtils.isEmpty( fileName ) ) {
            List<YzjStorageData> values = queryStorageData( fileName );
            if ( !ResourceUtils.isEmpty( values ) ) {
                List<Integer> list = new ArrayList<>();
                for ( YzjStorageData item : values ) {
                    list.add( parseRepeatValue( item.displayName ) );
                }
                nextRepeaValue = findSmallestMissing( list );
            }
        }
        return nextRepeaValue;
    }

    public static boolean isDownloaded( KdFileInfo kdFileInfo ) {
        final FileDownloadPersistence storageSource = getStorageSource();
        if ( storageSource == null ) {
            return false;
        }
        final String name = kdFileInfo.getDownloadFileNameCompat();

        // Ordinary files are looked up by their common source. The other kind tries the file-id
        // source first and falls back to the download-URL source only when the id is empty or that
        // lookup fails.
        if ( !kdFileInfo.isThirdDemonPreview() ) {
            return storageSource.contains( name, YzjStorageData.generateCommFileSource( kdFileInfo ) );
        } else {
            boolean result = false;
            if ( !TextUtils.isEmpty( kdFileInfo.getFileId() ) ) {
                result = storageSource.contains( name, YzjStorageData.generateFileIdSource( kdFileInfo.getFileId() ) );
            }
            if ( !result && !TextUtils.isEmpty( kdFileInfo.getNonFileIdDownloadUrl() ) ) {
                result = storageSource.contains( name, YzjStorageData.generateThirdNoFileIdSource( kdFileInfo.getNonFileIdDownloadUrl(  ) ) );
            }
            return result;
        }

    }

    public static void clearCache() {
        final FileDownloadPersistence storageSource = getStorageSource();
        if ( storageSource == null ) {
            return;
        }
        storageSource.clearAll();
    }

    private static void removeDownloadRecord( String source ) {
        final FileDownloadPersistence storageSource = getStorageSource();
        if ( storageSource == null ) {
            return;
        }
        storageSource.deleteByKey( source );
    }

    /**
     * Only paths inside the download directory are handled. The part after the prefix is the
     * record's display name, and the record found is then removed by its fileKey.
     */
    public static void deleteByPath( String path ) {
        final String source = stripStoragePrefix( path );
        if ( TextUtils.isEmpty( source ) ) {
            return;
        }
        final YzjStorageData data = findStorageData( source );
        if ( data != null && !TextUtils.isEmpty( data.fileKey ) ) {
            removeDownloadRecord( data.fileKey );
        }
    }

    /**
     * A positive repeat value fixes the name outright, e.g. 2 and "a.pdf" give "2_yzj_a.pdf".
     * Otherwise the stored display name is looked up by file-id source and then by URL source. The
     * result may be null, in which case callers fall back to the plain download name.
     */
    public static String getUniqueFileName( final KdFileInfo info ) {
        if ( info == null ) {
            return null;
        }
        final String filename = info.getDownloadFileNameCompat();
        if ( info.getFileNameRepeatValue() > 0 ) {
            return info.getFileNameRepeatValue() + "_yzj_" + filename;
        }
        final FileDownloadPersistence source = getStorageSource();
        if ( source == null ) {
            return filename;
        }
        String name = null;
        if ( !TextUtils.isEmpty( info.getFileId() ) ) {
            name = source.getDisplayName( filename, YzjStorageData.generateFileIdSource( info.getFileId() ) );
        }
        if ( TextUtils.isEmpty( name ) && !TextUtils.isEmpty( info.getNonFileIdDownloadUrl() ) ) {
            name = source.getDisplayName( filename,
                    YzjStorageData.generateThirdNoFileIdSource( info.getNonFileIdDownloadUrl(  ) ) );
        }
        return name;
    }

    /**
     * Returns the path with the download-directory prefix removed, e.g. download directory +
     * "a.pdf" gives "a.pdf". It returns null when either string is empty or the path lies outside
     * that directory.
     */
    private static String stripStoragePrefix( final String originPath ) {
        final String storagePrefix = StoragePaths.getDownloadDir();
        if ( TextUtils.isEmpty( originPath ) || TextUtils.isEmpty( storagePrefix ) || !originPath.startsWith(
                storagePrefix ) ) {
            return null;
        }
        return originPath.replaceAll( storagePrefix, "" );
    }

    /**
     * Joins the download directory and the unique name. The extension is appended only if the name
     * does not already end with "." plus the extension: "report" with "pdf" becomes "report.pdf",
     * while "report.pdf" is kept as it is.
     */
    public static String getDownloadPath( KdFileInfo kdFileInfo ) {
        if ( kdFileInfo == null ) {
            return null;
        }
        if ( TextUtils.isEmpty( kdFileInfo.getDownloadFileNameCompat() ) ) {
            return null;
        }
        String filename = getUniqueFileName( kdFileInfo );
        if ( TextUtils.isEmpty( filename ) ) {
            filename = kdFileInfo.getDownloadFileNameCompat();
        }
        String extension = kdFileInfo.getFileExt();
        boolean needAppendExtension = !TextUtils.isEmpty( extension ) && !TextUtils.isEmpty( filename );
        if ( needAppendExtension ) {
            needAppendExtension = !filename.endsWith( "." + extension );
        }
        if ( needAppendExtension ) {
            filename += "." + extension;
        }
        return StoragePaths.getDownloadDir() + filename;
    }

    /**
     * Unlike getDownloadPath, this adds no extension, so "report" with extension "pdf" downloads
     * to "report.tmp" and is later renamed to "report.pdf". Both paths must be derived from the
     * same KdFileInfo state to line up.
     */
    public static String getTempPath( KdFileInfo kdFileInfo ) {
        if ( kdFileInfo == null ) {
            return null;
        }
        String fileName = getUniqueFileName( kdFileInfo );
        if ( TextUtils.isEmpty( fileName ) ) {
            fileName = kdFileInfo.getDownloadFileNameCompat();
        }
        return StoragePaths.getDownloadDir() + fileName + ".tmp";
    }

    /**
     * The FileStorage service is looked up on every call, so null here means the service is not
     * registered at that moment.
     */
    public static FileDownloadPersistence getStorageSource() {
        final IFileStorageService fileCache = (IFileStorageService) ServiceLocator.getInstance().getService( "FileStorage" );
        if ( fileCache == null ) {
            return null;
        }
        return (FileDownloadPersistence) fileCache.getUserTeamAssociatedDownloadLocalSource();
    }

    /**
     * Precondition: values is non-empty, because Collections.max throws on an empty list. The scan
     * runs from 0 up to the maximum, and when every number in that range is present the result is
     * max + 1. For example, [0, 1, 2] gives 3 and [2] gives 0.
     */
    private static int findSmallestMissing( List<Integer> values ) {
        int maxValue = Collections.max( values );
        int target = 0;
        while ( target <= maxValue ) {
            if ( !values.contains( target ) ) {
                return target;
            }
            target++;
        }
        return target;
    }

    /**
     * Reads the text before the first "_" as the number, and a name without a numeric lead parses
     * to 0. So "2_yzj_a.pdf" gives 2, while "a.pdf" and "my_file.pdf" both give 0.
     */
    private static int parseRepeatValue( String fileName ) {
        int repeatNumber = 0;
        final String splitTag = "_";
        if ( !TextUtils.isEmpty( fileName ) ) {
            String[] items = fileName.split( splitTag );
            if ( items.length > 0 ) {
                try {
                    repeatNumber = Integer.parseInt( items[0] );
                } catch ( Exception ignored ) {

                }
            }
        }
        return repeatNumber;
    }

    /**
     * Sums fileSize over the map's values, and a null or empty map gives 0. The values are sorted
     * first, although the order does not change the sum.
     */
    public static long totalSize( HashMap<String, YzjStorageData> kdFileInfoHashMap ) {
        long total = 0;
        final List<YzjStorageData> fileInfoList = sortedValues( kdFileInfoHashMap );
        if ( ResourceUtils.isEmpty( fileInfoList ) ) {
            return total;
        }
        for ( YzjStorageData item : fileInfoList ) {
            total += item.fileSize;
        }
        return total;
    }

    /**
     * Side effect: while reading, it deletes from the store every record whose file is no longer
     * at download directory + displayName. Returns null when there is no store, and otherwise a
     * possibly empty list in the records' natural order.
     */
    public static List<YzjStorageData> getDownloadedFiles() {

        final FileDownloadPersistence storageSource = getStorageSource();
        if ( storageSource == null ) {
            return null;
        }
        //最终从缓存
        final List<YzjStorageData> localCache = storageSource.getAll();
        final List<YzjStorageData> result = new ArrayList<>();

        if ( ResourceUtils.isEmpty( localCache ) ) {
            return result;
        }
        for ( final YzjStorageData item : localCache ) {
            Logger.log( TAG, "fetch data:" + item.toString() );
            final String displayPath = StoragePaths.getDownloadDir() + item.displayName;
            final File target = new File( displayPath );
            if ( !target.exists() ) {
                removeDownloadRecord( item.fileKey );
            } else {
                result.add( item );
            }
        }
        if ( !ResourceUtils.isEmpty( result ) ) {
            Collections.sort( result );
        }
        return result;
    }

    /**
     * Returns null rather than an empty list for a null or empty map; otherwise it returns the
     * values sorted by YzjStorageData's own ordering.
     */
    public static ArrayList<YzjStorageData> sortedValues( HashMap<String, YzjStorageData> hashMap ) {
        ArrayList<YzjStorageData> list = null;
        if ( hashMap != null && hashMap.size() > 0 ) {
            list = new ArrayList<>();
            for ( Map.Entry<String, YzjStorageData> entry : hashMap.entrySet() ) {
                list.add( entry.getValue() );
            }
        }
        if ( !ResourceUtils.isEmpty( list ) ) {
            Collections.sort( list );
        }
        return list;
    }

    public static void saveStorageData( YzjStorageData data ) {

        final FileDownloadPersistence storageSource = getStorageSource();
        if ( storageSource == null ) {
            return;
        }
        storageSource.save( data );
    }

    /**
     * The login flag alone is not enough: the token and the token secret must both be non-empty as
     * well.
     */
    public static boolean isLoggedIn() {
        boolean logined = AppPrefs.isLogin();
        if ( logined ) {
            String token = UserPrefs.getToken();
            String tokenSecret = UserPrefs.getTokenSecret();
            logined = !TextUtils.isEmpty( token ) && !TextUtils.isEmpty( tokenSecret );
        }
        return logined;
    }

    public static List<YzjStorageData> queryStorageData( String fileName ) {
        final FileDownloadPersistence storageSource = getStorageSource();
        if ( storageSource == null ) {
            return null;
        }
        return storageSource.getByFileName( fileName );
    }

    public static YzjStorageData findStorageData( String displayName ) {
        final FileDownloadPersistence storageSource = getStorageSource();
        if ( storageSource == null ) {
            return null;
        }
        return storageSource.getByDisplayName( displayName );
    }

    /**
     * Both paths are recomputed here, so they match the download only while getUniqueFileName
     * yields the name used when the download started. The moved file is recorded among the
     * downloads, keyed by its source; returns its path, or null when no .tmp was moved.
     */
    public static String renameDownloadedFile( final KdFileInfo kdFileInfo ) {
        if ( kdFileInfo == null ) {
            return null;
        }
        String fromPath = getTempPath( kdFileInfo );
        String toPath = getDownloadPath( kdFileInfo );
        if ( !renameFile( fromPath, toPath ) ) {
            return null;
        }
        final File file = new File( toPath );
        final YzjStorageData data = new YzjStorageData();
        data.source = YzjStorageData.generateCommFileSource( kdFileInfo );
        // fileKey equals source, so deleteByPath, which removes by fileKey, deletes the same
        // record this call saves.
        data.fileKey = data.source;
        data.fileName = kdFileInfo.getDownloadFileNameCompat();
        data.displayName = file.getName();
        data.fileExt = kdFileInfo.getFileExt();
        // The size is read after the move, so the record holds the final file's size. displayName
        // is the file's name within the download directory, which getDownloadedFiles relies on to
        // find it again.
        data.fileSize = file.length();
        data.downloadTime = System.currentTimeMillis();
        saveStorageData( data );
        return toPath;
    }

    private static boolean renameFile( String from, String to ) {
        if ( from == null || to == null ) {
            return false;
        }
        final File fromFile = new File( from );
        final File toFile = new File( to );
        // renameTo reports failure by returning false instead of throwing, and the outcome is
        // logged before it is returned.
        final boolean success = fromFile.renameTo( toFile );
        Logger.log( TAG, "renameDownloadedYzjFile success:" + success );
        return success;
    }
}
