package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;

/**
 * Reader for packed text. The stream is split into blocks; each block starts
 * with a header byte holding a mode (top two bits) and a character count
 * (low six bits).
 */
public class PackedCharReader extends Reader {


	private InputStream source;

	private int mode;

	private int highByte;

	private int blockRemaining = 0;

	private boolean xorToggle = true;

	public PackedCharReader(InputStream is) {
		source = is;
	}

	public int read() throws IOException {	
		if (blockRemaining <= 0) {
			int header = source.read();
			if(header == -1) {
				return -1;
			} else {
				mode = (header & 0xc0) >> 6;
				blockRemaining = header & 0x3f;
				if(mode == 0) {
					highByte = 0;
					xorToggle = true;
				} else if(mode == 1) {
					highByte = 1536;
					xorToggle = true;
				}
			}
		}
		
		if(mode == 3) {
			// two raw bytes, low byte first
			blockRemaining--;
			return source.read() | (source.read() << 8);
		} else {
			blockRemaining--;
			int charCode = source.read();
			if (xorToggle) {
				charCode ^= 0XFF;
			}
			xorToggle = !xorToggle;
			if(charCode == ' ') {
				return charCode;
			}
			return highByte | charCode; 
		}
			
	}

	public int read(char[] cbuf, int off, int len) throws IOException {
		int end = off + len;
		int size = 0;
		for (int i = off; i < end; i++) {
			int ch = read();
			if (ch < 0) {
				return size > 0 ? size : -1; // -1 only at the end of the stream
			}
			++size;
			cbuf[i] = (char) ch;
		}
		return size;
	}

	public void close() throws IOException {
		source.close();
	}
}
