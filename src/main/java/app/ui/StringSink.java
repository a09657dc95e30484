/*
 * A Writer that appends into an in-memory StringBuffer, which also serves as its lock. close and
 * flush do nothing, so writes after close still land in the buffer.
 */
package app.ui;

import java.io.IOException;
import java.io.Writer;

public class StringSink extends Writer {

	private StringBuffer buffer;

	public void close() throws IOException {
	}

	public void flush() {
	}

	/**
	 * Returns the live buffer field itself.
	 */
	public StringBuffer getBuffer() {
		return buffer;
	}

	public StringSink() {
		this(16);
	}

	public StringSink(int size) {
		buffer = new StringBuffer(size);
		lock = buffer;
	}

	public String toString() {
		return buffer.toString();
	}

	public void write(int oneChar) {
		// Keeps only the low 16 bits, so 0x10041 is written as 'A'.
		buffer.append((char) (oneChar & 0xffff));
	}

	public void write(char[] chars, int offset, int len) {
		buffer.append(chars, offset, len);
	}

	public void write(String str) {
		buffer.append(str);
	}

	public void write(String str, int offset, int len) {
		// substring throws when offset or len fall outside str.
		buffer.append(str.substring(offset, offset + len));
	}

}
