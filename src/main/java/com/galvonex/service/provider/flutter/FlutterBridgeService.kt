/*
 * Gives a Flutter layer access to app settings and local resources through IFlutterBridgeService.
 * Construction fills two key-value maps once, and buildConfig and runtimeConfig only read them, so
 * runtime values reflect state at construction. The other methods turn stored download records
 * into string maps, read file bytes from a path, encode drawables found by name, and forward to
 * the download cache, version and login helpers.
 */
package com.galvonex.service.provider.flutter

import android.graphics.BitmapFactory

import image.BitmapUtils
import utils.PathUtils
import common.ResourceUtils
import common.StringUtils

import com.didi.drouter.annotation.Service
import com.melvenix.android.domain.KdFileInfo
import com.galvonex.docrest.safeconfig.FileSafeUtils
import com.galvonex.service.IFlutterBridgeService

import channel.ChannelHelper

import filemanager.storage.DownloadCacheManager

import appcontext.AppContextHolder
import org.apache.commons.io.FileUtils

import cloud.MixedCloudChecker

import app.appcenter.AppCenterCache

import extgroup.ExtGroupApi

import logging.Logger

import java.io.File
import java.util.HashMap

@Service(function = [IFlutterBridgeService::class], cache = 2)
class FlutterBridgeService : IFlutterBridgeService {


    // buildConfig键值对
    val buildConfig = mutableMapOf<String, Any>()

    // runtimeConfig键值对
    val runtimeConfig = mutableMapOf<String, Any>()

    /**
     * Kotlin runs initializers in declaration order, so both maps already exist here; moving this
     * block above them would leave them uninitialized when the fill methods run.
     */
    init {
        Logger.e("FlutterBridgeService", "----FlutterBridgeService---- SINGLETON INIT")
        initBuildConfig()
        initRuntimeConfig()
    }

    /**
     * Unknown keys yield null.
     */
    override fun buildConfig(key: String): Any? {
        return buildConfig[key]
    }

    override fun runtimeConfig(key: String): Any? {
        return runtimeConfig[key]
    }

    /**
     * All values are fixed literals except isMixed and isNonGoogleChannel, which come from helper
     * checks made once at construction.
     */
    private fun initBuildConfig() {
        // ---------- App配置信息：由native开出接口 ----------

        // 是否是debug环境
        buildConfig["isDebugMode"] = false
        // 是否是私有化定制
        buildConfig["isProprietary"] = true
        // 是否是混合云部署方式
        buildConfig["isMixed"] = MixedCloudChecker.isMixedCloud()

        // ---------- 构建信息 ----------
        // 构建时间
        buildConfig["buildTime"] = "2023020818"
        // 构建修订版本
        buildConfig["buildRev"] = "123ee50"

        // ---------- App feature配置信息：由native开出接口 ----------

        buildConfig["feature_yhsyxy"] = false

        // 云盘功能入口
        buildConfig["feature_yunpan"] = false
        // 第三方App打开文件功能支持
        buildConfig["feature_file_third_open"] = true
        // 是否非google渠道
        buildConfig["isNonGoogleChannel"] = !ChannelHelper.isGoogleChannel()
        // 关于界面 标识显示
        buildConfig["feature_about_yzj_symbol"] = true
        // 关于界面 用户协议 链接
        buildConfig["feature_user_agreement_url"] =
            "https://portal.example:8802/download/xieyi/%E7%94%A8%E6%88%B7%E5%8D%8F%E8%AE%AE.html"
        // 关于界面 隐私政策 链接
        buildConfig["feature_privacy_policy_url"] =
            "https://portal.example:8802/download/xieyi/%E9%9A%90%E7%A7%81%E6%94%BF%E7%AD%96.html"
        // 关于界面 隐私政策 入口
        buildConfig["feature_privacy_policy"] = true

    }

    private fun initRuntimeConfig() {
        // ---------- App配置信息：由native开出接口 ----------

        // 是否存在云存储助手
        runtimeConfig["appCenterHasCloudDisk"] = (AppCenterCache.queryApp(CLOUD_DIST_APP_ID) != null)
        // 安全策略是否允许文件下载
        runtimeConfig["safeCenterCanFileDownload"] = FileSafeUtils.isFileSafeConfigOpen()
    }


    /**
     * 获取云存储档这个类型下所有的文件信息
     */
    override fun fetchFiles(fileName: String): MutableList<MutableMap<String, String>> {
        // An empty list comes back when the storage query finds nothing; otherwise each record
        // becomes one map with source, fileName and displayName keys.
        val result = mutableListOf<MutableMap<String, String>>()
        val storageDatas = DownloadCacheManager.queryStorageData(fileName)
        if (ResourceUtils.isEmpty(storageDatas)) {
            return result
        }
        storageDatas.forEach { data ->
            val map: MutableMap<String, String> = HashMap()
            map[KEY_FILE_SOURCE] = data.source
            map[KEY_FILE_NAME] = data.fileName
            map[KEY_FILE_DISPLAY_NAME] = data.displayName
            result.add(map)
        }
        return result
    }

    override fun file(name: String): ByteArray? {
        // Null for an empty name or one that is not a file path.
        return if (StringUtils.isEmpty(name))
            null
        else
            (if (PathUtils.isFilePath(name)) {
                val file = File(name)
                // This return leaves the function directly; a path that does not exist gives null
                // instead of reading.
                return file.takeIf { it.exists() }?.let { FileUtils.readFileToByteArray(it) }
            } else {
                null
            })
    }

    override fun image(name: String): ByteArray? {
        // Only the part before the first separator is used as a resource name: "icon/x" becomes
        // "icon", and "/x" becomes empty and so returns null.
        var imgName = name
        if (!StringUtils.isEmpty(name)) {
            val index = imgName.indexOf(File.separatorChar)
            if (index > -1) {
                imgName = imgName.substring(0, index)
            }
        }
        if (!StringUtils.isEmpty(imgName)) {
            val context = AppContextHolder.getApplication()
            // getIdentifier returns 0 when no drawable of that name exists in the app package.
            val drawableId = context.resources.getIdentifier(imgName, "drawable", context.packageName)
            if (drawableId != 0) {
                return BitmapUtils.bitmapToBytes(BitmapFactory.decodeResource(context.resources, drawableId), true)
            }
        }
        return null
    }


    override fun getDownloadFileSavePath(fileInfo: KdFileInfo): String? {
        return DownloadCacheManager.getTempPath(fileInfo)
    }

    override fun getHeaderAppKeyValue(): String {
        return "eHVudG9uZw"
    }

    override fun getVersionName(): String {
        return StringBuilder(ResourceUtils.AppVersion.getVersionName()).toString()
    }

    override fun hasAccountAuthed(): Boolean {
        return ExtGroupApi.isLoggedIn()
    }


    companion object {
        /**
         * App id looked up in initRuntimeConfig to detect the cloud-disk app.
         */
        private const val CLOUD_DIST_APP_ID = "101091498"

        /**
         * Map keys for each record returned by fetchFiles.
         */
        private const val KEY_FILE_SOURCE = "source"
        private const val KEY_FILE_NAME = "fileName"
        private const val KEY_FILE_DISPLAY_NAME = "displayName"
    }

}
