/*
 * Wraps a ZipFile opened at construction. getEntry finds an entry, openStream reads it, and close
 * releases the file, after which neither call can be used.
 */
package ziputil;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads entries of a zip file.
 */
public class ZipReader implements Closeable {
    private final ZipFile zipFile;

    public ZipReader(File file) throws IOException {
        zipFile = new ZipFile(file);
    }

    /**
     * The entry of that name, or null.
     */
    public ZipEntry getEntry(String name) {
        // A null name gives null without calling ZipFile.getEntry, which would throw on null.
        return name == null ? null : zipFile.getEntry(name);
    }

    public InputStream openStream(ZipEntry entry) throws IOException {
        return zipFile.getInputStream(entry);
    }

    @Override
    public void close() throws IOException {
        zipFile.close();
    }
}
