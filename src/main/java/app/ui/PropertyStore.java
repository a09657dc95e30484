/*
 * Holds string key/value pairs in a hashtable and moves them between text, XML and the record
 * store. Text input is read line by line as key=value, with '#' comment lines and backslash
 * escapes; XML input takes entry elements whose reset attribute decides whether an existing key is
 * overwritten. save writes every non-transient pair into record 1 of a named record store as
 * length-prefixed two-byte strings, and restore reads that record back in the same format, adding
 * to what is already held.
 */
package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public class PropertyStore {

	private Hashtable entries;

	public PropertyStore() {
		this.entries = new Hashtable();
	}

	/**
	 * Null keys and values are refused up front, since Hashtable would throw on them; returning
	 * this lets calls be chained.
	 */
	public PropertyStore set(final String key, final String value) {

		if (key == null)
			throw new IllegalArgumentException("null key");

		if (value == null)
			throw new IllegalArgumentException("null value");

		this.entries.put(key, value);

		return this;
	}

	public String get(final String key) {
		final Object value = this.entries.get(key);
		if (value == null)
			return null;

		return value.toString();
	}

	public boolean has(final String key) {
		return this.entries.containsKey(key);
	}

	public Enumeration keys() {
		return this.entries.keys();
	}

	/**
	 * Subclasses override this to keep a key out of save; by default every key is saved.
	 */
	protected boolean isTransient(final String name) {
		return false;
	}

	public String toText() {

		final StringBuffer buffer = new StringBuffer();
		final Enumeration e = this.entries.keys();

		while (e.hasMoreElements()) {

			String key = e.nextElement().toString();
			String value = this.entries.get(key).toString();
			buffer.append(key).append("=").append(value).append('\n');
		}

		return buffer.toString();
	}

	public void loadFrom(final ResourceLocator url) throws IOException {

		InputStream in = url.openInputStream();

		load(in);

		try {
			in.close();
		} catch (Exception ex) {
		}

	}
	
	public void load(final InputStream in) throws IOException {
	    load(in, "UTF-8");
	}

	public void load(final InputStream in, final String enc) throws IOException {

		if (in == null)
			throw new IllegalArgumentException("null");

		final TextReader reader = new TextReader(in, enc);
		loadFromReader(reader);
	}
	
	/**
	 * Double backslashes are parked as NUL first so an escaped backslash before n survives: for a,
	 * two backslashes, n, b the result is a, one backslash, n, b rather than a newline.
	 */
	private static String unescape(String s) {

		s = StringUtils.replace(s, "\\\\", "\0");
		s = StringUtils.replace(s, "\\n", "\n");
		s = StringUtils.replace(s, "\0", "\\");

		return s;
	}
	
	public void loadFromReader(final Reader reader) throws IOException {

		final TextReader r = new TextReader(reader);

		String line = null;

		while ((line = r.readLine()) != null) {

			// blank lines and comments are skipped
			if (line.length() > 0 && line.charAt(0) != '#') {
				// find the first '=' that is not escaped
				int spliterIndex = 0;
				// The search starts at index 1, so an '=' in the first position is never a
				// splitter, and it moves past any '=' right after a backslash; for k\=x=1 the
				// split falls on the second '=', giving key k=x and value 1.
				do {
					spliterIndex = line.indexOf('=', spliterIndex + 1);
				} while (spliterIndex != -1
						&& line.charAt(spliterIndex - 1) == '\\');

				if (spliterIndex > -1) {

					String key = unescape(line.substring(0, spliterIndex));
					// replace the special escapeMode.
					key = StringUtils.replace(key, "\\=", "=");
					key = StringUtils.replace(key, "\\#", "#");

					// Only the double-backslash and \n escapes are undone in values; a backslash
					// before '=' or '#' stays as written.
					String value = unescape(line.substring(spliterIndex + 1));

					this.entries.put(key, value);
				}
			}

		}

	}

	/**
	 * The path is resolved relative to this class; a missing resource is reported as
	 * IllegalArgumentException rather than IOException.
	 */
	public void loadResource(final String path) throws IOException {

		if (path == null)
			throw new IllegalArgumentException("null");

		final InputStream in = this.getClass().getResourceAsStream(path);

		if (in != null)
			load(in);
		else
			throw new IllegalArgumentException("Path not found: " + path);

	}

	/**
	 * Returns true when no store of that name exists yet, leaving the entries unchanged, and false
	 * when opening or decoding fails; pairs read are put over existing ones.
	 */
	public boolean restore(final String name) {

		boolean success = true;

		RecordStore rs = null;
		ByteArrayInputStream bin = null;
		DataInputStream in = null;

		try {

			rs = RecordStore.openRecordStore(name, false);

			if (rs.getNumRecords() > 0) {

				byte[] data = rs.getRecord(1);

				if (data != null) {

					bin = new ByteArrayInputStream(data);
					in = new DataInputStream(bin);

					// On a byte array stream available() counts the bytes left, so pairs are read
					// until record 1 is used up.
					while (in.available() > 0) {

						String key = readString(in);
						String value = readString(in);

						entries.put(key, value);
					}

					in.close();
					bin.close();
				}
			}
		} catch (RecordStoreNotFoundException e) {
			// nothing stored yet
		} catch (RecordStoreException e) {
			e.printStackTrace();
			success = false;
		} catch (Exception e) {
			e.printStackTrace();
			success = false;
		} finally {

			if (in != null) {
				try {

					in.close();
					bin.close();
				} catch (Exception ex) {
				}
			}

			if (rs != null) {

				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
			}
		}

		return success;
	}

	/**
	 * Opens or creates the store and overwrites record 1, so each save replaces the whole previous
	 * snapshot; returns false on I/O or record store failure.
	 */
	public boolean save(final String name) {

		boolean success = true;

		RecordStore rs = null;
		ByteArrayOutputStream bout = null;
		DataOutputStream out = null;

		try {

			rs = RecordStore.openRecordStore(name, true);

			bout = new ByteArrayOutputStream();
			out = new DataOutputStream(bout);

			final Enumeration e = entries.keys();

			while (e.hasMoreElements()) {

				Object key = e.nextElement();

				if (!isTransient(key.toString()) ) {
					writeString(out, key.toString());
					writeString(out, entries.get(key).toString());
				}
			}

			final byte[] datas = bout.toByteArray();

			if (rs.getNumRecords() > 0)
				rs.setRecord(1, datas, 0, datas.length);
			else
				rs.addRecord(datas, 0, datas.length);

		} catch (IOException ex) {
			ex.printStackTrace();
			success = false;
		} catch (RecordStoreException ex) {
			success = false;
		} finally {

			if (out != null) {
				try {
					out.close();
					bout.close();
				} catch (Exception ex) {
				}
			}

			if (rs != null) {

				try {
					rs.closeRecordStore();
				} catch (Exception ex) {
				}
			}
		}

		return success;
	}

	/**
	 * Writes a two-byte big-endian length, then each char as two big-endian bytes: "ab" becomes 00
	 * 02 00 61 00 62. Only two length bytes are written, so lengths must stay below 65536.
	 */
	private void writeString(final OutputStream out, String s)
			throws IOException {

		final char[] chars = s.toCharArray();
		int size = chars.length;

		out.write(size >> 8);
		out.write(size);

		for (int i = 0; i < chars.length; i++) {
			int c1 = chars[i];
			out.write(c1 >> 8);
			out.write(c1);
		}
	}

	private String readString(final DataInputStream in) throws IOException {

		int size = in.read();
		size <<= 8;
		size |= in.read();

		char[] chars = new char[size];

		for (int i = 0; i < chars.length; i++) {
			int c1 = in.read() << 8;
			c1 |= in.read();
			chars[i] = (char) c1;
		}

		return new String(chars);
	}

	/**
	 * Only start tags named entry and the end of the document are acted on; every other event is
	 * read past.
	 */
	public void loadXml(InputStream in) throws IOException {

		final PageParser parser = new PageParser();
		boolean alive = true;

		final Reader reader = new TextReader(in, "UTF-8");

		try {

			parser.setInput(reader);

			while (alive) {

				switch (parser.next()) {

				case PageParser.START_TAG:

					if ("entry".equals(parser.getName())) {

						final String key = parser.getAttributeValue("", "key");
						final String reset = parser.getAttributeValue("", "reset");

						// A missing reset attribute counts as true, so the entry text replaces any
						// current value; any other value than true only fills in a key not yet
						// present.
						final boolean r = reset == null
								|| "true".equals(reset);
						if (r || !has(key)) {

							set(key, parser.nextText());
						}
					}

					break;

				case PageParser.END_DOCUMENT:

					alive = false;
					break;
				}

			}

		} catch (Exception ex) {
			// Any parse or set failure surfaces as one IOException that does not carry the cause.
			throw new IOException("Error in loading XML");
		} finally {

			try {
				if (reader != null)
					reader.close();
			} catch (Exception e) {
			}
		}

	}
	
	public void loadXmlResource(final String path) throws IOException {
	    
	     final InputStream in = this.getClass().getResourceAsStream(path);
	     loadXml(in);
	     
	}
	
}
