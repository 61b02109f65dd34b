/*
 * Serves image and file bytes to Flutter. While attached to an engine it is registered as the
 * resource API handler on that engine's messenger, and detaching clears the handler. Each request
 * is answered from the bridge service looked up through the service locator.
 */
package app.plugin

import app.bridge.FlutterResourceChannel
import app.bridge.ResourceApiSetup
import locator.ServiceLocator
import com.galvonex.service.IFlutterBridgeService
import io.flutter.embedding.engine.plugins.FlutterPlugin

class FlutterResourceProvider : FlutterPlugin, FlutterResourceChannel.ResourceApi {

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        ResourceApiSetup.setUp(binding.binaryMessenger, this)
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        ResourceApiSetup.setUp(binding.binaryMessenger, null)
    }


    override fun image(name: String): ByteArray {
        // A null result becomes an empty array so the channel still gets bytes.
        return ServiceLocator.get(IFlutterBridgeService::class.java).image(name) ?: ByteArray(0)
    }

    override fun file(name: String): ByteArray {
        return ServiceLocator.get(IFlutterBridgeService::class.java).file(name) ?: ByteArray(0)
    }

}
