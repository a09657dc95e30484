/*
 * Reader over an in-memory String with mark and reset to any earlier position. Each operation
 * except ready takes the Reader lock, and close nulls the text so every later call except close
 * and markSupported throws IOException.
 */
package app.ui;

import java.io.IOException;
import java.io.Reader;

public class StringCharReader extends Reader {
	public StringCharReader(String buffer) {
		text = buffer;
		count = buffer.length();
		pos = 0;
		markPosition = 0;
	}

	public void close() {
		synchronized(lock) {
			text = null;
		}
	}

	/**
	 * The read-ahead limit is ignored, since the whole string stays available.
	 */
	public void mark(int readAheadLimit) throws IOException {
		synchronized(lock) {
			if (text == null)
				throw new IOException("Stream closed");
			markPosition = pos;
		}
	}

	public boolean markSupported() {
		return true;
	}

	public int read() throws IOException {
		synchronized(lock) {
			if (text == null) {
				throw new IOException("Stream closed");
			} else if (pos < count) {
				return text.charAt(pos++) & 0xFFFF;
			}

			return -1;
		}
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		synchronized(lock) {
			if (text == null)
				throw new IOException("Stream closed");

			if ((off < 0) || (len < 0) || (off + len > cbuf.length))
				throw new ArrayIndexOutOfBoundsException();

			if (pos >= count)
				return -1;

			// Copies at most what remains: with 10 chars, position 8 and len 5, two chars are
			// copied and 2 returned.
			int lastChar = Math.min(count, pos + len);

			text.getChars(pos, lastChar, cbuf, off);

			int numChars = lastChar - pos;
			pos = lastChar;
			return numChars;
		}
	}

	public boolean ready() throws IOException {
		if (text == null)
			throw new IOException("Stream closed");

		return true;
	}

	public void reset() throws IOException {
		synchronized(lock) {
			if (text == null)
				throw new IOException("Stream closed");

			pos = markPosition;
		}
	}

	public long skip(long n) throws IOException {
		synchronized(lock) {
			if (text == null)
				throw new IOException("Stream closed");

			// Negative counts skip nothing; otherwise clamped to what remains, so at position 7 of
			// 10, skipping 5 moves 3.
			long numChars = Math.min(count - pos,
								n < 0 ? 0 : n);

			pos += (int) numChars;
			return numChars;
		}
	}

	private String text;
	private int pos;
	private int markPosition;
	private int count;
}
