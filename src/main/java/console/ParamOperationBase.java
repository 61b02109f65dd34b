package console;

import com.galvonex.portal.console.ConsoleType;

/**
 * Receives the portal console's log lines.
 */
public interface ParamOperationBase {
    void onConsole(ConsoleType consoleType, ConsoleData consoleData);
}
