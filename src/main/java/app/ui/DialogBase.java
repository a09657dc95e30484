/*
 * A sliding container that shows one widget at a time in two panes and moves between widgets
 * supplied by a MenuItem source. showNext or showPrevious puts the incoming widget in the
 * off-screen pane and sets mode 1 or 2. Each validate call then steps both panes until the
 * incoming one reaches x 0, hides the other pane and returns to mode 0. Game actions 2 and 5,
 * half-width drags and header taps all call advance or retreat. An optional header shows the
 * source label and, unless sticky, slides away three seconds after the last interaction.
 */
package app.ui;

public class DialogBase extends Component {

	private SlidePane leftPane;
	private SlidePane rightPane;
	private SlideHeader header;
	/**
	 * 0 means idle, 1 means leftPane is sliding right into view, and 2 means rightPane is sliding
	 * left into view.
	 */
	private int mode = 0;
	private boolean scrollLocked;
	/**
	 * Time of the last header refresh; 0 means the header is hidden and no countdown is running.
	 */
	private long lastScrollTime;

	private MenuItem source;
	private int dragStartX;
	private Component dragTarget = null;

	private int animationType;
	private final boolean stickyMode;
	private Component currentWidget;

	public DialogBase() {
		this(null, true);
	}

	public DialogBase(MenuItem sliderSource, boolean activeHeader) {
		this(sliderSource, activeHeader, false, 2);
	}

	public DialogBase(MenuItem sliderSource, boolean activeHeader, boolean stickyMode, int animationType) {
		source = sliderSource;
		leftPane = new SlidePane(null);
		add(leftPane);
		rightPane = new SlidePane(null);
		add(rightPane);
		if (activeHeader) {
			header = new SlideHeader();
			add(header);
		}
		this.animationType = animationType;
		this.stickyMode = stickyMode;
	}

	/**
	 * Layout places the header full width at the top and, in sticky mode, the panes below it. A
	 * layout during a slide jumps straight to its end position.
	 */
	public void onEvent(int eventType, Object arg) {
		if (8 == eventType) {
			Rectangle inbound = getInnerBounds();
			int x = inbound.getX();
			int y = inbound.getY();
			int w = inbound.getWidth();
			int h = inbound.getHeight();
			if (w > 0 && h > 0) {
				if (header != null) {
					header.setBounds(0, 0, getWidth(), header.getPreferredSize().getHeight());
					if (stickyMode) {
						y += header.getHeight();
						h -= header.getHeight();
					}
				}
				if (mode == 1) {
					leftPane.setBounds(x, y, w, h);
					rightPane.setBounds(x + w, y, w, h);
				} else if (mode == 2) {
					leftPane.setBounds(x - w, y, w, h);
					rightPane.setBounds(x, y, w, h);
				} else {
					// When idle, the pane already at x stays there; the other is parked one width
					// to the left (leftPane) or to the right (rightPane), where a slide starts.
					leftPane.setBounds(x - (leftPane.getX() == x ? 0 : w), y, w, h);
					rightPane.setBounds(x + (rightPane.getX() == x ? 0 : w), y, w, h);
				}
			}
			// The mode is reset even when the size is zero, so any slide in progress is dropped.
			mode = 0;
			if (header != null && source != null) {
				header.label.setText(source.getLabel());
			}
		} else if (11 == eventType) {
			if (currentWidget != null && currentWidget.isEnabled()) {
				currentWidget.requestFocus();
			}
		}
	}

	/**
	 * Slides widget in from the left. When idle, the panes first trade places and widgets, so the
	 * old widget sits in rightPane at x and leftPane waits one width to the left. Called
	 * mid-slide, it only replaces leftPane's content.
	 */
	public void showNext(Component widget) {
		if (mode == 0) {
			Rectangle ib = getInnerBounds();
			int x = ib.getX();
			int y = ib.getY() + (header != null && stickyMode ? header.getHeight() : 0);
			if (leftPane.getX() == x) {
				leftPane.setLocation(x - leftPane.getWidth(), y);
				rightPane.setLocation(x, y);
				leftPane.swapWith(rightPane);
			}
		}
		leftPane.setWidget(widget);
		mode = 1;
		refreshHeader();
		currentWidget = widget;
		if (widget.isEnabled() && isActiveFocus()) {
			widget.requestFocus();
		}
		if (header != null) {
			// The left button follows isSelectable (retreat possible) and the right button follows
			// isEnabled (advance possible); both show when there is no source.
			header.prevButton.setVisible(source == null || source.isSelectable());
			header.nextButton.setVisible(source == null || source.isEnabled());
		}
		leftPane.setVisible(true);
		rightPane.setVisible(true);
	}

	/**
	 * Returns null, without moving, when there is no source or it is not enabled.
	 */
	public Component advance() {
		if (source != null && source.isEnabled()) {
			Component w = source.getAltComponent();
			showNext(w);
			return w;
		}
		return null;
	}

	/**
	 * Mirror of showNext: the widget enters from the right in mode 2.
	 */
	public void showPrevious(Component widget) {
		if (widget == null) throw new IllegalArgumentException("null");
		if (mode == 0) {
			Rectangle ib = getInnerBounds();
			int x = ib.getX();
			int y = ib.getY() + (header != null && stickyMode ? header.getHeight() : 0);
			if (rightPane.getX() == x) {
				leftPane.setLocation(x, y);
				rightPane.setLocation(x + rightPane.getWidth(), y);
				leftPane.swapWith(rightPane);
			}
		}
		rightPane.setWidget(widget);
		mode = 2;
		refreshHeader();
		currentWidget = widget;
		if (widget.isEnabled() && isActiveFocus()) {
			widget.requestFocus();
		}
		if (header != null) {
			header.prevButton.setVisible(source == null || source.isSelectable());
			header.nextButton.setVisible(source == null || source.isEnabled());
		}
		leftPane.setVisible(true);
		rightPane.setVisible(true);
	}

	public Component getCurrentWidget() {
		return currentWidget;
	}

	public Component retreat() {
		if (source != null && source.isSelectable()) {
			Component w = source.getComponent();
			showPrevious(w);
			return w;
		}
		return null;
	}

	public void refreshHeader() {
		setHeaderText(source != null ? source.getLabel() : null);
	}

	/**
	 * A null text keeps the old label. A header that has scrolled off is restored at y 0, and the
	 * three-second hide countdown restarts.
	 */
	public void setHeaderText(String text) {
		if (header != null) {
			if (text != null) {
				header.label.setText(text);
			}
			if (this.header.getY() < 0) {
				this.header.setLocation(0, 0);
				this.header.setVisible(true);
			}
		}
		lastScrollTime = System.currentTimeMillis();
	}

	/**
	 * On a press (1) with a source, game actions 2 and 5 go first to the focused child. Only if it
	 * does not consume them does the dialog page, swapping direction for right-to-left.
	 */
	public void dispatchKey(int eventType, int keyCode, int gameAction, boolean virtual) {
		if (source != null && 1 == eventType) {
			Component w = getFocusedChild();
			if (gameAction == Canvas.LEFT && (w == null || !w.handleKeyPress(keyCode, gameAction))) {
				if (isRightToLeft()) {
					retreat();
				} else {
					advance();
				}
				return;
			} else if (gameAction == Canvas.RIGHT && (w == null || !w.handleKeyPress(keyCode, gameAction))) {
				if (isRightToLeft()) {
					advance();
				} else {
					retreat();
				}
				return;
			}
		}
		super.dispatchKey(eventType, keyCode, gameAction, virtual);
	}

	private void hideHeader() {
		if (header != null) {
			header.setVisible(false);
		}
		lastScrollTime = 0;
	}

	public void setSource(MenuItem sliderSource) {
		this.source = sliderSource;
	}

	/**
	 * After normal dispatch, a press or drag redisplays the header. On a press that reached a
	 * child, the dialog records that child in dragTarget and claims pointerOwner for itself; later
	 * events are still passed on to the child.
	 */
	public void dispatchPointer(final int eventType, final int x, final int y, long time, Canvas.PointerState pointerOwner) {
		super.dispatchPointer(eventType, x, y, time, pointerOwner);
		if(4 == eventType || 7 == eventType) {
			if (source != null) {
				setHeaderText(source.getLabel());
			}
		}
		if (eventType == 4) {
			if (this.equals(pointerOwner.target)) {
				dragTarget = null;
			} else {
				dragTarget = pointerOwner.target;
				dragStartX = pointerOwner.x;
				pointerOwner.set(this, pointerOwner.x, pointerOwner.y);
			}
		} else if (dragTarget != null) {
			dragTarget.dispatchPointer(eventType, x, y, time,  pointerOwner);
		}
	}

	/**
	 * The drag threshold is half the width. With a width of 240, dragging from 200 to 60 gives a
	 * diff of 140 > 120, so it retreats and resets dragStartX to 60, and another half width is
	 * needed for the next page.
	 */
	public void onPointer(int eventType, int x, int y, int clickCount) {
		if(source != null) {
			if (4 == eventType) {
				dragStartX = x;
				if (source != null) {
					setHeaderText(source.getLabel());
				}
			} else if (7 == eventType) {
				if (!handleDrag(x, y, 1)) {
					int shiftw = getWidth() >> 1;
					int diff = (dragStartX - x) * (isRightToLeft() ? -1: 1);
					if (diff > shiftw) {
						retreat();
						dragStartX = x;
					} else if (diff < - shiftw) {
						advance();
						dragStartX = x;
					}
				}
			}
		}
	}

	public void lockScroll() {
		scrollLocked = true;
	}

	public void unlockScroll() {
		scrollLocked = false;
	}

	/**
	 * One animation step per call while scrolling is unlocked. shift is x - x/32, folded back as
	 * width - shift when over half. For a width of 240, leftPane goes -240, -233, -219, -192,
	 * -138, -32, -1, 0. Below 32, x >> 5 is 0, so the last step always lands exactly on 0.
	 */
	public void validate() {
		super.validate();
		if (!scrollLocked) {
			if (mode == 1) {
				int x = -leftPane.getX();
				int shift = x - (x >> 5);
				if (shift > leftPane.getWidth() >> 1) {
					shift = leftPane.getWidth() - shift;
				}
				// The pane moves are grouped between suspend and resume, so they repaint once.
				suspendRepaint();
				leftPane.setLocation(leftPane.getX() + shift, leftPane.getY());
				rightPane.setLocation(rightPane.getX() + shift, rightPane.getY());
				// Types 2 and 3 also offset each pane's widget by half the pane's x, horizontally,
				// and for type 2 vertically as well.
				if (animationType == 2 || animationType == 3) {
					if (leftPane.widget != null) {
						leftPane.widget.setLocation(leftPane.getX() >> 1, animationType == 3 ? 0: leftPane.getX() >> 1);
					}
					if (rightPane.widget != null) {
						rightPane.widget.setLocation(rightPane.getX() >> 1, animationType == 3 ? 0: rightPane.getX() >> 1);
					}
				}
				resumeRepaintIfNeeded(true);
				if (leftPane.getX() == 0) {
					rightPane.setVisible(false);
					mode = 0;
				}
			} else if (mode == 2) {
				int x = rightPane.getX();
				int shift = x - (x >> 5);
				if (shift > rightPane.getWidth() >> 1) {
					shift = rightPane.getWidth() - shift;
				}
				suspendRepaint();
				leftPane.setLocation(leftPane.getX() - shift, leftPane.getY());
				rightPane.setLocation(rightPane.getX() - shift, rightPane.getY());
				if (animationType == 2 || animationType == 3) {
					if (leftPane.widget != null) {
						leftPane.widget.setLocation(leftPane.getX() >> 1, animationType == 3 ? 0: leftPane.getX() >> 1);
					}
					if (rightPane.widget != null) {
						rightPane.widget.setLocation(rightPane.getX() >> 1, animationType == 3 ? 0: rightPane.getX() >> 1);
					}
				}
				resumeRepaintIfNeeded(true);
				if (rightPane.getX() == 0) {
					leftPane.setVisible(false);
					mode = 0;
				}
			} else if (mode == 0) {
				// When idle and not sticky, once 3000 ms have passed since the last refresh, the
				// header rises 2 pixels per call. A 20-pixel header at 0 is hidden on the twelfth
				// call, when y is -22.
				if (!stickyMode && lastScrollTime != 0 && header != null) {
					if (System.currentTimeMillis() - lastScrollTime > 3000) {
						int y = header.getY();
						header.setLocation(header.getX(), y - 2);
						if(y < -header.getHeight()) {
							hideHeader();
						}
					}
				}
			}
		}
	}

	/**
	 * invalidate triggers a new layout, so the panes move to make room for the added or removed
	 * header.
	 */
	public void ensureHeader() {
		if (header == null) {
			header = new SlideHeader();
			add(header);
			invalidate();
		}
	}

	public void removeHeader() {
		if (header != null) {
			remove(header);
			header = null;
			invalidate();
		}
	}

	/**
	 * Reports whether game action 2 or 5 would page, using the same direction mapping as
	 * dispatchKey.
	 */
	public boolean handleKeyPress(final int keycode, final int gameAction) {
		if (source != null) {
			if (gameAction == Canvas.LEFT) {
				if (isRightToLeft()) {
					return source.isSelectable();
				} else {
					return source.isEnabled();
				}
			} else if (gameAction == Canvas.RIGHT) {
				if (isRightToLeft()) {
					return source.isEnabled();
				} else {
					return source.isSelectable();
				}
			}
		}
		return false;
	}

	// Other names callers use. The source's getComponent gives the next widget (reached by
	// retreat) and getAltComponent the previous one (reached by advance).

	public void push(Component widget) { showNext(widget); }
	public void setContent(Component widget) { showNext(widget); }
	public void setMenuItem(MenuItem sliderSource) { setSource(sliderSource); }
	public void addMenuItem(MenuItem sliderSource) { setSource(sliderSource); }
	public void setLabel(String text) { setHeaderText(text); }
	public Component stepForward() { return retreat(); }
	public Component stepBack() { return advance(); }
	public void showControls() { ensureHeader(); }
	public void hideControls() { removeHeader(); }
	public void layout(Rectangle bounds) { setBounds(bounds); }
	public void refreshContent() { invalidate(true); }
	public void repaintContent() { repaint(0, 0, getWidth(), getHeight()); }

	/**
	 * A pane holding at most one widget. setWidget removes the previous widget first and sizes the
	 * new one to the pane's current size.
	 */
	private class SlidePane extends Component {

		Component widget;

		public SlidePane(Component widget) {
			setWidget(widget);
		}

		public void setWidget(Component widget) {
			clearWidget();
			this.widget = widget;
			if (widget != null) {
				add(widget);
				widget.setSize(getWidth(), getHeight());
			}
		}

		public void clearWidget() {
			if (widget != null) {
				remove(widget);
				widget = null;
			}
		}

		/**
		 * other takes this pane's widget before this pane takes the saved one, so neither widget
		 * is lost.
		 */
		void swapWith(SlidePane other) {
			Component w = other.widget;
			other.setWidget(widget);
			this.setWidget(w);
		}

		public void onEvent(int eventType, Object arg) {
			if (8 == eventType) {
				if (widget != null) {
					widget.setBounds(getInnerBounds());
				}
			}
		}

	}

	/**
	 * A header showing the label between two arrow buttons. It is disabled and does not dispatch
	 * pointer events to its children.
	 */
	private class SlideHeader extends Component {

		private TextItem label;
		private TextButton prevButton;
		private TextButton nextButton;

		public SlideHeader() {
			label = new TextItem("", 2);
			add(label);
			prevButton = new TextButton();
			add(prevButton);
			prevButton.setEnabled(false);
			prevButton.buttonStyle = null;
			prevButton.buttonSelectStyle = null;
			nextButton = new TextButton();
			add(nextButton);
			nextButton.buttonStyle = null;
			nextButton.buttonSelectStyle = null;
			applyThemeRecursive(true);
			setEnabled(false);
		}

		/**
		 * A tap in the left half advances, and in the right half retreats; the halves swap for
		 * right-to-left. Taps outside the inner bounds do nothing.
		 */
		public void dispatchPointer(int eventType, int x, int y, long time, Canvas.PointerState pointerOwner) {
			Rectangle ib = getInnerBounds();
			if (ib.contains(x, y)) {
				if (x < ib.getWidth() >> 1) {
					if (isRightToLeft()) {
						retreat();
					} else {
						advance();
					}
				} else {
					if (isRightToLeft()) {
						advance();
					} else {
						retreat();
					}
				}
			}
		}

		/**
		 * Height is prevButton's preferred height (font height if there is no button) plus the top
		 * and bottom insets; width is always the dialog's width.
		 */
		public Size getPreferredSize() {
			int h = getFont().getHeight();
			if (prevButton != null) {
				h = prevButton.getPreferredSize().getHeight();
			}
			h += getBorderInsets().top + getBorderInsets().bottom;
			return new Size(DialogBase.this.getWidth(), h);
		}

		public void setTheme(ThemeManager theme) {
			super.setTheme(theme);
			Widget border = theme.getBorder("SLIDER-HEADER", true);
			if (border == null) border = Padding.EMPTY;
			setBorder(border);
			if (prevButton != null) {
				// When the theme lacks the style, text arrows are used. prevButton sits at the
				// right edge, so it shows " > " left to right.
				prevButton.buttonStyle = isRightToLeft() ? "SLIDER-PREV": "SLIDER-NEXT";
				prevButton.buttonSelectStyle = prevButton.buttonStyle;
				prevButton.clickStyle = isRightToLeft() ? "SLIDER-PREV:CLICK": "SLIDER-NEXT:CLICK";
				if (theme.hasStyle(prevButton.buttonStyle)) {
					prevButton.setText("");
				} else {
					prevButton.setText(isRightToLeft() ? " < " : " > ");
				}
				prevButton.applyTheme();

				nextButton.buttonStyle = isRightToLeft() ? "SLIDER-NEXT": "SLIDER-PREV";
				nextButton.buttonSelectStyle = nextButton.buttonStyle;
				nextButton.clickStyle = isRightToLeft() ? "SLIDER-NEXT:CLICK": "SLIDER-PREV:CLICK";
				if (theme.hasStyle(nextButton.buttonStyle)) {
					nextButton.setText("");
				} else {
					nextButton.setText(isRightToLeft() ? " > " : " < ");
				}
				nextButton.applyTheme();
			}
		}

		public void onEvent(int eventType, Object arg) {
			if (eventType == 8 && getWidth() > 0 && getHeight() > 0) {
				Rectangle ib = getInnerBounds();
				int x = ib.getX();
				int y = ib.getY();
				if (prevButton != null) {
					Size size = prevButton.getPreferredSize();
					// prevButton is placed at the right edge, nextButton at the left, and the
					// label fills the width between them.
					prevButton.setBounds(x + ib.getWidth() - size.getWidth(), y + ((ib.getHeight() - size.getHeight()) >> 1), size.getWidth(), size.getHeight());
					size = nextButton.getPreferredSize();
					nextButton.setBounds(x, y + ((ib.getHeight() - size.getHeight()) >> 1), size.getWidth(), size.getHeight());
					applyTheme();
					label.setBounds(nextButton.getWidth(), (getHeight() - getFont().getHeight()) >> 1, getWidth() - nextButton.getWidth() - prevButton.getWidth(), getFont().getHeight());
				} else {
					label.setBounds(0, (getHeight() - getFont().getHeight()) >> 1, getWidth(), getFont().getHeight());
				}
			}
		}

	}

}
