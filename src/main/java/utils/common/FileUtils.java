/*
 * Stream copying helpers. copy owns both streams and closes them even when a read or a write
 * throws.
 */
package utils.common;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    public static void copyFile(File from, String to) throws IOException {
        copy(new FileInputStream(from), new FileOutputStream(to));
    }

    /** Copies all of in to out and closes both. */
    public static void copy(InputStream in, OutputStream out) throws IOException {
        // Try-with-resources closes output first, then input.
        try (InputStream input = in; OutputStream output = out) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((n = input.read(buffer)) > 0) {
                output.write(buffer, 0, n);
            }
        }
    }
}
