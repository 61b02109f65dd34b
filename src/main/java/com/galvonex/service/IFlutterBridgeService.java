package com.galvonex.service;

import com.melvenix.android.domain.KdFileInfo;

import java.util.List;
import java.util.Map;

/**
 * What the Flutter side asks the app: its build and runtime settings by key, the downloaded files
 * of a name, a file's or a drawable's bytes, where a download is saved, the header's app key, the
 * app's version and whether the account is signed in.
 */
public interface IFlutterBridgeService {
    Object buildConfig(String key);

    Object runtimeConfig(String key);

    List<Map<String, String>> fetchFiles(String fileName);

    byte[] file(String name);

    byte[] image(String name);

    String getDownloadFileSavePath(KdFileInfo fileInfo);

    String getHeaderAppKeyValue();

    String getVersionName();

    boolean hasAccountAuthed();
}
