/*
 * Appends log strings to the file at FilePaths.logFilePath from a lazily created singleton. Its
 * constructor starts a background task on the executor that blocks on taskQueue and passes each
 * string it takes to write(). write() can also be called directly. A shared lock makes each
 * file-creation check and append run as one step, so concurrent callers do not overlap.
 */
package app.filelog;

import threads.ThreadFactories;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

import paths.FilePaths;

public class FileWriteManager {
    /**
     * Volatile so that double-checked locking in getInstance never sees a half-constructed
     * instance.
     */
    private static volatile FileWriteManager instance;

    private static ExecutorService executor;
    /**
     * Static, but assigned in the constructor; the consumer task blocks in take() while it is
     * empty.
     */
    private static LinkedBlockingQueue<String> taskQueue;

    /**
     * Guards write(); it is a different monitor from the class lock used by getInstance.
     */
    private static final Object lock = new Object();

    private FileWriteManager() {
        taskQueue = new LinkedBlockingQueue<>();
        executor = ThreadFactories.newNamedExecutor("WriteFileManger-%d");
        // Background consumer that writes queued lines to the file
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The loop never exits: an interrupt is printed and take() is called again.
                while (true) {
                    try {
                        String task = taskQueue.take();
                        write(task);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Reassigned on every createFileIfAbsent call; appendLine opens the file by path and does not
     * use this field.
     */
    private File file;

    /**
     * Returns false only when createNewFile throws; an existing file, or createNewFile returning
     * false, still yields true.
     */
    private boolean createFileIfAbsent() {
        file = new File(FilePaths.logFilePath);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * Double-checked locking: the outer null test avoids taking the class lock once the instance
     * exists, and the inner test stops two racing threads from each constructing one.
     */
    public static FileWriteManager getInstance() {
        if (instance == null) {
            synchronized (FileWriteManager.class) {
                if (instance == null) {
                    instance = new FileWriteManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens the file anew on each call and writes the text as given, with no line separator added,
     * so line breaks must already be in the string.
     */
    private boolean appendLine(String log) {
        FileWriter fileWriter = null;
        BufferedWriter bufferedWriter = null;
        try {
            // The true argument opens the file in append mode instead of truncating it.
            fileWriter = new FileWriter(FilePaths.logFilePath, true);
            bufferedWriter = new BufferedWriter(fileWriter);
            bufferedWriter.write(log);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The buffered writer is closed first so its buffered text is flushed before the
            // underlying FileWriter closes.
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fileWriter != null) {
                try {
                    fileWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Exceptions are printed and never thrown, so false is the only sign that creating or
     * appending failed.
     */
    public boolean write(String log) {
        synchronized (lock) {
            if (!createFileIfAbsent()) {
                return false;
            }

            if (!appendLine(log)) {
                return false;
            }
            return true;
        }
    }
}
