package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class StringUtils {

	/**
	 * Splits the text at every occurrence of the separator text.
	 * 
	 * @param original
	 *            the text to split
	 * @param separators
	 *            the text which separates the parts
	 * @return the split parts
	 */
	public static String[] splitBy(String original, final String separators) {

		if (original == null)
			throw new IllegalArgumentException("null original text!");

		if (separators == null)
			throw new IllegalArgumentException("null separator text!");

		final Vector v = new Vector();

		int index = original.indexOf(separators);

		while (index >= 0) {
			v.addElement(original.substring(0, index));

			original = original.substring(index + separators.length());
			index = original.indexOf(separators);
		}

		v.addElement(original);

		return toArray(v);

	}

	public static String[] splitByChar(String original, final int separator) {

		if (original == null)
			throw new IllegalArgumentException("null original text!");

		final Vector v = new Vector();

		int index = original.indexOf(separator);

		while (index >= 0) {
			v.addElement(original.substring(0, index));

			original = original.substring(index + 1);
			index = original.indexOf(separator);
		}

		v.addElement(original);

		return toArray(v);

	}

	/**
	 * Wraps a string into pieces to fit in a box with the specified width.
	 * 
	 * @param text
	 *            the original text
	 * @param font
	 *            the font this text to be drawd by
	 * @param width
	 *            the known width.
	 * @param indent
	 *            optional indent for each line
	 * @param trim
	 *            whether no new line is appended to each line of the text
	 * @return the divided text
	 */
	public static String[] wrapText(final String text,
			final TextRenderer font, final int width, final int[] indent,
			final boolean trim) {

		if (text == null)
			throw new IllegalArgumentException("null text");

		if (font == null)
			throw new IllegalArgumentException("null font");

		final Vector lines = new Vector();

		final String[] enterline = splitByChar(text, '\n');

		for (int j = 0; j < enterline.length; j++) {

			final String[] words = splitByChar(enterline[j]
					+ (trim ? "" : "\n"), ' ');

			StringBuffer temp = new StringBuffer();

			int w = (indent != null && indent.length > lines.size()) ? indent[lines
					.size()]
					: 0;

			for (int i = 0; i < words.length; i++) {

				String word = words[i];
				final int sw = font.stringWidth(word + " ");

				if (w + sw < width || temp.length() == 0) {
					if (i == words.length - 1) {
						temp.append(word);
						break;
					} else {
						temp.append(word + " ");
						w += sw;
					}

				} else {

					lines.addElement(temp.toString());

					w = sw
							+ ((indent != null && indent.length > lines.size()) ? indent[lines
									.size()]
									: 0);

					temp = new StringBuffer(i == words.length - 1 ? word : word + " ");

				}

			}

			if (!lines.contains(temp))
				lines.addElement(temp.toString());

		}

		return toArray(lines);

	}

	public static String trimSpaces(final String text) {

		return trimChar(text, ' ');

	}

	public static String trimChar(final String text, final int c) {

		if (text == null || text.length() < 1)
			return text;

		// a text made only of c gives the empty string
		int start = text.length(), end = text.length();
		for (int i = 0; i < end; i++) {

			if (text.charAt(i) != c) {
				start = i;
				break;
			}
		}

		for (int i = end - 1; i >= 0; i--) {

			if (text.charAt(i) != c) {
				end = i + 1;
				break;
			}
		}

		return text.substring(start, end);
	}

	/**
	 * Replaces all occurences given string in a string with the replacement
	 * string.
	 * 
	 * @param text
	 *            The original text.
	 * @param searchStr
	 *            The string to replace.
	 * @param replacementStr
	 *            The string to replace with.
	 * @return The text with the strings replace.
	 */
	public static String replace(String text, String searchStr,
			String replacementStr) {
		// String buffer to store str
		StringBuffer sb = new StringBuffer();

		int searchStringPos = text.indexOf(searchStr);
		int startPos = 0;
		int searchStringLength = searchStr.length();

		// Iterate to add string
		while (searchStringPos != -1) {
			sb.append(text.substring(startPos, searchStringPos)).append(
					replacementStr);
			startPos = searchStringPos + searchStringLength;
			searchStringPos = text.indexOf(searchStr, startPos);
		}

		// Create string
		sb.append(text.substring(startPos, text.length()));

		return sb.toString();
	}

	public static int parseInt(String s) {
		return Integer.parseInt(normalizeDigits(s));
	}

	public static long parseLong(String s) {
		return Long.parseLong(normalizeDigits(s));
	}

	public static String normalizeDigits(String s) {

		char[] chars = s.toCharArray();

		for (int i = 0; i < chars.length; i++) {

			char c = chars[i];

			if (c >= '\u0660' && c <= '\u0669') {
				chars[i] = (char) (c - 1584);
			} else if (c >= '\u06f0' && c <= '\u06f9') {
				chars[i] = (char) (c - 1728);
			}

		}

		return new String(chars);
	}

	public static String toString(byte[] data) {

		try {

			TextReader reader = new TextReader(
					new ByteArrayInputStream(data), "UTF-8");

			StringBuffer buffer = new StringBuffer();

			int code = 0;

			while ((code = reader.read()) > -1) {
				buffer.append((char) code);
			}

			return buffer.toString();
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return null;
	}

	public static String formatNumber(int number, String language) {

		String s = Integer.toString(number);

		char[] chars = s.toCharArray();

		if (("fa".equals(language.toLowerCase()))
				|| ("ar".equals(language.toLowerCase()))) {
			for (int i = 0; i < chars.length; i++) {
				chars[i] += 1728;
			}
		}

		return new String(chars);
	}

	/**
	 * converts a string to an URL safe string
	 */
	public static String urlEncode(String s) throws IOException {

		ByteArrayOutputStream bOut = new ByteArrayOutputStream();
		DataOutputStream dOut = new DataOutputStream(bOut);
		StringBuffer ret = new StringBuffer();

		dOut.writeUTF(s);

		ByteArrayInputStream bIn = new ByteArrayInputStream(bOut.toByteArray());
		bIn.read();
		bIn.read();

		int code = bIn.read();

		while (code >= 0) {

			// letters, digits and "." / "-" / "*" / "_" are kept as they are
			if ((code >= 'a' && code <= 'z') || (code >= 'A' && code <= 'Z')
					|| (code >= '0' && code <= '9') || code == '.'
					|| code == '-' || code == '*' || code == '_') {

				ret.append((char) code);

			} else if (code == ' ') {

				ret.append('+');

			} else if (code < 0x80) {

				// one byte
				appendEscaped(code, ret);

			} else if (code < 0xE0) {

				// two bytes
				appendEscaped(code, ret);
				appendEscaped(bIn.read(), ret);

			} else if (code < 0xF0) {

				// three bytes
				appendEscaped(code, ret);
				appendEscaped(bIn.read(), ret);
				appendEscaped(bIn.read(), ret);

			}

			code = bIn.read();
		}

		return ret.toString();
	}

	private static void appendEscaped(int value, StringBuffer buff) {

		buff.append('%');

		if (value < 16) {
			buff.append('0');
		}

		buff.append(Integer.toHexString(value));
	}

	private static String[] toArray(final Vector v) {

		final String[] result = new String[v.size()];

		if (v.size() > 0) {

			for (int i = 0; i < v.size(); i++) {
				result[i] = (String) v.elementAt(i);
			}

		}

		return result;
	}
}
