/*
 * Each public call picks a console type (PORTAL, CACHE, CMD_UPDATE or ZIP) and passes one line of
 * text to the receiver that PortalConsoleHelper holds at that moment. The receiver is looked up
 * again on every call and never kept here, so a receiver set or cleared later takes effect from
 * the next line on.
 */
package console

import common.ResourceUtils
import com.galvonex.portal.console.ConsoleType
import org.json.JSONObject

/**
 * Writes the workbench's portal, package, command and head-case steps to the portal console (a
 * line is a string resource plus its argument); nothing is kept while no console listens.
 */
object AppLogger {

    private fun write(type: ConsoleType, resId: Int, arg: String?) {
        // A null arg leaves the resource text bare; any other arg goes after one space, so the
        // text "Loaded" with the arg "a.zip" becomes "Loaded a.zip".
        val text = ResourceUtils.getContext().getString(resId)
        writeText(type, if (arg == null) text else "$text $arg")
    }

    private fun writeText(type: ConsoleType, text: String) {
        val receiver = PortalConsoleHelper.getConsoleReceiver() ?: return
        receiver.onConsole(type, ConsoleData(text))
    }

    fun log(resId: Int, arg: String?) = write(ConsoleType.PORTAL, resId, arg)

    fun logConsole(resId: Int, arg: String?) = write(ConsoleType.PORTAL, resId, arg)

    fun logConfig(resId: Int, arg: String?) = write(ConsoleType.PORTAL, resId, arg)

    fun logSwitch(resId: Int, arg: String?) = write(ConsoleType.CACHE, resId, arg)

    fun logRes(resId: Int) = write(ConsoleType.CACHE, resId, null)

    fun logResText(resId: Int, text: String) = write(ConsoleType.CACHE, resId, text)

    fun logEvent(resId: Int) = write(ConsoleType.CMD_UPDATE, resId, null)

    fun logEventText(resId: Int, text: String) = write(ConsoleType.CMD_UPDATE, resId, text)

    fun logCommand(resId: Int) = write(ConsoleType.CMD_UPDATE, resId, null)

    fun logCommandWithArg(resId: Int, arg: String?) = write(ConsoleType.CMD_UPDATE, resId, arg)

    fun logCall(name: String, params: JSONObject?) = writeText(ConsoleType.PORTAL, "$name $params")

    /**
     * A null params prints as the word null, because toString on a nullable value does not throw.
     */
    fun logParams(params: JSONObject?) = writeText(ConsoleType.PORTAL, params.toString())

    fun logInfo(resId: Int) = write(ConsoleType.PORTAL, resId, null)

    fun logError(resId: Int, arg: String?) = write(ConsoleType.PORTAL, resId, arg)

    /**
     * Unlike write, the arg here fills a format placeholder in the resource text rather than being
     * appended to it.
     */
    fun logInfoFormat(resId: Int, arg: String?) =
        writeText(ConsoleType.PORTAL, ResourceUtils.getContext().getString(resId, arg))

    fun logApp(appId: String, text: String?) {
        val receiver = PortalConsoleHelper.getConsoleReceiver() ?: return
        receiver.onConsole(ConsoleType.ZIP, ConsoleData("$appId $text"))
    }
}
