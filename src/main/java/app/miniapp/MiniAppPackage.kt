/*
 * Locates a mini-app's zip package on disk and reads its app.json config and logo from it. init
 * must run first, because it sets appId, url and the root directory that both prepare methods
 * build paths from. prepareAssetsFile or prepareSourceFile then picks sourceFile and calls
 * parseConfig. needsUpdate and isPrepackageUpdatable compare the chosen package against a SHA-1
 * hash or against MD5 values. realUrl and buildEntryUrl use the parsed config to turn the page url
 * into a path inside the package.
 */
package app.miniapp

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.text.TextUtils
import app.prefs.StoreProvider
import com.dornemex.eas.eclite.model.Me
import com.galvonex.utils.StoragePaths
import com.galvonex.web.miniapp.data.MiniAppConfig
import commonutils.Md5Utils
import commonutils.StreamUtils
import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.util.Locale
import app.lightapp.MiniAppLogger
import org.apache.commons.codec.binary.Hex
import org.apache.commons.codec.digest.DigestUtils
import picker.GsonHolder
import ziputil.ZipReader

class MiniAppPackage {
    var appId: String? = null
        private set
    var version: String? = null
    var url: String? = null
        private set
    /**
     * Null until parseConfig reads app.json; if parsing throws before it is set, a new
     * MiniAppConfig carrying only appId is stored instead.
     */
    var appConfig: MiniAppConfig? = null
        private set
    var extraInfo: String? = null
    // 初始化中，下载出来之后的包
    var sourceFile: File? = null
        private set
    // 内部预设包
    private var presetFile: File? = null
    // 预设包的MD5
    private var prePackageMd5: String? = null
    // 本地包的MD5
    private var localPackageMd5: String? = null
    // 加载图本地文件
    var logoBitmap: Bitmap? = null
        private set
    // 业务逻辑文件目录
    var cacheDir: File? = null
        private set
    // 完整根目录
    private var rootDir: String? = null
    // 预设包hash
    var preHash: String? = null
        private set

    /**
     * 仅在源文件存在时解析配置
     */
    private fun parseConfig() {
        // Without an existing package file there is nothing to read, so appConfig and logoBitmap
        // keep their previous values.
        if (!hasSourceFile()) {
            return
        }
        var inputStream: InputStream? = null
        var zipReader: ZipReader? = null
        try {
            zipReader = ZipReader(sourceFile)
            val configEntity = zipReader.getEntry("app.json")
            if (configEntity == null) {
                MiniAppLogger.log("miniapp [$appId] parseConfig -----> can't find app.json")
                return
            }
            // This stream is closed right after reading, because the outer finally only closes the
            // logo stream and the zip reader.
            val streamReader = zipReader.openStream(configEntity)
            val json = try {
                StreamUtils.streamToString(streamReader, "utf-8")
            } finally {
                streamReader?.close()
            }
            appConfig = GsonHolder.getNoNullInstance().fromJson(json, MiniAppConfig::class.java)
            MiniAppLogger.log("miniapp [$appId] parseConfig -----> $appConfig")
            // A config without a logo ends parsing with appConfig set and no bitmap.
            if (TextUtils.isEmpty(appConfig?.logo)) {
                return
            }
            inputStream = zipReader.openStream(zipReader.getEntry(appConfig?.logo))
            logoBitmap = BitmapFactory.decodeStream(inputStream)
        } catch (e: Exception) {
            // Errors are swallowed here: a config that was already parsed is kept, and only a null
            // config is replaced by the fallback.
            if (appConfig != null) {
                MiniAppLogger.log("miniapp [$appId] parseConfig catch error but appConfig is not null")
            } else {
                appConfig = MiniAppConfig().apply { setAppId(this@MiniAppPackage.appId) }
                MiniAppLogger.log("miniapp [$appId] parseConfig error,gen a new MiniAppConfig() obj")
            }
            e.printStackTrace()
            MiniAppLogger.log("miniapp [$appId] parseConfig error: ${e.message}")
        } finally {
            inputStream?.close()
            zipReader?.close()
        }
    }

    /**
     * rootDir is StoragePaths root + "/" + Me.get().open_eid + "/" + appId, for example
     * root/e1/app1, and cacheDir points at that same directory.
     */
    fun init(appId: String, version: String?, url: String) {
        this.appId = appId
        this.version = version
        this.url = url

        rootDir = StoragePaths.getRootPath() + "/" + Me.get().open_eid + "/" + appId
        cacheDir = File(rootDir)
    }

    /**
     * 是否需要更新
     */
    fun needsUpdate(authName: String, authHash: String?): Boolean {
        // An update is needed when no package exists, when its file name differs from authName, or
        // when its SHA-1 hex digest differs from authHash, so a null authHash always reports an
        // update once the names match.
        if (!hasSourceFile()) {
            return true
        }

        MiniAppLogger.log("miniapp [$appId] isNeedUpdate ---> sourceFile.name = ${sourceFile?.name},authName = $authName")
        if (!TextUtils.equals(sourceFile?.name, authName)) {
            return true
        }

        val t = System.currentTimeMillis()
        val `is` = FileInputStream(sourceFile)
        // Hex.encodeHex gives lowercase hex and the comparison below is case-sensitive, so an
        // uppercase authHash never matches.
        val sourceHash = String(Hex.encodeHex(DigestUtils.sha1(`is`)))
        `is`.close()
        MiniAppLogger.log("miniapp [$appId] isNeedUpdate ---> sourceHash = $sourceHash,authHash = $authHash,cost time ${System.currentTimeMillis() - t}")
        return !TextUtils.equals(sourceHash, authHash)
    }

    fun isPrepackageUpdatable(): Boolean {
        MiniAppLogger.log("miniapp [$appId] isPrepackageUpdatable --> prePackageMd5 = $prePackageMd5,localPackageMd5 = $localPackageMd5")
        // A missing value on either side counts as updatable; otherwise the package is updatable
        // only when the two MD5 strings differ ignoring case, so "AB" against "ab" is not
        // updatable.
        return if (this.prePackageMd5 == null || this.localPackageMd5 == null) {
            true
        } else !this.prePackageMd5!!.equals(this.localPackageMd5, ignoreCase = true)
    }

    /**
     * 如果appHash为空 则只会有预设路径，然后执行解析
     * 否则记录预设包MD5，计算本地包MD5后执行解析
     */
    fun prepareAssetsFile(appHash: String?) {
        // preHash keeps the raw appHash, while the preset path is always rootDir/appId whatever
        // the hash is.
        preHash = appHash
        presetFile = File(rootDir, appId)
        if (appHash == null) {
            if (presetFile!!.exists()) {
                MiniAppLogger.log("miniapp [$appId] prepareAssetsFile hit source: $presetFile")
                sourceFile = presetFile
                parseConfig()
            }
        } else {
            // The expected MD5 is the second part of the hash split on "_": "v3_abc" gives "abc",
            // and a hash without "_" throws IndexOutOfBoundsException.
            prePackageMd5 = appHash.split("_")[1]
            if (presetFile!!.exists()) {
                MiniAppLogger.log("miniapp [$appId] prepareAssetsFile hit source: $presetFile")
                sourceFile = presetFile
                // localPackageMd5 is set only when the preset file exists; with no file it stays
                // null and isPrepackageUpdatable returns true.
                localPackageMd5 = Md5Utils.encryptMD5File2String(presetFile).lowercase(Locale.getDefault())
                parseConfig()
            }
        }
    }

    /**
     * 找到指定版本或上次使用版本的包，没有缓存记录则直接放弃
     * 包过多时清除旧包，然后执行解析
     */
    fun prepareSourceFile() {
        // Without init, cacheDir is null and the method returns before touching sourceFile;
        // otherwise the directory is created if it is missing.
        cacheDir?.run {
            if (!exists()) {
                mkdirs()
            }
        } ?: return

        if (!TextUtils.isEmpty(version)) {
            // An explicit version selects rootDir/appId_version, for example app1_2.0, without
            // checking that it exists, and parseConfig then skips a missing file.
            sourceFile = File(rootDir, "${appId}_${version}")
        } else {
            // Without a version, the package id stored under "<appId>_last_pid" is used; if none
            // is stored, sourceFile stays unchanged and nothing is parsed.
            val lastPid = StoreProvider.miniappStore().getString("${appId}_last_pid")
            if (lastPid == null) {
                MiniAppLogger.log("miniapp [$appId] prepareSourceFile lastPid is none cache")
                return
            }

            val target = appId + "_" + lastPid
            MiniAppLogger.log("miniapp [$appId] prepareSourceFile wrap last source: $target")
            sourceFile = File(rootDir, target)

            // 超过 5 个包时，清除当前包以外的包
            val arr = cacheDir!!.listFiles()
            if (arr != null && arr.isNotEmpty()) {
                val list = mutableListOf<File>()
                arr.forEach {
                    if (it.name.startsWith("${appId}_")) {
                        list.add(it)
                    }
                }
                MiniAppLogger.log("miniapp [$appId] prepareSourceFile list package files result: $list")
                // Cleanup runs only on this last-used path: when more than five files start with
                // "appId_", every one except the target is deleted, so six such files leave only
                // the target.
                if (list.isNotEmpty() && list.size > 5) {
                    for (i in 0 until list.size) {
                        if (list[i].exists() && !TextUtils.equals(list[i].name, target)) {
                            MiniAppLogger.log("miniapp [$appId] prepareSourceFile clear source: ${list[i]}")
                            list[i].delete()
                        }
                    }
                }
            }
        }
        parseConfig()
    }

    /**
     * 1. url没有路径时，使用entries下级的mobile字段，没有则用index.html
     * 2. url有路径时，先走自定义routes的mobile或default字段
     * 3. routes没有就走通用的locationRules
     * 4. 都没有命中则直接打开url
     */
    fun realUrl(): String? {
        val uri = Uri.parse(url)
        val urlPath = uri.path
        MiniAppLogger.log("miniapp [$appId] realUrl() urlPath:$urlPath")
        if (TextUtils.isEmpty(urlPath) && appConfig != null) {
            val entryPath = appConfig!!.entries?.mobile
            if (entryPath != null) {
                url = uri.buildUpon().path(entryPath).toString()
                MiniAppLogger.log("miniapp [$appId] realUrl() got entryPath:$url")
            } else {
                url = uri.buildUpon().path("index.html").toString()
            }
        } else {
            // A path with no parsed config returns url unchanged.
            if(appConfig == null){
                MiniAppLogger.log("miniapp [$appId] realUrl() appConfig is null!")
                return url
            }
            var rulePath: String? = null

            // Routes are keyed by the exact url path, and "mobile" wins over "default"; a route
            // with neither key, or a null value, falls back to locationRules.
            val routes = appConfig!!.getRoutes()
            if (routes != null) {
                val routeRules = routes[urlPath]
                if (routeRules != null && routeRules.containsKey("mobile")) {
                    // 第一步如果用户有命中routes的mobile字段
                    rulePath = routeRules["mobile"]
                    MiniAppLogger.log("miniapp [$appId] realUrl() routes find mobile rulePath:$rulePath")
                } else if (routeRules != null && routeRules.containsKey("default")) {
                    // 第二步如果用户命中且有default字段，则读取default
                    rulePath = routeRules["default"]
                    MiniAppLogger.log("miniapp [$appId] realUrl() routes find default rulePath:$rulePath")
                }
            }

            if (rulePath == null) {
                rulePath = appConfig!!.locationRules?.get(urlPath)
                MiniAppLogger.log("miniapp [$appId] realUrl() find locationRules $rulePath")
            }

            if (rulePath != null) {
                MiniAppLogger.log("miniapp [$appId] realUrl() hit rulePath: $rulePath")
                // Only the path is replaced, so the scheme, host, query and fragment are kept, and
                // the url field is left unchanged on this branch.
                return uri.buildUpon().path(rulePath).build().toString()
            }
        }

        MiniAppLogger.log("miniapp [$appId] realUrl() got default:$url")
        // Returns the rewritten url when the path was empty, or the unchanged url when no rule
        // matched.
        return this.url
    }

    fun buildEntryUrl(): String {
        // Unlike realUrl, this ignores routes and locationRules: it sets the path to the mobile
        // entry and sets the query and fragment to empty strings.
        return Uri.parse(url).buildUpon().path(appConfig?.entries?.mobile).query("").fragment("").toString()
    }

    fun hasSourceFile(): Boolean {
        // A sourceFile that points at a missing file counts as absent.
        sourceFile?.run { if (exists()) return true }
        return false
    }
}
