/*
 * The three outcomes a router handler reports: success, error, unimplemented.
 */
package router.api

interface ApiCallback {
    fun onSuccess(data: Any? = null)
    fun onError(message: String?)
    fun onNotImplemented()
}
