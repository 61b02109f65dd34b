/*
 * Helpers for the file picker. They decide whether a path is an ordinary location under external
 * storage, uncheck and sort selected items, and open the storage selection screen through the
 * router, with the chosen files returned by callback.
 */
package filemanager.storage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.galvonex.filemanager.api.core.OpenMode;
import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileInfo;
import com.galvonex.filemanager.bean.FileItem;
import com.galvonex.framework.router.Router2;

import common.ResourceUtils;

import app.bridge2.BaseCallback;

import app.filemanager.StoragePaths;

import filemanager.callback.FileSelectCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件选择辅助工具
 */
public class FileSelectHelper {

    /**
     * Returns true only for a path strictly below StoragePaths.externalStoragePath. Empty paths and
     * YZJ_OWN mode give false, and so does the root path itself, because the length must exceed
     * the root's.
     */
    public static boolean isCustomPath( String path, int openMode ) {
        if ( TextUtils.isEmpty( path ) || openMode == OpenMode.YZJ_OWN.getValue() ) {
            return false;
        }
        final File parentFile = new File( path );
        // A path with no parent, such as "/" or a bare name, is rejected before the prefix test.
        if ( parentFile.getParentFile() == null ) {
            return false;
        }
        final String child = StoragePaths.externalStoragePath;
        return path.startsWith( child ) && ( path.length() > child.length() );
    }

    /**
     * 取消选择
     */
    public static void clearSelection( List<FileItem> fileInfos ) {
        // Empty input does nothing; otherwise each item's checked flag is reset in place.
        if ( ResourceUtils.isEmpty( fileInfos ) ) {
            return;
        }
        for ( FileItem f : fileInfos ) {
            f.setChecked( false );
        }
    }

    /**
     * Returns null for a null or empty map; otherwise it returns the FileInfo of every item, in
     * FileInfo's natural order.
     */
    public static ArrayList<FileInfo> sortedFileList( HashMap<String, FileItem> map ) {
        ArrayList<FileInfo> list = null;
        if ( map != null && map.size() > 0 ) {
            list = new ArrayList<FileInfo>();
            for ( Map.Entry<String, FileItem> entry : map.entrySet() ) {
                list.add( entry.getValue().getFileInfo() );
            }
        }
        if ( !ResourceUtils.isEmpty( list ) ) {
            Collections.sort( list );
        }

        return list;
    }

    public static void selectStorageFile(
            Context context,
            FEConfig feConfig,
            FileSelectCallback callback ) {
        final Bundle bundle = new Bundle();
        bundle.putParcelable( "extra_fe_config", feConfig );
        // The config travels in the bundle under "extra_fe_config". The callback is called only on
        // success and without a null check, so it must not be null. Failures and errors are passed
        // to no one.
        Router2.open( context, "cloudhub://storage/select" )
                .setParams( bundle )
                .setCallback( new BaseCallback<List<FileInfo>>() {
                    @Override
                    public void onResult( boolean success, List<FileInfo> result ) {
                        if ( success ) {
                            callback.onSelected( result );
                        }

                    }

                    @Override
                    public void onError( Object error ) {

                    }
                } );
    }
}
