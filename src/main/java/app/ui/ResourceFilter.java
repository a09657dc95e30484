/*
 * Stream wrapper that reassembles bytes from bit fields masked and shifted out of byte pairs of
 * the wrapped stream, so it reports half of the wrapped stream's available count.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;

public class ResourceFilter
    extends WrappedInputStream
{
    private InputStream in;

    public ResourceFilter() {
        this(null);
    }

    public ResourceFilter(InputStream in) {
        super(in);
    }

    /**
     * Only this method sets the field that read() pulls from, so it must be called before reading.
     */
    public WrappedInputStream setInput(InputStream in) {
        super.setInput(in);
        this.in = in;
        return this;
    }

    public int available()
        throws IOException
    {
        return super.available() >> 1;
    }

    // Each decoded byte is spread over two bytes of the underlying stream
    public int read()
        throws IOException
    {
        int lowerByte = in.read();
        if (lowerByte == -1) {
            return -1;
        }
        int higherByte = in.read();
        // A lone trailing byte is dropped and reported as end of stream.
        if (higherByte == -1) {
            return -1;
        }
        higherByte <<= 8;
        int b = higherByte | lowerByte & 23187;
        int res = 0;
        res = b & 3;
        res = b >> 2 & 4 | res;
        res = b >> 4 & 8 | res;
        res = b >> 5 & 16 | res;
        res = b >> 6 & 96 | res;
        res = b >> 7 & 128 | res;
        return res & 255;
    }

}
