package app.zip;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.compress.archivers.ArchiveEntry;
import org.apache.commons.compress.archivers.zip.JarMarker;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream;

public class JarArchiveOutputStream extends ZipArchiveOutputStream {

  /**
   * Set after the first entry gets the JAR marker, and never reset.
   */
  private boolean manifestWritten = false;

  public JarArchiveOutputStream(OutputStream out) {
    super(out);
  }

  public JarArchiveOutputStream(OutputStream out, final String encoding) {
    // The encoding is not passed to super; setEncoding receives it after construction.
    super(out);
    setEncoding(encoding);
  }

  /**
   * The first entry must be a ZipArchiveEntry or the cast throws ClassCastException; later entries
   * are never cast here.
   */
  @Override
  public void putArchiveEntry(ArchiveEntry archiveEntry)
      throws IOException {
    // Only the first entry written gets the JAR marker extra field.
    if (!manifestWritten) {

      ((ZipArchiveEntry) archiveEntry)
              .addAsFirstExtraField(JarMarker.getInstance());
      manifestWritten = true;
    }
    // The marker must be attached before super writes this entry's header.
    super.putArchiveEntry(archiveEntry);
  }

}
