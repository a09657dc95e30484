/*
 * A text entry field. Phone keys go through the InputLayout layouts added to it: a key whose
 * layout holds several letters cycles through them on repeated presses, and the letter shown is
 * committed when multiTapTimeout passes or another key is pressed; '#' changes to the next layout
 * when more than one was added. Virtual keys (the on-screen keyboard) and keys that map to one
 * letter are typed at once. The CharFilter decides which characters may be typed and the max
 * length (0 for none) how many; -8 deletes the character before the cursor, left and right move
 * the cursor, and 10 starts a new line in a multiline field. Every change of the text fires the
 * "Text" property.
 */
package app.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class TextInputField extends Component {
	/** Theme styles of the field's border, unfocused and focused */
	public String styleName = "TEXTFIELD";
	public String selectStyleName = "TEXTFIELD:SELECT";

	/** Milliseconds a multi-tap key waits for its next press before its letter is committed */
	public static int multiTapTimeout = 1000;

	private StringBuffer text = new StringBuffer();
	private int cursor;
	private CharFilter filter;
	private int maxLength;
	private boolean multiline;
	/** As TextButton's: 2 centres, 8 puts the text at the end, anything else at the start */
	private int alignment;
	private boolean active;

	private Vector layouts = new Vector(); // Vector<InputLayout>
	private int layoutIndex;

	private Widget normalBorder = Padding.EMPTY;
	private Widget focusBorder = Padding.EMPTY;

	/** The key whose letters are cycled (0 for none), the letter shown and the time of the press */
	private int tapKey;
	private int tapIndex;
	private long tapTime;

	public TextInputField() {
		this("");
	}

	public TextInputField(String text) {
		setFocusable(true);
		setTextNotify(text, false);
		applyTheme();
	}

	public String getText() {
		return text.toString();
	}

	public void setText(String text) {
		setTextNotify(text, true);
	}

	/** Replaces the text and puts the cursor at its end; "Text" is fired only if notify is set */
	public void setTextNotify(String text, boolean notify) {
		tapKey = 0;
		this.text = new StringBuffer(text == null ? "" : text);
		cursor = this.text.length();
		repaint();
		if (notify)
			firePropertyChange("Text");
	}

	public void setInputFilter(CharFilter filter) {
		this.filter = filter;
	}

	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}

	public void setMultiline(boolean multiline) {
		this.multiline = multiline;
		invalidate();
		repaint();
	}

	public void setAlignment(int alignment) {
		this.alignment = alignment;
		repaint();
	}

	/** An active field shows its cursor; focus makes it active */
	public void setActive(boolean active) {
		this.active = active;
		repaint();
	}

	/** Adds a multi-tap layout; the first one added is used until '#' changes it */
	public void addLayout(InputLayout layout) {
		if (layout != null)
			layouts.addElement(layout);
	}

	public void setTheme(ThemeManager theme) {
		super.setTheme(theme);
		normalBorder = theme.getBorder(styleName, true);
		focusBorder = theme.getBorder(selectStyleName, true);
		setBorder(isFocused() ? focusBorder : normalBorder);
	}

	public void onEvent(int eventType, Object arg) {
		if (eventType == 11) { // focus in
			active = true;
			setBorder(focusBorder);
			repaint();
		} else if (eventType == 12) { // focus out
			commit();
			active = false;
			setBorder(normalBorder);
			repaint();
		}
	}

	/** The root calls this every 100 ms: a multi-tap letter left alone for the timeout is committed */
	public synchronized void validate() {
		super.validate();
		if (tapKey != 0 && System.currentTimeMillis() - tapTime >= multiTapTimeout)
			commit();
	}

	public void onPointer(int eventType, int x, int y, int clickCount) {
		if (eventType == 4)
			requestFocus();
	}

	public void onKey(int eventType, int keyCode, int gameAction, boolean virtual) {
		// presses; repeats only for the editing keys and the on-screen keyboard's letters
		if (eventType != 1 && eventType != 3)
			return;
		if (keyCode == -8) {
			commit();
			if (cursor > 0) {
				text.deleteCharAt(--cursor);
				changed();
			}
		} else if (keyCode < 0) {
			if (canMove(gameAction)) {
				commit();
				cursor += isForward(gameAction) ? 1 : -1;
				repaint();
			}
		} else if (keyCode == 10) {
			commit();
			if (multiline && eventType == 1)
				insert('\n');
		} else if (virtual) {
			commit();
			insert((char) keyCode);
		} else if (eventType == 1) {
			typeKey(keyCode);
		}
	}

	/**
	 * Tells the screen (BaseScreen's '0', DialogBase's left) which keys the field takes itself:
	 * left and right even at either end, so that the keyboard's arrows never turn the page
	 */
	public boolean handleKeyPress(int keycode, int gameAction) {
		return keycode > 0 || keycode == -8 || gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT;
	}

	/** A phone key: its letters from the current layout, cycled while it is pressed again in time */
	private void typeKey(int keyCode) {
		long now = System.currentTimeMillis();
		if (keyCode == '#' && layouts.size() > 1) {
			commit();
			layoutIndex = (layoutIndex + 1) % layouts.size();
			return;
		}
		char[] chars = layouts.isEmpty() ? new char[] { (char) keyCode }
				: ((InputLayout) layouts.elementAt(layoutIndex)).mapKey(keyCode, filter);
		if (chars.length == 0)
			return;
		if (keyCode == tapKey && now - tapTime < multiTapTimeout && chars.length > 1) {
			tapIndex = (tapIndex + 1) % chars.length;
			text.setCharAt(cursor - 1, chars[tapIndex]);
			tapTime = now;
			changed();
			return;
		}
		commit();
		if (insert(chars[0]) && chars.length > 1) {
			tapKey = keyCode;
			tapIndex = 0;
			tapTime = now;
		}
	}

	/** Ends a multi-tap: the letter shown stays */
	private void commit() {
		if (tapKey != 0) {
			tapKey = 0;
			repaint();
		}
	}

	private boolean insert(char c) {
		if (filter != null && !filter.accepts(c))
			return false;
		if (maxLength > 0 && text.length() >= maxLength)
			return false;
		text.insert(cursor++, c);
		changed();
		return true;
	}

	private void changed() {
		if (multiline)
			invalidate();
		repaint();
		firePropertyChange("Text");
	}

	/** Right moves toward the end of left-to-right text and toward the start of right-to-left text */
	private boolean isForward(int gameAction) {
		return (gameAction == Canvas.RIGHT) != isRightToLeft();
	}

	private boolean canMove(int gameAction) {
		if (gameAction != Canvas.LEFT && gameAction != Canvas.RIGHT)
			return false;
		return isForward(gameAction) ? cursor < text.length() : cursor > 0;
	}

	/** Offsets where the lines start: at each line break and, in a multiline field, where a line gets wider than width */
	private int[] lineStarts(int width) {
		Vector starts = new Vector();
		starts.addElement(new Integer(0));
		if (multiline) {
			TextRenderer font = getFont();
			String s = text.toString();
			int start = 0;
			for (int i = 0; i < s.length(); i++) {
				if (s.charAt(i) == '\n') {
					start = i + 1;
					starts.addElement(new Integer(start));
				} else if (i > start && font.stringWidth(s.substring(start, i + 1)) > width) {
					int space = s.lastIndexOf(' ', i); // a line breaks after its last whole word
					start = space > start ? space + 1 : i;
					starts.addElement(new Integer(start));
				}
			}
		}
		int[] result = new int[starts.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = ((Integer) starts.elementAt(i)).intValue();
		return result;
	}

	protected void paintContent(Graphics g) {
		Rectangle ib = getInnerBounds();
		TextRenderer font = getFont();
		boolean rtl = isRightToLeft();
		int w = ib.getWidth();
		int fh = font.getHeight();
		String s = text.toString();
		int[] starts = lineStarts(w);
		g.clipRect(ib.getX(), ib.getY(), w, ib.getHeight());

		int y = multiline ? ib.getY() : ib.getY() + ((ib.getHeight() - fh) >> 1);
		for (int i = 0; i < starts.length; i++, y += fh) {
			int end = (i + 1 < starts.length) ? starts[i + 1] : s.length();
			String line = s.substring(starts[i], end);
			if (line.endsWith("\n"))
				line = line.substring(0, line.length() - 1);
			int lineW = font.stringWidth(line);
			int offset = 0;
			if ((alignment & 2) > 0)
				offset = (w - lineW) >> 1;
			else if ((alignment & 8) > 0)
				offset = w - lineW;
			boolean hasCursor = cursor >= starts[i] && (i + 1 == starts.length || cursor < starts[i + 1]);
			int cursorW = hasCursor ? font.getPrefixWidth(line, cursor - starts[i], rtl) : 0;
			// a single line longer than the field scrolls so that the cursor stays in sight
			if (!multiline && cursorW + offset > w)
				offset = w - cursorW - 1;
			int x = rtl ? ib.getX() + w - offset : ib.getX() + offset;
			font.drawText(g, line, x, y, rtl);
			if (hasCursor && active) {
				int cx = rtl ? x - cursorW : x + cursorW;
				g.drawLine(cx, y, cx, y + fh - 1);
			}
		}
	}

	public Size getPreferredSize() {
		Insets insets = getBorderInsets();
		return new Size(getFont().stringWidth(text.toString()) + insets.left + insets.right,
				getFont().getHeight() + insets.top + insets.bottom);
	}

	public int getPreferredHeight(int width) {
		Insets insets = getBorderInsets();
		return lineStarts(width - insets.left - insets.right).length * getFont().getHeight()
				+ insets.top + insets.bottom;
	}
}
