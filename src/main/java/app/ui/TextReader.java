/*
 * A Reader that wraps another reader, chosen from an encoding name when built from a stream, and
 * adds line reading on top. Every other Reader method delegates straight to the wrapped source.
 */
package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class TextReader extends Reader {

	private Reader source;

	public TextReader(Reader reader) {
		source = reader;
	}

	/**
	 * Names match only in the two exact casings shown; anything else, such as "Utf-8", falls back
	 * to InputStreamReader.
	 */
	public TextReader(InputStream is, String enc) {
		if ("UTF-8".equals(enc) || "utf-8".equals(enc)) {
			this.source = new Utf8Reader(is);
		} else if ("enc".equals(enc) || "ENC".equals(enc)) {
			this.source = new PackedCharReader(is);
		} else {
			this.source = new InputStreamReader(is);
		}
	}

	/**
	 * Each '\r' is dropped wherever it appears, and '\n' ends a line without being included. For
	 * "a\r\nb", calls return "a", then "b", then null. A blank line in the middle returns "", but
	 * an empty tail at end of stream returns null.
	 */
	public String readLine() throws IOException {
		StringBuffer buffer = new StringBuffer();
		int c1 = 0;
		while ((c1 = source.read()) > -1) {
			if (c1 == '\r') {
				continue;
			}
			if (c1 == '\n') {
				return buffer.toString();
			}
			buffer.append((char)c1);
		}
		return buffer.length() > 0 ? buffer.toString(): null;
	}

	public int read() throws IOException {
		return source.read();
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		return source.read(cbuf, off, len);
	}

	public void close() throws IOException {
		source.close();
	}

	public long skip(long n) throws IOException {
		return source.skip(n);
	}

	public boolean ready() throws IOException {
		return source.ready();
	}

	public boolean markSupported() {
		return source.markSupported();
	}

	public void mark(int readAheadLimit) throws IOException {
		source.mark(readAheadLimit);
	}

	public void reset() throws IOException {
		source.reset();
	}

}
