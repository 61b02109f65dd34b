package logs;

/**
 * Stand-in for the log-file writer (the IM SDK's native xlog, which buffers lines into files). It
 * is not here, so there is never a buffered line to flush.
 */
public class LogWriter {

    private static final LogWriter INSTANCE = new LogWriter();

    public static LogWriter getInstance() {
        return INSTANCE;
    }

    public void flush(boolean sync) {
    }
}
