/*
 * Reads one line per readLine call into a buffer that grows as needed, noting where the first tab
 * falls. getLine and getRest then cut the stored line at that tab, so they only make sense after a
 * readLine.
 */
package app.ui;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads lines from a Reader into a reusable buffer and creates Strings only
 * when they are requested explicitly.
 */
public class LineReader {

    private char[] buffer;
    private int size;
    int lineCount;
    /**
     * Position of the first tab in the current line, or -1 when the line has none.
     */
    private int tabPosition = -1;
    private String lineCache = new String();
    /**
     * True once getLine has built lineCache for the current line; readLine clears it.
     */
    private boolean lineReady;

    public LineReader(int bufferSize) {
        buffer = new char[bufferSize];
    }

    /**
     * Consumes characters up to and including the lineNum-th newline, or up to end of input; zero
     * or negative counts read nothing. With lineNum 2 it stops right after the second newline.
     */
    public static void skipLines(Reader in, int lineNum) throws IOException {
        if (lineNum <= 0) {
            return;
        }

        while (true) {
            switch (in.read()) {
                case -1:
                    return;
                case 10:
                    if (--lineNum == 0) {
                        return;
                    }
                    // fall-through
                default:
                    // continue
            }
        }
    }

    /**
     * Returns false only when input ends with nothing read, so a last line without a newline still
     * returns true. The newline is dropped, but tabs and any carriage return are kept.
     */
    public synchronized boolean readLine(Reader reader) throws IOException {
        int size = 0;
        char[] buffer = this.buffer;
        tabPosition = -1;
        lineReady = false;

        int b;
        boolean retVal;

        while (true) {
            switch ((b = reader.read())) {
                case -1:
                    retVal = (size > 0);
                    break;
                case 10:
                    retVal = true;
                    break; 
                case 9: 
                    if (tabPosition == -1) {
                        tabPosition = size;
                    }
                default:
                    // Doubles capacity when full, e.g. from 4 chars to 8, and points both the
                    // local and the field at the new array.
                    if (size == buffer.length) {
                        // grow buffer
                        char[] newBuffer = new char[size << 1];
                        System.arraycopy(buffer, 0, newBuffer, 0, size);
                        buffer = newBuffer;
                        this.buffer = newBuffer;
                    }
                    buffer[size++] = (char) b;
                    continue;
            }
            this.size = size;
            return retVal;
        }
    }

    /**
     * Builds the string once per line and returns the cached copy on later calls. Without a tab,
     * it is the whole line.
     */
    public synchronized String getLine() {
        if (!lineReady) {
            lineCache = new String(buffer, 0,
                    tabPosition < 0 ? size : tabPosition);
            lineReady = true;
        }
        return lineCache;
    }

    /**
     * Text after the first tab. With no tab, tabPosition -1 makes the start 0 and the length size,
     * so the whole line comes back.
     */
    public synchronized String getRest() {
        return new String(buffer, tabPosition + 1,
                size - tabPosition - 1);
    }
}
