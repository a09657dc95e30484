package app.ui;

import java.util.Enumeration;
import java.util.Vector;

import belvovik.DivanParvinEtesami;

public class BaseScreen extends Component {
	/** content widget */
	private Component content;
	/** back button */
	private TextButton backButton;
	/** button spacing */
	private boolean spaceButtons;
	/** button position */
	private boolean buttonOnLeft = false;
	/** additional buttons */
	private Vector buttons;
	/** secondary widget */
	private Component secondaryWidget;
	private boolean ready = true;
	/** touch screen drag x */
	private int dragStartX;
	/** whether back was signalled via drag */
	private boolean dragTriggered = false;
	/** Target of pointer event dispatch */
	private Component pointerTarget = null;
	/** keyboard */
	private KeyboardPanel keyboardPanel = null;
	/** keyboard enabled */
	private boolean keyboardEnabled = false;
	
	/**
	 * Construct new base screen.
	 * @param widget content widget
	 * @param backButton true if a back button should be shown
	 */
	public BaseScreen(Component widget, boolean backButton, boolean spaceButtons, boolean buttonOnLeft) {
		this (widget, backButton, spaceButtons, buttonOnLeft, false);
	}
	
	/**
	 * Construct new base screen.
	 * @param widget content widget
	 * @param backButton true if a back button should be shown
	 * @param showKeyboardButton true if a keyboard button should be shown
	 */
	public BaseScreen(Component widget, boolean backButton, boolean spaceButtons, boolean buttonOnLeft, boolean showKeyboardButton) {
		content = widget;
		addChild(widget);
		if (backButton && DivanParvinEtesami.instance.getScreenManager().getHistorySize() > 0) {
			Widget backBorder = getTheme().getBorder("TOOLKIT-BACK", false);
			this.backButton = new TextButton((backBorder==null)?getBackLabel():"");
			if (backBorder != null) {
				this.backButton.buttonStyle = "TOOLKIT-BACK";
				this.backButton.clickStyle = "TOOLKIT-BACK:CLICK";
				this.backButton.refreshStyles();
			}
			this.backButton.setActionListener(new ActionListener() {
				public void actionPerformed(Event e) {
					DivanParvinEtesami.instance.goBack();
				}
			});
			addChild(this.backButton);
		}

		//build keyboard button
		if (showKeyboardButton) {
			enableKeyboard ();
		}
		// enableKeyboard sets the flag only where the platform offers the keyboard
		this.keyboardEnabled = showKeyboardButton && keyboardEnabled;
		this.spaceButtons = spaceButtons;
		this.buttonOnLeft = buttonOnLeft;
		if (buttonOnLeft && this.backButton != null) {
			if (buttons == null) {
				buttons = new Vector();
			}
			buttons.addElement(this.backButton);
		}
	}
	/**
	 * Set button spacing.
	 * @param b spacing flag
	 */
	public void setSpaceButtons(boolean b) {
		this.spaceButtons = b;
	}
	/**
	 * Show the keyboard.
	 */
	public void showKeyboard() {
		if (keyboardEnabled && keyboardPanel == null) {
			keyboardPanel = new KeyboardPanel();
			keyboardPanel.setVisible(true);
			keyboardPanel.addPropertyObserver(new PropertyObserver() {
				public void onPropertyChange(Object source, String name) {
					if ("close".equals(name)) {
						hideKeyboard();
					}
				}
			});
			addChild(keyboardPanel);
			if (backButton != null) {
				backButton.setVisible(false);
			}
			//hide secondary buttons
			for (Enumeration it = buttons.elements(); it.hasMoreElements();) {
				((Component)it.nextElement()).setVisible(false);
			}
			relayout();
		}
	}
	/**
	 * Hide the keyboard, if the keyboard is visible.
	 */
	public void hideKeyboard() {
		if (keyboardPanel != null) {
			removeChild(keyboardPanel);
			keyboardPanel = null;
			if (backButton != null) {
				backButton.setVisible(true);
			}
			//show secondary buttons
			for (Enumeration it = buttons.elements(); it.hasMoreElements();) {
				((Component)it.nextElement()).setVisible(true);
			}
			relayout();
		}
	}
	/**
	 * Enable the keyboard, if on a platform supporting a virtual keyboard.
	 * @return true if keyboard support is available and has been enabled
	 */
	public boolean enableKeyboard() {
		if (!keyboardEnabled && Platform.getInstance().supportsKeyboard()) {
			keyboardEnabled = true;
			TextButton keyboardButton = new TextButton();
			keyboardButton.setActionListener(new ActionListener() {
				public void actionPerformed(Event e) {
					showKeyboard();
				}
			});
			addButton(keyboardButton);
			keyboardButton.buttonStyle = "TOOLKIT-KEYBOARD";
			keyboardButton.buttonSelectStyle = "TOOLKIT-KEYBOARD:SELECT";
			keyboardButton.clickStyle = "TOOLKIT-KEYBOARD:CLICK";
			keyboardButton.refreshStyles();
			return true;
		}
		return false;
	}
	/**
	 * Get the keyboard panel.
	 * @return keyboard panel; null if the keyboard is not visible
	 */
	public KeyboardPanel getKeyboardPanel() {
		return keyboardPanel;
	}
	/**
	 * Add button
	 * @param b button widget
	 */
	public void addButton(Component b) {
		if (buttons == null) {
			buttons = new Vector();
		}
		buttons.addElement(b);
		addChild(b);
	}
	
	/**
	 * Get the content widget.
	 * @return content widget
	 */
	public Component getContent() {
		return content;
	}
	/**
	 * Get the back button label text.
	 * @return label text
	 */
	public String getBackLabel() {
		return (Platform.getInstance().isRightToLeft()) ? ((DivanParvinEtesami.instance.getScreenManager().isRightToLeft()) ? ">" : "<") : (((DivanParvinEtesami.instance.getScreenManager().isRightToLeft()) ? "0>" : "<0"));
	}
	
	public void onEvent(int event, Object data) {
		if (event == 8) {
			int buttonSize = getFont().getHeight();
			buttonSize = Math.min((int)(buttonSize * 1.5), Math.min(getWidth(), getWidth()) / 5);
			buttonSize = Math.min(buttonSize, 50);
			int contentHeight = 0;
	
			// layout keyboard
			if (keyboardPanel != null && keyboardPanel.getKeyboard() != null) {
				int kwidth = getWidth();
				int kheight = keyboardPanel.getPreferredHeight(kwidth);
				if (kheight > getHeight() >> 1) { //keyboard too high
					kheight = (getHeight()*3)/5;
				}
				contentHeight = getHeight()- kheight;
				int kmargin = (getWidth() - kwidth) >> 1;
				keyboardPanel.setBounds(kmargin, getHeight() - kheight, kwidth, kheight);
			} else {
				contentHeight = getHeight() - (spaceButtons?buttonSize:0);
			}
			// layout content
			content.setBounds(0, 0, getWidth(), contentHeight);
	
			// layout back button
			if (backButton != null) {
				if (backButton.getText().length() > 0) { //dynamic back button
					backButton.setText(getBackLabel());
				}
			}
			if (buttonOnLeft) {
				int posx = 0;
				if (buttons != null) {
					for (int i=0; i<buttons.size(); i++) {
						Component b = (Component)buttons.elementAt(i);
						Size bs = b.getPreferredSize();
						posx += bs.getWidth();
						b.setBounds(getWidth()-posx,getHeight()-buttonSize,bs.getWidth(),buttonSize);
					}
				}
			} else {
				// layout secondary widget
				int x = 0;
				int w = getWidth();
				if (backButton != null) {
					backButton.setBounds(getWidth()-buttonSize, getHeight()-buttonSize, buttonSize, buttonSize);
					w -= buttonSize;
				}
				if (buttons != null) {
					int posx = 0;
					for (int i=0; i<buttons.size(); i++) {
						Component b = (Component)buttons.elementAt(i);
						Size bs = b.getPreferredSize();
						int bw = Math.max(bs.getWidth(), buttonSize);
						b.setBounds(posx, getHeight()-buttonSize, bw, buttonSize);
						posx += bw;
					}
					x += posx;
					w -= posx;
				}
				if (secondaryWidget != null) {
					secondaryWidget.setBounds(x, getHeight() - buttonSize, w, buttonSize);
				}
			}
		} else if (event == 11) {
			getContent().requestFocus();
		}
	}
	
	public void onKey(int type, int keycode, int gameAction, boolean virtual) {
		// the '0' key goes back and is not passed on, unless the
		// focused child can scroll with it
		boolean eat = false;
		Component focused = content.getFocusedChild();
		if (focused == null || !focused.canScroll(keycode, gameAction)) {
			if (type == 1) {
				if (keycode == Canvas.KEY_NUM0) {
					DivanParvinEtesami.instance.goBack();
					eat = true;
				}
			}
		}
		//handle special keys
		if (type == 1 && keycode == -11) {
			DivanParvinEtesami.instance.goBack();
		}
		//handle side menu keys
		if (type == 1 && Platform.getInstance().isRightToLeft()) {
			if (this.isRightToLeft()) {
				if (keycode == -6) {
					DivanParvinEtesami.instance.goBack(); //back
				} else if (keycode == -7) {
					if (this.buttons != null && this.buttons.size() == 1) {
						((Component)this.buttons.elementAt(0)).performClick();
					}
				}
			} else {
				if (keycode == -7) {
					DivanParvinEtesami.instance.goBack(); //back
				} else if (keycode == -6) {
					if (this.buttons != null && this.buttons.size() == 1) {
						((Component)this.buttons.elementAt(0)).performClick();
					}
				}
			}
		}
		if (!eat) {
			super.onKey(type, keycode, gameAction, virtual);
		}
	}
	
	/**
	 * default stub for checking whether the screen is swipe-able back
	 */
	public boolean canSwipeBack () {
		return true;
	}
	
	public void onPointer(int type, int x, int y, int clickCount) {
		switch (type) {
		case 7:
			if (canSwipeBack() && !dragTriggered) {
				if ((x-dragStartX)*(DivanParvinEtesami.instance.getScreenManager().isRightToLeft()?-1:1) > getWidth()/4) { //back
					DivanParvinEtesami.instance.goBack();
					dragTriggered = true;
					dragStartX = x;
				}
			}
			break;
		}
	}

	public void dispatchPointer(int type, int x, int y, long time, Canvas.PointerState owner) {
		super.dispatchPointer(type, x, y, time, owner);
		switch (type) { 
		case 4:
			if (equals(owner.target)) {
				pointerTarget = null;
			} else {
				pointerTarget = owner.target;
				dragStartX = owner.x;
				dragTriggered = false;
				owner.capture(this, owner.x, owner.y);
			}
			break;
		default:
			if (pointerTarget != null) {
				pointerTarget.dispatchPointer(type, x, y, time, owner);
			}
		}
	}
}
