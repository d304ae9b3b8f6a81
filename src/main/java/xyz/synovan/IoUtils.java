/*
 * Stream helpers. readAll drains a stream into memory through copy, and closeQuietly closes
 * anything closeable, printing and swallowing any error.
 */
package xyz.synovan;

import android.database.Cursor;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class IoUtils {
    private static final byte[] buffer = new byte[63];

    public static byte[] readAll(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        copy(inputStream, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }


    public static void closeQuietly(Object obj) {
        if (obj != null) {
            try {
                if (obj instanceof Closeable) {
                    ((Closeable) obj).close();
                } else if (obj instanceof Cursor) {
                    ((Cursor) obj).close();
                } else {
                    // An object that is neither Closeable nor a Cursor is closed by calling,
                    // through reflection, a no-argument close declared on its own class. An
                    // inherited close is not found, and the resulting exception is only printed.
                    obj.getClass().getDeclaredMethod("close").invoke(obj, new Object[0]);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    private static long copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] chunk = new byte[8024];
        long total = 0;
        while (true) {
            int read = inputStream.read(chunk);
            // A read of 0 or -1 ends the loop, and total is the count of bytes written.
            if (read <= 0) {
                return total;
            }
            outputStream.write(chunk, 0, read);
            total += (long) read;
        }
    }
}
