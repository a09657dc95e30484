package app.ui;

/**
 * A popup that shows a message with optional accept and cancel buttons, or a
 * notification that hides itself once its time has run out.
 */
public class Popup extends Overlay {
	public String backgroundStyle = "POPUP-BACKGROUND";
	
	private int timeoutMillis;
	private long expiresAt;
	private PopupContent content;
	
	/**
	 * Constructs a popup with the given message text and buttons.
	 * 
	 * @param text the text to be displayed
	 * @param acceptButtonLabel the text of the accept button, if null no accept button is shown
	 * @param cancelButtonLabel the text of the cancel button, if null no cancel button is shown
	 */
	public Popup (String text, String acceptButtonLabel, String cancelButtonLabel) {
		showMessage(text, acceptButtonLabel, cancelButtonLabel);
		initialize();
	}
	
	/**
	 * Constructs a popup with the given message text.
	 * 
	 * @param text the text to be displayed
	 */
	public Popup (String text) {
		this(text, null, null);
	}
	
	/**
	 * Constructs a notification message.
	 * 
	 * @param message the text to be displayed
	 * @param milies the time in milliseconds until this message expires
	 */
	public Popup (String message, int milies) {
		showMessageTimed(message, milies);
		initialize();
	}

	public final void showMessage (String text, String yesLabel, String noLabel) {
		setContent(new MessageText(text), yesLabel, noLabel);
	}

	public final void setContent (Component w, String yesLabel, String noLabel) {
		if (content != null)
			remove(content);

		content = new PopupContent(w, yesLabel, noLabel);
		add(content);
		
		relayout();
	}

	/**
	 * @param millis the time in milliseconds until this message expires
	 */
	public void showMessageTimed (String text, int millis) {
		setContentTimed(new MessageText(text), millis);
	}
	
	public void setContentTimed (Component w, int millis) {
		if (content != null)
			remove(content);
		content = new PopupContent(w, null, null);
		add(content);
		this.timeoutMillis = millis;
		// a popup already on screen gets no show event, so its time starts now
		if (isVisible() && millis > 0)
			expiresAt = System.currentTimeMillis() + millis;
		relayout();
		repaint();
	}

	public void validate () {
		super.validate();
		if (expiresAt > 0 && expiresAt < System.currentTimeMillis()) {
			expiresAt = 0;			
			setVisible(false);	
		}
	}
	
	public void onPointer (int eventType, int x, int y, int clickCount) {
		super.onPointer(eventType, x, y, clickCount);
		
		if (content.body.isFocusable()) {
			content.body.requestFocus();
		} 
		else if (content.acceptButton != null) {		
			content.acceptButton.requestFocus();
		}
		else {
			content.requestFocus();
		}
	}
	
	private class PopupContent extends Component implements ActionListener {
		private Component body;
		private TextButton acceptButton;
		private TextButton cancelButton;

		public PopupContent (Component w, String yesLabel, String noLabel)  {
			body = w;
			add(w);
			
			if (yesLabel != null) {
				this.acceptButton = new TextButton(yesLabel);
				add(acceptButton);
				this.acceptButton.setActionListener(this);
				this.acceptButton.setFocusable(true);
			}
			if (noLabel != null) {
				this.cancelButton = new TextButton(noLabel);
				add(cancelButton);
				this.cancelButton.setActionListener(this);		
				this.cancelButton.setFocusable(true);
			}

			initialize();
		}

		public Size getPreferredSize () {
			// three quarters of the popup's width, less the horizontal padding
			int w = Popup.this.getWidth() * 3 / 4 - getBorderInsets().left - getBorderInsets().right;
			int h = getBorderInsets().top + getBorderInsets().bottom;
			
			if (acceptButton != null || cancelButton != null) {
				h += (acceptButton != null ? acceptButton : cancelButton).getPreferredSize().getHeight();
			}
			int bodyHeight = body.getHeightFor(w);
			if (bodyHeight > 10) 
				h += bodyHeight;
			else h = w; 
			return new Size(w + getBorderInsets().left + getBorderInsets().right, h);
		}

		public void onEvent (int event, Object data) {
			// 8: lay out the body and the buttons
			if (event == 8 && getWidth() > 0 && getHeight() > 0) {
				Rectangle r = getInnerBounds();
				if (cancelButton != null && acceptButton != null) {
					int h = cancelButton.getPreferredSize().getHeight();
					body.setBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight() - h);
					acceptButton.setBounds(r.getX(), r.getY() + r.getHeight() - h, r.getWidth() >> 1, h);
					cancelButton.setBounds(r.getX() + (r.getWidth() >> 1), r.getY() + r.getHeight() - h, r.getWidth() >> 1, h);
				} 
				else if (acceptButton != null || cancelButton != null) {
					// a lone button, accept or cancel, is centred under the body
					TextButton button = acceptButton != null ? acceptButton : cancelButton;
					Size s =  button.getPreferredSize();
					body.setBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight() - s.getHeight());
					int bw = Math.max(s.getWidth(), getWidth() >> 1);
					button.setBounds(r.getX() + ((r.getWidth() - bw) >> 1), r.getY() + r.getHeight() - s.getHeight(), bw, s.getHeight());
				} 
				else {
					body.setBounds(r.getX(), r.getY(), r.getWidth(), r.getHeight());
				}
			}
		}

		public void setTheme (ThemeManager theme) {
			setBorder(theme.getBorder("POPUP", true));
		}

		public void actionPerformed (Event evt) {
			Popup.this.close(((TextButton)evt.getSource()).getText());
		}

		public void onKey (int type, int keyCode, int gameAction, boolean virtual) {			
			// 1: key pressed; left and right move the focus between the buttons
			if (type == 1 && (body == null || !body.handleKey(keyCode, gameAction))) {
				if (gameAction == Canvas.LEFT) {
					if (isRightToLeft())
						focusNext();
					else
						focusPrevious();
				}
				else if (gameAction == Canvas.RIGHT) {
					if (isRightToLeft())
						focusPrevious();
					else
						focusNext();
				}
			}
		}
	}
	
	@Override
	protected boolean isModal() {
		return true;
	}

	public void onEvent (int eventId, Object data) {
		super.onEvent(eventId, data);
		if (eventId == 11) {
			if (content.acceptButton != null) 
				content.acceptButton.requestFocus();
		}
		else if (eventId == 8) {
			// center the content
			if (getWidth() > 0 && getHeight() > 0) {
				Size s = content.getPreferredSize();
				content.setBounds((getWidth() - s.getWidth()) >> 1, (getHeight() - s.getHeight()) >> 1, s.getWidth(), s.getHeight());
			}
		}
		else if (eventId == 9) { 
			// start the timeout of a notification
			if (timeoutMillis > 0) {
				if (timeoutMillis > 0) 
					expiresAt = System.currentTimeMillis() + timeoutMillis;
				else
					expiresAt = -1;
			}
		}
	}

	public void setTheme (ThemeManager theme) {
		setBorder(theme.getBorder(this.backgroundStyle, true));
	}

	class MessageText extends ScrollableText {
		private String[] lines = new String[0];
		private String text;

		public MessageText (String text) {
			super(new String[0] , false);
			this.text = text;
			setFocusable(false);
		}

		public int getHeightFor (int width) {
			lines = getFont().wrapText(text, width, isRightToLeft(), null, true);
			lines[lines.length - 1] += '\n';
			setLines(lines);
			return lines.length * getFont().getHeight();
		}
	}
}
