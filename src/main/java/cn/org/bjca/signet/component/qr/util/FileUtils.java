package cn.org.bjca.signet.component.qr.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /**
     * Copies the stream into the app's files directory under name, then closes the stream.
     */
    public static void copyFile(Context context, InputStream in, String name) throws IOException {
        // The input stream is a try resource, so it is always closed. A file of the same name is
        // overwritten.
        try (InputStream is = in; OutputStream out = new FileOutputStream(new File(context.getFilesDir(), name))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
    }
}
