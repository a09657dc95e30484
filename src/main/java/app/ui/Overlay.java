/*
 * A hidden overlay widget. showAt climbs to the root widget, adds itself there at the root's full
 * size, takes the focus and remembers the opener as owner. When event 10 arrives, it detaches from
 * that root and hands focus back to the owner. The x and y arguments are not used.
 */
package app.ui;

public abstract class Overlay extends Component {

	private Component anchor;
	private Component owner;
	private boolean autoClose = true;

	public Overlay() {
		setVisible(false);
	}

	public void show(Component widget) {
		showAt(widget, 0, 0);
	}

	public void showOver(Component widget) { show(widget); }

	public void showAt(Component widget, int x, int y) {
		// A second show while visible is ignored, so the first owner is kept.
		if (isVisible()) {
			return;
		}
		owner = widget;
		anchor = widget;
		while (anchor.getParent() != null) {
			anchor = anchor.getParent();
		}
		anchor.add(this);
		setBounds(0, 0, anchor.getWidth(), anchor.getHeight());
		setVisible(true);
		// keys go to the popup while it shows; event 10 hands focus back to the owner
		requestFocus();
		repaint();
	}

	public void onEvent(int eventType, Object arg) {
		// With autoClose, this takes focus while visible and otherwise passes focus back to the
		// owner.
		if (eventType == 12) {
			if (this.autoClose) {
				if (isVisible()) {
					requestFocus();
				} else if (this.owner != null) {
					this.owner.requestFocus();
				}
			}
		} else if (eventType == 11) {
			repaint();
		} else if (eventType == 10) {
			if (this.anchor != null) {
				this.anchor.remove(this);
				this.anchor.repaint();
			}
			if (owner != null) {
				owner.requestFocus();
			}
		}
	}

	/**
	 * Only hides the popup; detaching from the root happens on event 10.
	 */
	public void close() {
		this.setVisible(false);
	}

	/**
	 * Hides the popup and tells its action listeners which button closed it: the event's
	 * argument is the button's label.
	 */
	public void close(String button) {
		close();
		fireEvent(button);
	}

}
