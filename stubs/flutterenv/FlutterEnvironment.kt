package flutterenv

import android.content.Context
import flutterconfig.FlutterConfig
import io.flutter.embedding.engine.FlutterEngine

/**
 * Stand-in for the Flutter environment (the host of the Flutter engines, which these machines
 * lack): the app creates it once before its Flutter screens run, and holds it; its engine provider
 * makes an engine for each Flutter screen, at the screen's route.
 */
class FlutterEnvironment {

    class EngineProvider {
        fun obtainEngine(context: Context, entry: FlutterConfig.Entry, initialRoute: String?): FlutterEngine =
            FlutterEngine(context, initialRoute)
    }

    private val engineProvider = EngineProvider()

    fun getEngineProvider() = engineProvider

    companion object {
        @JvmStatic
        var environment: FlutterEnvironment? = null
            private set

        /** The environment, created when no caller prepared it yet. */
        @JvmStatic
        val instance: FlutterEnvironment
            get() {
                if (environment == null) {
                    createEnvironment()
                }
                return environment!!
            }

        @JvmStatic
        fun createEnvironment() {
            environment = FlutterEnvironment()
        }
    }
}
