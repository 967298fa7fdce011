/*
 * ZipArchiveEntry subclass that can be built from a JarEntry, a ZipEntry, a name or a
 * ZipArchiveEntry, each constructor delegating straight to the superclass. It also offers two
 * deprecated JAR-style accessors over fields that are never set.
 */
package app.zip;

import java.security.cert.Certificate;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

public class ZipJarEntry extends ZipArchiveEntry {

    // Never assigned, so both accessors always return null.
    private final Certificate[] certificates = null;
    private final Attributes attributes = null;

    public ZipJarEntry(final JarEntry entry) throws ZipException
    {
        super(entry);
    }

    @Deprecated
    public Certificate[] getCertificates() {
        // When an array is present, it is copied so callers cannot alter the stored one.
        if(certificates != null) {
            final Certificate[] certificatesCopy = new Certificate[certificates.length];
            System.arraycopy(certificates, 0, certificatesCopy, 0, certificatesCopy.length);
            return certificatesCopy;
        } else {
            return null;
        }
    }

    @Deprecated
    public Attributes getManifestAttributes() {
      return attributes;
    }

    /**
     * A JarEntry argument selects the more specific JarEntry constructor, but both end in the same
     * superclass call.
     */
    public ZipJarEntry(ZipEntry entry) throws ZipException {
        super(entry);
    }
    public ZipJarEntry(String name) {
        super(name);
    }
    /**
     * Used by JarArchiveInputStream.getNextJarEntry to wrap each entry it reads.
     */
    public ZipJarEntry(final ZipArchiveEntry entry)
            throws ZipException
    {
        super(entry);

    }
}
