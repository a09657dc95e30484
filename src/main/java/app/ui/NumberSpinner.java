/*
 * Builds a numeric stepper from a digit-filtered text field placed between two text buttons. Each
 * button parses the field's text, steps it by one and writes it back, clamped to the current min
 * or max. Left and Right game actions press the buttons, swapped in right-to-left layout. Style
 * names are copied from the children at construction and pushed back by setTheme; layout happens
 * on event type 8.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;

public class NumberSpinner extends Component {

	private TextInputField valueField;
	private TextButton decrementButton;
	private TextButton incrementButton;
	
	/**
	 * These bounds are used by the buttons only. The initial text "0" lies below the default
	 * minimum and stays unclamped until a button is pressed.
	 */
	private int minValue = 1;
	private int maxValue = 100;

	/**
	 * Public style names seeded from the children in the constructor; changing them takes effect
	 * only on the next setTheme call.
	 */
	public String valueStyleName;
	public String valueStyleExtra;

	public String leftStyleName;
	public String leftStyleExtra;
	public String rightStyleName;
	public String rightStyleExtra;
	
	public NumberSpinner() {
		super();

		valueField = new TextInputField();
		valueField.setText("0");
		valueField.setAlignment(0);
		addChild(valueField);
		valueField.setInputFilter(new NonDigitFilter());
		
		decrementButton = new TextButton();
		addChild(decrementButton);
		decrementButton.addActionListener(new ActionListener() {
			public void actionPerformed(Event actionEvent) {
				// Unparsable or empty text counts as 0, so a decrement then yields max(-1,
				// minValue), which is 1 with the defaults.
				int value = 0;
				try {
					value = Integer.parseInt(valueField.getText());
				} catch (Throwable t) {
				}

				value--;

				// Decrement clamps only at the minimum and increment only at the maximum, so "150"
				// with max 100 decrements to 149.
				value = Math.max(value, minValue);

				valueField.setText(Integer.toString(value));
			}
			
		});

		incrementButton = new TextButton();
		addChild(incrementButton);
		incrementButton.addActionListener(new ActionListener() {
			public void actionPerformed(Event actionEvent) {
				int value = 0;
				try {
					value = Integer.parseInt(valueField.getText());
				} catch (Throwable t) {
				}

				value++;

				value = Math.min(value, maxValue);

				valueField.setText(Integer.toString(value));
			}
			
		});
		
		valueStyleName = valueField.styleName;
		valueStyleExtra = valueField.selectStyleName;
		leftStyleName = decrementButton.buttonStyle;
		leftStyleExtra = decrementButton.buttonSelectStyle;
		rightStyleName = incrementButton.buttonStyle;
		rightStyleExtra = incrementButton.buttonSelectStyle;
	}

	/**
	 * applies the stored style names to the child widgets
	 *
	 * @param theme     theme manager
	 */
	public void setTheme(final ThemeManager theme) {
		valueField.styleName = valueStyleName;
		valueField.selectStyleName = valueStyleExtra;
		valueField.applyStyle();

		decrementButton.buttonStyle = leftStyleName;
		decrementButton.buttonSelectStyle = leftStyleExtra;
		decrementButton.applyStyle();

		incrementButton.buttonStyle = rightStyleName;
		incrementButton.buttonSelectStyle = rightStyleExtra;
		incrementButton.applyStyle();

		super.setTheme(theme);
	}
	
	/**
	 * lays out the buttons and the value field on event type 8
	 */
	public void onEvent(final int eventType, final Object arg) {
		super.onEvent(eventType, arg);

		if (eventType == 8) {
			Rectangle ib = getInnerBounds();	
		
			// swap the arrows for right-to-left layout
			if (isRightToLeft()) {
				// The labels swap in right-to-left layout but the buttons keep their places, so
				// the left button then shows > and still decrements.
				decrementButton.setText("  >  ");
				incrementButton.setText("  <  ");
			} else {
				decrementButton.setText("  <  ");
				incrementButton.setText("  >  ");
			}

			Size size = decrementButton.getPreferredSize();

			decrementButton.setBounds(ib.getX(), ib.getY(), size.getWidth(), ib.getHeight());
			
			Size size2 = incrementButton.getPreferredSize();

			// The increment button takes its preferred height, while the decrement button fills
			// the inner height.
			incrementButton.setBounds(ib.getX() + ib.getWidth() - size2.getWidth(), ib.getY(), size2.getWidth(), size2.getHeight());
			
			// The field starts 10 pixels past the left button and ends 10 before the right one. An
			// inner width of 200 with buttons 30 wide gives a 120-wide field at x+40.
			valueField.setBounds(ib.getX()+size.getWidth()+10, ib.getY(), ib.getWidth()-size.getWidth()-size2.getWidth()-20, ib.getHeight());
		}
	}

	public boolean handleKeyPress(final int keycode, final int gameAction) {
		// Claims only the Left and Right game actions.
		return gameAction == Canvas.LEFT || gameAction == Canvas.RIGHT;
	}
	
	public void onKey(final int eventType, final int keyCode, final int gameAction, final boolean virtual) {
		super.onKey(eventType, keyCode, gameAction, virtual);

		if (eventType == 1) {
			switch (gameAction) {
			case Canvas.LEFT:
				// In right-to-left layout Left increments and Right decrements, matching the
				// swapped arrow labels.
				if (isRightToLeft())
					incrementButton.performAction();
				else
					decrementButton.performAction();

				break;

			case Canvas.RIGHT:
				if (isRightToLeft())
					decrementButton.performAction();
				else
					incrementButton.performAction();

				break;
			}
		}
		
	}
	
	/**
	 * Not checked against maxValue, and the current text is not reclamped.
	 */
	public void setMinValue(int start) {
		minValue = start;
	}
	
	public void setMaxValue(int end) {
		maxValue = end;
	}
	
	public Size getPreferredSize() {
		// Sums the three widths and takes the tallest height; the 20 pixels of gaps used in
		// onEvent are not included.
		Size size1 = decrementButton.getPreferredSize();
		Size size2 = incrementButton.getPreferredSize();
		Size size3 = valueField.getPreferredSize();

		return new Size(size1.getWidth() + size2.getWidth() + size3.getWidth(),
				Math.max(Math.max(size1.getHeight(), size2.getHeight()), size3.getHeight()));
	}
}
