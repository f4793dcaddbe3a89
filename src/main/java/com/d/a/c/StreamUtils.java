/*
 * Copies an input stream to an output stream in buffer-sized chunks, asking an optional listener
 * whether to go on before the first read and after each write. A cancelled copy returns false
 * without flushing. closeQuietly closes a resource and swallows any error.
 */
package com.d.a.c;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class StreamUtils {
    public static boolean copyStream(InputStream inputStream, OutputStream outputStream, CopyListener copyListener, int bufferSize)
            throws IOException {
        int totalSize = inputStream.available();
        if (totalSize <= 0) {
            // When available() gives no estimate, 512000 is used as the total so that the
            // percentage below has a non-zero divisor.
            totalSize = 512000;
        }
        byte[] buffer = new byte[bufferSize];

        if (checkProgress(copyListener, 0, totalSize)) {
            return false;
        }

        int offset = 0;
        int readed;
        while ((readed = inputStream.read(buffer, 0, bufferSize)) != -1) {
            outputStream.write(buffer, 0, readed);
            offset += readed;

            if (checkProgress(copyListener, offset, totalSize)) {
                return false;
            }
        }
        outputStream.flush();

        return true;
    }

    // Aborts only when the listener asks to stop and less than 75% has been copied
    private static boolean checkProgress(CopyListener copyListener, int numWrote, int totalSize) {
        // The long multiply avoids int overflow. With a total of 512000, a stop request at 256000
        // bytes written gives 50 and aborts. At 400000 it gives 78, so the request is ignored and
        // the copy goes on.
        return (copyListener != null) && (!copyListener.shouldContinue(numWrote, totalSize)) && (numWrote * 100L / totalSize < 75);
    }

    public static void closeQuietly(Closeable closeable) {
        try {
            // A null argument throws inside the try and is swallowed as well.
            closeable.close();
        } catch (Exception ignored) {
        }
    }

    public static abstract interface CopyListener {
        public abstract boolean shouldContinue(int numWrote, int totalSize);
    }
}
