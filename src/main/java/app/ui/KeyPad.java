/*
 * Builds an on-screen keyboard with one repeating button per entry of texts, followed by seven
 * control keys, and lays them out as a grid when layout event 8 arrives. Letter keys carry their
 * own characters as key codes. Control keys with null key codes come back through actionPerformed.
 * There, the shifted and capitalized flags together pick which of the four label arrays is shown,
 * and arrow keys are turned into press/release pairs sent to the canvas. Because applyLabels
 * relabels buttons by index, no label array may be longer than texts.
 */
package app.ui;

public class KeyPad extends CanvasScreen implements PositionedHandler, ActionListener {


	private String language;
	private KeyRepeatButton[] buttons;
	private int rowCount;
	private int controlCount;

	private boolean shifted = false;
	private boolean capitalized = false;

	private String[] texts;
	private String[] shiftTexts;
	private final String[] numbers;
	private final String[] shiftNumbers;

	public KeyPad(final Canvas canvas, String language, int row, String[] texts, String[] shiftTexts, String[] numbers, String[] shiftNumbers) {
		super(canvas);
		this.language = language;
		rowCount = row;

		this.texts = texts;
		this.shiftTexts = shiftTexts;
		this.numbers = numbers;
		this.shiftNumbers = shiftNumbers;

		String[] controls = { "A", "12", " ", "Enr", "\u2190", "\u2192", "Del" };
		// 0 marks a control key that sends no key code of its own
		int[] controlKeys = { 0, 0, ' ', 10, 0, 0, -8 };
		controlCount = controls.length;

		// Letter keys come first and control keys after them. onEvent depends on this order,
		// because the last row it lays out takes exactly controlCount buttons.
		buttons = new KeyRepeatButton[texts.length + controls.length];
		for (int i = 0; i < texts.length; ++i) {
			String text = texts[i];
			KeyRepeatButton button = new KeyRepeatButton(text, toKeys(text), false);
			button.setActionListener(this);
			buttons[i] = button;
			add(button);
		}
		for (int i = 0; i < controls.length; ++i) {
			// A code of 0 gives null key codes, which is how actionPerformed recognises mode and
			// arrow keys. The third argument is true for those keys and for Del (-8).
			KeyRepeatButton button = new KeyRepeatButton(controls[i], controlKeys[i] == 0 ? null: new int[] { controlKeys[i] }, controlKeys[i] == 0 || controlKeys[i] == -8);
			button.setActionListener(this);
			buttons[texts.length + i] = button;
			add(button);
		}
	}

	/**
	 * Each char becomes its UTF-16 code unit, e.g. "ab" gives {97, 98}; an empty label gives an
	 * empty array.
	 */
	private int[] toKeys(final String keys) {
		char[] chars = keys.toCharArray();
		int[] key = new int[chars.length];
		for (int i = 0; i < chars.length; ++i) {
			key[i] = chars[i];
		}
		return key;
	}

	/**
	 * Only button sources are forwarded, always with a third argument of true.
	 */
	public void forwardKey(Object source, int eventType, int key) {
		if (source instanceof KeyRepeatButton) {
			getCanvas().dispatchKey(eventType, key, true);
		}
	}

	/** The name the buttons' key events call (Component.fireKeyEvent) */
	public void handle(Object source, int eventType, int key) {
		forwardKey(source, eventType, key);
	}

	public boolean isRightToLeft() {
		return false;
	}

	/**
	 * Five rows of square cells, a tenth of the inner width each. The remainder is dropped before
	 * multiplying: an inner width of 220 gives 22 * 5 = 110.
	 */
	public int getPreferredHeight(int width) {
		Insets insets = getBorderInsets();
		width = (width - insets.left - insets.right) / 10;
		return width * 5;
	}

	public void onEvent(int eventType, Object arg) {
		if (eventType == 8) {
			Rectangle ib = getInnerBounds();
			int x = ib.getX();
			int y = ib.getY();
			int w = ib.getWidth();
			int h = ib.getHeight();

			// There are rowCount rows of letter keys plus one control row, each h / (rowCount + 1)
			// high.
			final int itemInRow = (texts.length / rowCount);
			final int cellh = h / (rowCount + 1);
			final int cellw = w / itemInRow;
			// The spare width of the control row is shared by the three wide keys. For example,
			// with 10 per row, 7 controls and cellw 30, each of space, Enr and Del gets 30 more,
			// so the row fills 300 pixels.
			final int extraSize = ((itemInRow - controlCount) * cellw) / 3;
			int index = 0;
			for (int i = 0; i < rowCount + 1; ++i) {
				int cellx = x;
				for (int j = 0; j < (rowCount == i ? controlCount : itemInRow); ++j) {
					String text = buttons[index].getText();
					int currentCellW = cellw;
					if (text.equals(" ") || text.equals("Enr") || text.equals("Del")) {
						currentCellW += extraSize;
					}
					buttons[index].setBounds(cellx, y + cellh * i, currentCellW, cellh);
					cellx += currentCellW;
					++index;
				}
			}
		}
	}

	/**
	 * Only buttons without key codes act here. A button's own text records its mode, so each flag
	 * change must relabel that key in the same step; arrows send event 1 and then 2 with a
	 * negative code.
	 */
	public void actionPerformed(Event actionEvent) {
		if (actionEvent.getSource() instanceof KeyRepeatButton) {
			KeyRepeatButton key = (KeyRepeatButton) actionEvent.getSource();
			if (key.getKeyCodes() == null) {
				if ("A".equals(key.getText())) {
					capitalized = true;
					// Example: numbers shown (shifted) and "A" pressed selects shiftNumbers.
					applyLabels(shifted ? shiftNumbers : shiftTexts);
					key.setText("a");
				} else if ("a".equals(key.getText())) {
					capitalized = false;
					applyLabels(shifted ? numbers : texts);
					key.setText("A");
				} else if ("12".equals(key.getText())) {
					shifted = true;
					applyLabels(capitalized ? shiftNumbers : numbers);
					key.setText("ab");
				} else if ("ab".equals(key.getText())) {
					shifted = false;
					applyLabels(capitalized ? shiftTexts : texts);
					key.setText("12");
				} else if ("Clr".equals(key.getText())) {
					forwardKey(key, 1, -8);
					forwardKey(key, 2, -8);
				} else if ("\u2191".equals(key.getText())) {
					forwardKey(key, 1, -1);
					forwardKey(key, 2, -1);
				} else if ("\u2193".equals(key.getText())) {
					forwardKey(key, 1, -2);
					forwardKey(key, 2, -2);
				} else if ("\u2190".equals(key.getText())) {
					forwardKey(key, 1, -3);
					forwardKey(key, 2, -3);
				} else if ("\u2192".equals(key.getText())) {
					forwardKey(key, 1, -4);
					forwardKey(key, 2, -4);
				}
			}
		}
	}

	/**
	 * Both the label and the key codes are replaced, so a key always types what it shows.
	 */
	private void applyLabels(String[] texts) {
		for (int i = 0; i < texts.length; ++i) {
			buttons[i].setText(texts[i]);
			buttons[i].setKeyCodes(toKeys(texts[i]));
		}
	}

}
