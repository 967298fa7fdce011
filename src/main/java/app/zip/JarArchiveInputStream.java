/*
 * Reads ZIP-format streams through Commons Compress and wraps every entry in a ZipJarEntry.
 * Generic callers of getNextEntry therefore receive the same JAR-typed entries as callers of
 * getNextJarEntry, and both return null once the archive ends.
 */
package app.zip;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;

public class JarArchiveInputStream extends ZipArchiveInputStream {


    public JarArchiveInputStream(InputStream in) {
        super(in);
    }
    public JarArchiveInputStream(final InputStream in,
                                 final String encoding) {
        super(in, encoding);
    }
    /**
     * Passes both arguments unchanged to ZipArchiveInputStream.matches and returns its answer.
     */
    public static boolean isZipSignature(byte[] buf, int off) {
        return ZipArchiveInputStream.matches(buf,off);
    }
    /**
     * Each call advances the stream one entry and copies that entry into a new ZipJarEntry.
     */
    public ZipJarEntry getNextJarEntry() throws IOException {
        ZipArchiveEntry entry = getNextZipEntry();
        return entry != null ? new ZipJarEntry(entry) : null;
    }
    @Override
    public ArchiveEntry getNextEntry() throws IOException {
        return getNextJarEntry();
    }

}
