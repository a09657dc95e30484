package app.ui;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UTFDataFormatException;

class Utf8Reader extends Reader {
  protected InputStream in;
  protected byte[] buffer;
  protected int pendingBytes;
  private int pendingChar = -1;

  /**
   * Constructs a new reader on the
   * <code>InputStream</code> <code>in</code>. All input characters are
   * assumed to be in the UTF-8 encoding.
   * 
   * @param in
   *            the input stream from which to read characters.
   */
  public Utf8Reader(InputStream in) {
    this(in, 2048);
  }

  /**
   * Constructs a new reader on the InputStream {@code in}. All input
   * characters are assumed to be in the UTF-8 encoding.
   * 
   * @param in
   *            the input stream from which to read characters
   * @param size
   *            size of the intermediate buffer
   * @throws IllegalArgumentException
   *             if {@code in} is {@code null}.
   */
  public Utf8Reader(InputStream in, int size) {
    if (in == null) {
      throw new IllegalArgumentException("null");
    }

    this.in = in;
    buffer = new byte[size];
  }

  /**
   * Reads a single character.
   * 
   * @return the character read, or -1 if end of input was encountered
   * @throws IOException
   *             if the encoding format is invalid, or if an I/O error occurs
   * 
   */
  public int read() throws IOException {
    int result = pendingChar;
    if (pendingChar == -1) {
      int index = 0;
      int first = index == pendingBytes ? in.read() : buffer[index++] & 0xFF;
      if (first == -1) {
        return -1;
      }
      if (first < 0x80) {
        result = first;
      } else if ((first & 0xE0) == 0xC0) {
        int second = index == pendingBytes ? in.read() : buffer[index++] & 0xFF;
        if (second == -1) {
          failTruncated(2, 2);
        }
        if ((second & 0xC0) != 0x80) {
          failInvalid(2, 2, second);
        }

        result = (first << 6) & 0x07C0 | second & 0x3F;
      } else if ((first & 0xF0) == 0xE0) {
        int second = index == pendingBytes ? in.read() : buffer[index++] & 0xFF;
        if (second == -1) {
          failTruncated(2, 3);
        }
        if ((second & 0xC0) != 0x80) {
          failInvalid(2, 3, second);
        }

        int third = index == pendingBytes ? in.read() : buffer[index++] & 0xFF;
        if (third == -1) {
          failTruncated(3, 3);
        }
        if ((third & 0xC0) != 0x80) {
          failInvalid(3, 3, third);
        }

        result = (first << 12) & 0xF000 | (second << 6) & 0x0FC0 | third & 0x3F;
      } else if ((first & 0xF8) == 0xF0) {
        int second = index == pendingBytes ? in.read() : buffer[index++] & 0xFF;
        if (second == -1) {
          failTruncated(2, 4);
        }
        if ((second & 0xC0) != 0x80) {
          failInvalid(2, 3, second);
        }

        int third = index == pendingBytes ? in.read() : buffer[index++] & 0xFF;
        if (third == -1) {
          failTruncated(3, 4);
        }
        if ((third & 0xC0) != 0x80) {
          failInvalid(3, 3, third);
        }

        int fourth = index == pendingBytes ? in.read() : buffer[index++] & 0xFF;
        if (fourth == -1) {
          failTruncated(4, 4);
        }
        if ((fourth & 0xC0) != 0x80) {
          failInvalid(4, 4, fourth);
        }

        // Split the code point into a surrogate pair; the low half is
        // returned by the next call.
        int uuuuu = (first << 2) & 0x001C | (second >> 4) & 0x0003;
        if (uuuuu > 0x10) {
          failRange(uuuuu);
        }
        int wwww = uuuuu - 1;

        int high = 0xD800 | (wwww << 6) & 0x03C0 | (second << 2)
            & 0x003C | (third >> 4) & 0x0003;
        int low = 0xDC00 | (third << 6) & 0x03C0 | fourth & 0x003F;

        result = high;
        pendingChar = low;
      } else {
        failInvalid(1, 1, first);
      }
    } else {
      pendingChar = -1;
    }
    return result;
  }

  public int read(char[] buf, int offset, int length) throws IOException {
    int pos = offset;
    if (pendingChar != -1) {
      buf[offset] = (char) pendingChar;
      pendingChar = -1;
      length--;
      pos++;
    }

    int bytesRead = 0;
    // Check if there were illegal bytes left from a previous invocation.
    if (pendingBytes == 0) {
      if (length > buffer.length) {
        length = buffer.length;
      }
      bytesRead = in.read(buffer, 0, length);
      if (bytesRead == -1) {
        return -1;
      }
      bytesRead += pos - offset;
    } else {
      bytesRead = pendingBytes + pos - offset;
      pendingBytes = 0;
    }

    // Convert the bytes to chars; bytesRead also counts a low surrogate already given out
    final int end = bytesRead - (pos - offset);
    for (int i = 0; i < end; i++) {
      int val = buffer[i] & 0xFF;
      if (val < 0x80) {
        buf[pos++] = (char) val;
      } else if ((val & 0xE0) == 0xC0) { // 110xxxxx
        int number = -1;
        if (++i < end) {
          number = buffer[i] & 0xFF;
        } else {
          number = in.read();
          if (number == -1) {
            if (pos > offset) {
              buffer[0] = (byte) val;
              pendingBytes = 1;
              return pos - offset;
            }
            failTruncated(2, 2);
          }
          bytesRead++;
        }
        if ((number & 0xC0) != 0x80) { // 10xxxxxx
          if (pos > offset) {
            buffer[0] = (byte) val;
            buffer[1] = (byte) number;
            pendingBytes = 2;
            return pos - offset;
          }
          failInvalid(2, 2, number);
        }
        int c = (val << 6) & 0x07C0 | number & 0x3F;
        buf[pos++] = (char) c;
        bytesRead--;
      } else if ((val & 0xF0) == 0xE0) { // 1110xxxx
        int number = -1;
        if (++i < end) {
          number = buffer[i] & 0xFF;
        } else {
          number = in.read();
          if (number == -1) {
            if (pos > offset) {
              buffer[0] = (byte) val;
              pendingBytes = 1;
              return pos - offset;
            }
            failTruncated(2, 3);
          }
          bytesRead++;
        }
        if ((number & 0xC0) != 0x80) { // 10xxxxxx
          if (pos > offset) {
            buffer[0] = (byte) val;
            buffer[1] = (byte) number;
            pendingBytes = 2;
            return pos - offset;
          }
          failInvalid(2, 3, number);
        }

        int third = -1;
        if (++i < end) {
          third = buffer[i] & 0xFF;
        } else {
          third = in.read();
          if (third == -1) {
            if (pos > offset) {
              buffer[0] = (byte) val;
              buffer[1] = (byte) number;
              pendingBytes = 2;
              return pos - offset;
            }
            failTruncated(3, 3);
          }
          bytesRead++;
        }
        if ((third & 0xC0) != 0x80) { // 10xxxxxx
          if (pos > offset) {
            buffer[0] = (byte) val;
            buffer[1] = (byte) number;
            buffer[2] = (byte) third;
            pendingBytes = 3;
            return pos - offset;
          }
          failInvalid(3, 3, third);
        }
        int c = (val << 12) & 0xF000 | (number << 6) & 0x0FC0 | third & 0x3F;
        buf[pos++] = (char) c;
        bytesRead -= 2;
      } else if ((val & 0xF8) == 0xF0) { // 11110xxx
        int number = -1;
        if (++i < end) {
          number = buffer[i] & 0xFF;
        } else {
          number = in.read();
          if (number == -1) {
            if (pos > offset) {
              buffer[0] = (byte) val;
              pendingBytes = 1;
              return pos - offset;
            }
            failTruncated(2, 4);
          }
          bytesRead++;
        }
        if ((number & 0xC0) != 0x80) { // 10xxxxxx
          if (pos > offset) {
            buffer[0] = (byte) val;
            buffer[1] = (byte) number;
            pendingBytes = 2;
            return pos - offset;
          }
          failInvalid(2, 4, number);
        }

        int third = -1;
        if (++i < end) {
          third = buffer[i] & 0xFF;
        } else {
          third = in.read();
          if (third == -1) {
            if (pos > offset) {
              buffer[0] = (byte) val;
              buffer[1] = (byte) number;
              pendingBytes = 2;
              return pos - offset;
            }
            failTruncated(3, 4);
          }
          bytesRead++;
        }
        if ((third & 0xC0) != 0x80) { // 10xxxxxx
          if (pos > offset) {
            buffer[0] = (byte) val;
            buffer[1] = (byte) number;
            buffer[2] = (byte) third;
            pendingBytes = 3;
            return pos - offset;
          }
          failInvalid(3, 4, third);
        }

        int fourth = -1;
        if (++i < end) {
          fourth = buffer[i] & 0xFF;
        } else {
          fourth = in.read();
          if (fourth == -1) {
            if (pos > offset) {
              buffer[0] = (byte) val;
              buffer[1] = (byte) number;
              buffer[2] = (byte) third;
              pendingBytes = 3;
              return pos - offset;
            }
            failTruncated(4, 4);
          }
          bytesRead++;
        }
        if ((fourth & 0xC0) != 0x80) { // 10xxxxxx
          if (pos > offset) {
            buffer[0] = (byte) val;
            buffer[1] = (byte) number;
            buffer[2] = (byte) third;
            buffer[3] = (byte) fourth;
            pendingBytes = 4;
            return pos - offset;
          }
          failInvalid(4, 4, third);
        }

        // Split the code point into a surrogate pair.
        int uuuuu = (val << 2) & 0x001C | (number >> 4) & 0x0003;
        if (uuuuu > 0x10) {
          failRange(uuuuu);
        }
        int wwww = uuuuu - 1;
        int zzzz = number & 0x000F;
        int yyyyyy = third & 0x003F;
        int xxxxxx = fourth & 0x003F;
        char c = (char) (0xD800 | (wwww << 6) & 0x03C0 | (zzzz << 2) | (yyyyyy >> 4));
        buf[pos++] = c;
        c = (char) (0xDC00 | (yyyyyy << 6) & 0x03C0 | xxxxxx);
        buf[pos++] = c;
        bytesRead -= 2;
      } else {
        if (pos > offset) {
          buffer[0] = (byte) val;
          pendingBytes = 1;
          return pos - offset;
        }
        failInvalid(1, 1, val);
      }
    }
    return bytesRead;
  }

  /**
   * Skips {@code count} characters.
   * 
   * @param count
   *            the number of characters to skip.
   * @return the number of characters actually skipped.
   * @throws IOException
   *             if an I/O error occurs or the input is not valid UTF-8.
   */
  public long skip(long count) throws IOException {
    long val = count;
    char[] buf = new char[buffer.length];
    do {
      long sz = (buf.length < val) ? buf.length : val;
      long read = read(buf, 0, (int) sz);
      if (read <= 0) {
        break;
      }
      val -= read;
    } while (val > 0);
    return count - val;
  }

  /**
   * Returns whether this reader is ready to be read without blocking.
   * 
   * @return always {@code false}.
   */
  public boolean ready() throws IOException {
    return false;
  }

  public void reset() throws IOException {
    pendingBytes = 0;
    pendingChar = -1;
  }

  /**
   * Closes this reader by closing the source InputStream.
   * 
   * @throws IOException
   *             if an error occurs attempting to close this reader.
   */
  public void close() throws IOException {
    in.close();
  }

  private void failTruncated(int index, int count) throws UTFDataFormatException {
    throw new UTFDataFormatException();
  }

  private void failInvalid(int index, int count, int value) throws UTFDataFormatException {
    throw new UTFDataFormatException();
  }

  private void failRange(int value) throws UTFDataFormatException {
    throw new UTFDataFormatException();
  }

}
