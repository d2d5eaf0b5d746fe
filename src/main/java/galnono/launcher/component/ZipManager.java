/*
 * Unpacks a zip file on disk into a folder with java.util.zip, copying each entry in 8 KB chunks.
 */
package galnono.launcher.component;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipManager {
    /**
     * Extracts every entry of the archive, folders included, into targetDir, which is created when
     * missing. A file that is no zip archive throws a ZipException (an IOException).
     */
    public static void unzip(String zipPath, String targetDir) throws IOException {
        try (ZipFile zip = new ZipFile(zipPath)) {
            byte[] buffer = new byte[8192];
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                // Entry names are resolved under targetDir, so "world/db/level.dat" becomes
                // targetDir/world/db/level.dat.
                File file = new File(targetDir, entry.getName());
                File folder = entry.isDirectory() ? file : file.getParentFile();
                // Creates the entry's own folder, or a file's parent folder, before writing, since
                // entries may come in any order; a folder that already exists is left as it is.
                if (!folder.isDirectory() && !folder.mkdirs())
                    throw new IOException("Cannot create " + folder);
                if (entry.isDirectory()) continue;
                // A file of the same name is overwritten, and both streams close after each entry
                // even when a read fails.
                try (InputStream in = zip.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    int count;
                    while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
                }
            }
        }
    }
}
