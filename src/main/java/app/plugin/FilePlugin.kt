/*
 * Answers file queries from Flutter through FileApi: whether a path exists, and string values
 * looked up by key. The only key filled is /file/download, set at construction to the user's team
 * download directory. Registration with FileApiSetup happens on attach and is undone with null on
 * detach.
 */
package app.plugin

import app.bridge.FileApiHelper
import app.bridge.FileApiSetup
import com.galvonex.utils.StoragePaths
import hj.FilePathUtils
import pluginlog.RouterLog
import io.flutter.embedding.engine.plugins.FlutterPlugin

class FilePlugin : FlutterPlugin, FileApiHelper.FileApi{

    private val values = mutableMapOf<String, Any>()

    init {
        RouterLog.logger.info("----YzjBizFilePlugin---- init")
        values["/file/download"] =
            StoragePaths.getUserTeamAssociatedDownloadDir()
    }

    override fun isFileAvailable(path: String): Boolean {
        return FilePathUtils.isFileExists(path)
    }

    /**
     * A key with no stored value makes this cast throw.
     */
    override fun getString(key: String): String {
        return values[key] as String
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        FileApiSetup.setUp(binding.binaryMessenger, null)
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        FileApiSetup.setUp(binding.binaryMessenger, this)
    }
}
