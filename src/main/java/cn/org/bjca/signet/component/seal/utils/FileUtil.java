/*
 * Static file helpers that take a path string: one reads a whole file as UTF-8 text, and the other
 * deletes a file.
 */
package cn.org.bjca.signet.component.seal.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {

    /**
     * The file's text (UTF-8), or null when it can't be read.
     */
    public static String readFileToString(String fileName) {
        try {
            return new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Any read failure, such as a missing file, gives null rather than an exception, so
            // callers must check for null.
            return null;
        }
    }

    public static boolean deleteFile(String fileName) {
        return new File(fileName).delete();
    }
}
