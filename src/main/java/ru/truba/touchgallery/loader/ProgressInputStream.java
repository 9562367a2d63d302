/*
 * Wraps a stream in a buffer and counts the bytes both read methods hand out. After each
 * successful read it turns the count into a whole percentage of the given length, and it calls the
 * listener only when that percentage changes.
 */
package ru.truba.touchgallery.loader;

import java.io.BufferedInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Reports the percentage of contentLength read so far. */
public class ProgressInputStream extends FilterInputStream {
    private final int contentLength;
    private long read;
    /**
     * Starts at -1 so that even a first value of 0% is reported.
     */
    private int lastPercent = -1;
    private IProgressListener listener;

    public ProgressInputStream(InputStream in, int bufferSize, int contentLength) {
        // The buffer makes single-byte reads cheap. Counting happens above it, so only bytes
        // passed to the caller count.
        super(new BufferedInputStream(in, bufferSize));
        this.contentLength = contentLength;
    }

    public void setProgressListener(IProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b >= 0) {
            advance(1);
        }
        return b;
    }

    @Override
    public int read(byte[] buf, int off, int len) throws IOException {
        int n = super.read(buf, off, len);
        // End of stream (-1) and empty reads add nothing.
        if (n > 0) {
            advance(n);
        }
        return n;
    }

    private void advance(int n) {
        read += n;
        // With no listener or no positive length only the count moves, which also avoids dividing
        // by zero.
        if (listener != null && contentLength > 0) {
            // Long arithmetic keeps read * 100 from overflowing, and 512 bytes of 2048 gives 25.
            // The value passes 100 if more than contentLength bytes arrive.
            int percent = (int) (read * 100 / contentLength);
            if (percent != lastPercent) {
                lastPercent = percent;
                listener.onProgress(percent);
            }
        }
    }
}
