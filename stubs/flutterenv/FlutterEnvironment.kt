package flutterenv

/**
 * Stand-in for the Flutter environment (the host of the Flutter engine, which these machines
 * lack): the app creates it once before its Flutter screens run, and holds it.
 */
class FlutterEnvironment {
    companion object {
        @JvmStatic
        var environment: FlutterEnvironment? = null
            private set

        @JvmStatic
        fun createEnvironment() {
            environment = FlutterEnvironment()
        }
    }
}
