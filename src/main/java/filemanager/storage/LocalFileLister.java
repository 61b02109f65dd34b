/*
 * Turns directory contents into FileInfo lists for display. listFiles normally scans the disk and
 * converts each child through toFileBean. When asked for the download directory, it instead builds
 * entries from the stored download records, after DownloadCacheManager.getDownloadedFiles has
 * pruned records whose files are gone. isRootDirectory is the shared test for "this is that
 * directory", and CacheCleaner also uses it to keep the download tree out of expiry cleaning.
 */
package filemanager.storage;

import android.text.TextUtils;

import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FileInfo;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.utils.StoragePaths;

import common.ResourceUtils;

import files.FilePathUtils;
import xl.FileListListener;

import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalFileLister {

    /**
     * Each stored record becomes a YZJ_OWN entry. Its path is download directory + displayName,
     * and its modified time is the recorded download time rather than the file's own.
     */
    private static void appendStorageFiles(
            List<YzjStorageData> source,
            List<FileInfo> target ) {
        if ( ResourceUtils.isEmpty( source ) ) {
            return;
        }
        final String storagePath = StoragePaths.getDownloadDir();
        for ( final YzjStorageData item : source ) {
            FileInfo fileInfo = new FileInfo();
            fileInfo.setOpenMode( OpenMode.YZJ_OWN.getValue() );
            fileInfo.setSize( item.fileSize );
            fileInfo.setPath( storagePath + item.displayName );
            fileInfo.setLastModified( item.downloadTime );
            fileInfo.setDirectory( false );
            fileInfo.setSourceName( item.sourceName );
            fileInfo.setName( item.displayName );
            fileInfo.setSuffix( FilePathUtils.getSuffix(
                    item.displayName ) );
            fileInfo.setChildCount( 0 );
            target.add( fileInfo );
        }
    }

    public static boolean isDirectoryItem( FileItem fileItem ) {
        return fileItem != null && fileItem.getFileInfo() != null && fileItem.getFileInfo().isDirectory();
    }

    /**
     * Counts direct entries that are not hidden. A plain file, or a directory that listFiles
     * cannot read, gives 0.
     */
    private static int countVisibleChildren( File parent ) {
        int childCount = 0;
        if ( parent.isDirectory() ) {
            File[] files;
            files = parent.listFiles();
            if ( files != null ) {
                int len = files.length;
                if ( len > 0 ) {
                    for ( int i = 0; i < len; i++ ) {
                        if ( !files[i].isHidden() ) {
                            childCount++;
                        }
                    }
                }
            }

        }
        return childCount;
    }

    /**
     * 列出文件夹下的文件
     *
     * @param dirPath    目录路径
     * @param isShowHide 是否显示隐藏文件
     * @param skipRoot   是否跳过根目录
     * @param ml         每添加一个文件的回调
     */
    public static java.util.ArrayList<FileInfo> listFiles( String dirPath, boolean isShowHide, FileListListener ml , boolean skipRoot) {
        File file = new File( dirPath );
        String rootPath = StoragePaths.getDownloadDir();
        final ArrayList<FileInfo> fileInfoList = new ArrayList<>();
        try {
            boolean isRoot = false;
            if ( file.exists() && file.isDirectory() ) {

                // In the download directory the listener is never called and the hide and skip
                // flags have no effect. The result reflects stored records, not the raw directory
                // contents.
                if ( LocalFileLister.isRootDirectory( file, rootPath ) ) {
                    List<YzjStorageData> dataSource = DownloadCacheManager.getDownloadedFiles();
                    appendStorageFiles( dataSource, fileInfoList );
                    return fileInfoList;
                }

                File[] children = file.listFiles();
                for ( final File child : children ) {
                    // Zero-length regular files are dropped, while directories are kept whatever
                    // their size.
                    if ( !child.isDirectory() && child.length() <= 0 ) {
                        continue;
                    }
                    isRoot = LocalFileLister.isRootDirectory( child, rootPath );
                    // With skipRoot set, the download directory does not appear as a child of its
                    // parent.
                    if ( skipRoot && isRoot ) {
                        continue;
                    }
                    final FileInfo fileInfo = toFileBean( child );
                    // A hidden child is listed only when isShowHide is set. Each entry added is
                    // also reported to ml as it is added, so ml must not be null whenever anything
                    // is listed.
                    if ( isShowHide ) {
                        fileInfoList.add( fileInfo );
                        ml.onFileAdded( fileInfo );
                    } else if ( !child.isHidden() ) {
                        fileInfoList.add( fileInfo );
                        ml.onFileAdded( fileInfo );
                    }
                }
            }
        } catch ( Exception e ) {
            // Any exception is logged, and the entries gathered so far are still returned.
            Logger.logError( e.getMessage(  ) );
        }
        return fileInfoList;
    }

    /**
     * A trailing separator is added to the absolute path before an exact string comparison, so
     * rootPath must be absolute and end with the separator. For example, "/sd/app/dl" matches a
     * rootPath of "/sd/app/dl/" but not one of "/sd/app/dl". A missing file or an empty rootPath
     * gives false.
     */
    static  boolean isRootDirectory( final File parent, final String rootPath ) {
        if ( parent == null || !parent.exists() || ( TextUtils.isEmpty( rootPath ) ) ) {
            return false;
        }
        final String fileCurrentPath = parent.getAbsolutePath();
        String currentDirPath = null;
        final String tag = File.separator;
        if ( !fileCurrentPath.endsWith( tag ) ) {
            currentDirPath = fileCurrentPath + tag;
        } else {
            currentDirPath = fileCurrentPath;
        }
        return TextUtils.equals( currentDirPath, rootPath );
    }

    /**
     * Directories report size 0 and regular files report their length; every entry built here uses
     * LOCAL mode.
     */
    private static FileInfo toFileBean( File file ) {
        final FileInfo result = new FileInfo();
        final boolean isDirectory = file.isDirectory();
        long fileSize = 0;
        if ( !isDirectory ) {
            fileSize = file.length();
        }
        result.setOpenMode( OpenMode.LOCAL.getValue() );
        result.setSize( fileSize );
        result.setPath( file.getPath() );
        result.setLastModified( file.lastModified() );
        result.setDirectory( isDirectory );
        final String name = file.getName();
        result.setName( name );
        result.setSuffix( FilePathUtils.getSuffix( name ) );
        final int childCount = countVisibleChildren( file );
        result.setChildCount( childCount );
        return result;
    }

}
