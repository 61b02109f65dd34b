package com.galvonex.service

import com.melvenix.android.domain.KdFileInfo

/**
 * What the Flutter side asks the app: its build and runtime settings by key, the downloaded files
 * of a name, a file's or a drawable's bytes, where a download is saved, the header's app key, the
 * app's version and whether the account is signed in.
 */
interface IFlutterBridgeService {
    fun buildConfig(key: String): Any?

    fun runtimeConfig(key: String): Any?

    fun fetchFiles(fileName: String): MutableList<MutableMap<String, String>>

    fun file(name: String): ByteArray?

    fun image(name: String): ByteArray?

    fun getDownloadFileSavePath(fileInfo: KdFileInfo): String?

    fun getHeaderAppKeyValue(): String

    fun getVersionName(): String

    fun hasAccountAuthed(): Boolean
}
