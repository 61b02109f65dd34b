package app.plugin

import app.bridge.FlutterResourceChannel
import app.bridge.ResourceApiSetup
import locator.ServiceLocator
import com.galvonex.service.IFlutterBridgeService

class FlutterResourceProvider : xy.a_2, FlutterResourceChannel.ResourceApi {

    override fun j(binding: xy.a_2.b_2) {
        ResourceApiSetup.setUp(binding.b(), this)
    }

    override fun i(binding: xy.a_2.b_2) {
        ResourceApiSetup.setUp(binding.b(), null)
    }


    override fun image(name: String): ByteArray {
        // A null from the bridge service becomes an empty array, so an unknown name yields zero
        // bytes instead of null.
        return ServiceLocator.get(IFlutterBridgeService::class.java).image(name) ?: ByteArray(0)
    }

    override fun file(name: String): ByteArray {
        return ServiceLocator.get(IFlutterBridgeService::class.java).file(name) ?: ByteArray(0)
    }

}
