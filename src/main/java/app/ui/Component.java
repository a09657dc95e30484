/*
 * Keeps a tree of components, each with bounds in its parent's coordinates, inner bounds derived
 * from a border widget, children, overlays, listeners and focus state. Painting runs down the
 * tree: each child gets its own translation and clip, and x is mirrored for right-to-left parents.
 * Repaint requests run up the parent chain, converted into each parent's coordinates. requestFocus
 * climbs through setFocusedChild, marking each ancestor focused, while a static focusedWidget
 * limits which chain may take focus. Key events follow the focused-child chain, and pointer-down
 * events go to the child under the point. Changes such as resize, show, hide, focus and attach
 * reach subclasses through propagateEvent and onEvent.
 */
package app.ui;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
  * Base class for all user interface components.
  */
public class Component
{
	/**
	 * Shared by every component and overwritten once by the static block below; dispatchPointer
	 * compares the press-to-release distance on each axis against it to decide whether a release
	 * is a click.
	 */
	public static int dragThreshold = 4;
	/**
	 * Read by isRightToLeft, where 0 means left-to-right and any other non-negative value means
	 * right-to-left.
	 */
	private int orientation = -1; // -1 inherits orientation from the parent
	/**
	 * The top byte gates painting: paintBackground fills only when it is non-zero, so the default
	 * of 0 paints no background.
	 */
	private int backgroundColor = 0x0;
	/**
	 * Set as the Graphics colour just before paintContent, so subclasses draw in it unless they
	 * change the colour.
	 */
	private int foregroundColor = 0xFF000000;
	/**
	 * Never null, because setBounds rejects null; it is replaced as a whole on each change, and
	 * setBounds compares the old and new values to find what to repaint.
	 */
	private Rectangle bounds = Rectangle.EMPTY; // In container coordinates
	/**
	 * Always border.transform(bounds), recomputed whenever either bounds or border is replaced.
	 */
	private Rectangle innerBounds = Rectangle.EMPTY; // In container coordinates
	private Widget border = Padding.EMPTY;
	private boolean enabled = true;
	private boolean focused = false;
	private boolean focusable = false;
	/**
	 * Returned by getFont when neither this component nor any ancestor has a font of its own.
	 */
	private static final TextRenderer defaultFont = new DefaultTextRenderer();
	private TextRenderer font;
	/**
	 * Null until the first add, and null again after removeAll; order is paint order, so later
	 * children are drawn on top and win hit tests in getChildAt.
	 */
	private Vector children; // Vector<Component>
	/**
	 * Painted after the children, but never counted by getChildCount, searched by getChildAt or
	 * scanned by getFocusedChild.
	 */
	protected Vector overlays; // Vector<Component>
	private Component parent;
	private boolean visible = true;
	/**
	 * Holds listeners of several kinds; each fire method picks out only those that implement its
	 * own interface.
	 */
	private Vector listeners; // Vector<Marker>
	/**
	 * Time of the last counted click, compared with the next release to build double and triple
	 * clicks.
	 */
	private long lastClickTime;
	private int clickCount;
	private Object extraObject; // Associate custom data with a component
	/**
	 * The child captured at key press; later key events of the same sequence go to it even if
	 * focus has moved since.
	 */
	private Component focusedChild; // Child to pass events to
	private ThemeManager theme = ThemeManager.getInstance(); // The fallback theme manager is the global one 
	/**
	 * Position of the last pointer-down in this component's own coordinates, compared with the
	 * release position to tell a click from a drag.
	 */
	private int pressX, pressY;
	/** Indicates that repaint on this component and children should be suspended */
	private boolean suspended;
	/** Set true if repaint is suspended and repaint requested anyway */
	private boolean repaintPending;
	
	/** A leaf component for the focus */
	private static Component focusedWidget = null;
	
	/**
	 * Runs once, when the class loads, so Platform must already be able to report the screen size.
	 */
	static
	{
		// This is just an estimate for average device to have
		// good value of drag threshold based on screen size
		Size size = Platform.getInstance().getScreenSize();
		int area = size.getWidth() * size.getHeight();
		// Integer division gives one pixel per 12800 screen pixels, rounded down but at least one;
		// for example, a 240x320 screen gives 76800 / 12800 = 6.
		dragThreshold = Math.max(1, area / (160 * 80)); 
	}

	/**
	  * Get the pointer drag threshold measured in pixels.
	  * The drag threshold is estimated from the screen size.
	  * @return Drag threshold in pixels.
	  */
	protected int getDragThreshold() { return dragThreshold; }

	/**
	 * Gets bounding rectangle of a component.
	 * 
	 * @return Bounds relative to parent container including borders
	 */
	public Rectangle getBounds() { return this.bounds; }
	
	/**
	 * Set component bounds.
	 * 
	 * @param x     X position relative to a parent component
	 * @param y     Y position relative to a parent component
	 * @param w     Width in pixels
	 * @param h     Height in pixels
	 */
	public void setBounds(int x, int y, int w, int h)
	{
		// All bounds setters funnel into setBounds(Rectangle), so change detection, inner bounds
		// and events are handled in one place.
		setBounds(new Rectangle(x, y, w, h));
	}

	/**
	 * Set component bounds.
	 * 
	 * @param position Position relative to a parent component
	 * @param size     Size in pixels
	 */
	public void setBounds(Point position, Size size)
	{
		setBounds(new Rectangle(
				position.getX(),
				position.getY(),
				size.getWidth(),
				size.getHeight()));
	}

	/**
	 * Set component bounds.
	 * 
	 * @param bounds Bounds relative parent component
	 */
	public void setBounds(Rectangle bounds)
	{
		// Rejected before equals is called, so the stored bounds can never become null.
		if (bounds == null)
			throw new IllegalArgumentException("null");

		// No changes
		if (this.bounds.equals(bounds))
			return;
		
		// Remember last bounds
		Rectangle lastbound = this.bounds;
			
		// The old rectangle is kept in lastbound first, because the repaint below needs both the
		// old and the new position.
		this.bounds = bounds;
		this.innerBounds = border.transform(bounds);
		
		// May cause repaint
		if (lastbound.getWidth() == bounds.getWidth() &&
			lastbound.getHeight() == bounds.getHeight())
		{
			// Component has only been moved
			if (getParent() != null)
			{
				// The offset of the old position from the new one; for example, a move from x=10
				// to x=30 gives x=-20, so the repaint starts 20 pixels left of the new origin and
				// is 20 pixels wider, covering both the old area and the new. A right-to-left
				// parent draws the child mirrored, so there the old position lies on the other side.
				int x = getParent().isRightToLeft() ? bounds.getX() - lastbound.getX()
						: lastbound.getX() - bounds.getX();
				int y = lastbound.getY() - bounds.getY();
				// Repaint changed area only
				this.repaint(
						Math.min(x, 0),
						Math.min(y, 0),
						bounds.getWidth() + Math.abs(x),
						bounds.getHeight() + Math.abs(y));
			}
			else
				repaint();
		}
		else
		{
			// A size change sends the resize event first, so subclasses such as Stage lay out
			// again, and only then repaints the whole new area.
			propagateEvent(8, null); // resize
			this.repaint(); 
		}
	}

	/**
	  * Set component size.
	  * @param w Width in pixels.
	  * @param h Height in pixels.
	  */
	public void setSize(int w, int h) { setBounds(getX(), getY(), w, h); }

	/**
	  * Get component size.
	  * @return size in pixels
	  */
	public Size getSize() { return new Size(getWidth(), getHeight()); }

	/**
	  * Set component location.
	  * @param x X position relative to a parent component.
	  * @param y Y position relative to a parent component.
	  */
	public void setLocation(int x, int y) { setBounds(x, y, getWidth(), getHeight()); }

	/**
	 * Get inner bounds of a component.
	 * @return Bounds with the border subtracted
	 */
	public Rectangle getInnerBounds() { return innerBounds; }

	/**
	  * Get component border sizes.
	  * @return Inset sizes of the border.
	  */
	public Insets getBorderInsets() { return border.getInsets(); }

	/**
	  * Get component border.
	  * @return Widget as border.
	  */
	public Widget getBorder() { return border; }
	
	/**
	 * Set a new border instead of the default widget
	 * 
	 * @param border New border UI
	 */
	public void setBorder(Widget border)
	{
		// Null is rejected so the border is always there to draw and to derive innerBounds from.
		if (border == null)
			throw new IllegalArgumentException("null");
		
		this.border = border;
		// Only innerBounds is refreshed; no resize event or repaint is sent, so callers must
		// invalidate or repaint themselves if layout depends on the border.
		this.innerBounds = border.transform(bounds);
	}

	/**
	 * Get the component x coordinate relative to its parent.
	 * @return Position at the parent container coordinates
	 */
	public int getX() { return bounds.getX(); }

	/**
	 * Get the component y coordinate relative to its parent.
	 * @return Position at the parent container coordinates
	 */
	public int getY() { return bounds.getY(); }

	/**
	 * Get component width.
	 * @return Width in pixels
	 */
	public int getWidth() { return bounds.getWidth(); }

	/**
	 * Get component height.
	 * @return Height in pixels
	 */
	public int getHeight() { return bounds.getHeight(); }

	/**
	  * Determine the preferred size of the component.
	  * @return Preferred size, zero by default.
	  */
	public Size getPreferredSize() { return new Size(0, 0); }

	/**
	 * Determine the preferred height of the component.
	 * 
	 * @param  width   Proposed width
	 * @return         Preferred height.
	 */
	public int getPreferredHeight(int width)
	{
		// The width is ignored by default; components whose height depends on width override this.
		return getPreferredSize().getHeight();
	}
	
	/**
	 * Get the number of child components.
	 * @return Number of visual children.
	 */
	public int getChildCount() { return children == null ? 0 : children.size(); }

	/**
	  * Get parent component.
	  * @return Component if has a parent or null for none.
	  */
	public Component getParent() { return parent; }

	/** Propagate theme as changed. */
	public void applyTheme() 
	{
		// Re-applies the stored theme through setTheme, so subclasses that override setTheme (such
		// as Stage) pull their colours and borders again.
		applyThemeRecursive(false);
	}
	
	/** Propagate theme as changed. If recursive then childs are affected too */
	public void applyThemeRecursive(boolean applyToChilds)
	{
		// Calls the one-argument form so subclass overrides run; a recursive call then repeats
		// this on each child.
		setTheme(theme);
		
		if (applyToChilds && children != null)
		{
			for (int i = children.size() - 1; i >= 0; --i)
			{
				Component child = getChild(i);
				child.applyThemeRecursive(applyToChilds);
			}
		}
	}
	
	/**
	  * Set theme manager of this component.
	  * @param theme Theme manager to use.
	  */
	public void setTheme(ThemeManager theme) {
		setTheme(theme, false); 
	}
	
	/**
	  * Set theme manager of this component.
	  * @param theme Theme manager to use.
	  * @param applyToChilds Set the theme manager on all children too.
	  */
	public void setTheme(ThemeManager theme, boolean applyToChilds)
	{
		// The two-argument form stores the theme and cascades it to children through this same
		// form, so an override of the one-argument setTheme is not reached by the cascade.
		this.theme = theme;
		if (applyToChilds && children != null)
		{
			for (int i = children.size() - 1; i >= 0; --i)
			{
				Component child = getChild(i);
				child.setTheme(theme, applyToChilds);
			}
		}
	}
	
	/**
	 * Get theme manager object capable to supply custom appearance.
	 * 
	 * @return Object to take components from.
	 */
	public ThemeManager getTheme() {
		return this.theme; 
	}
	
	/**
	 * Determine if component can be focused.
	 * 
	 * @return  true if component is focusable and false otherwise.
	 */
	protected boolean isFocusable(){
		// Key navigation (ScrollContainer, buttons, items) moves only among focusable components;
		// the default makes plain containers non-focusable. focusedWidget is set by isModal.
		return focusable;
	}

	/** A modal component keeps the focus within itself while it is shown. */
	protected boolean isModal() { return false; }

	/** Set whether the component can take focus. */
	public void setFocusable(boolean focusable) { this.focusable = focusable; }

	/**
	 * Make a component focused. Focus is the visual indicator
	 * that indicates where key events will land. When a component
	 * is focused, its parents are also set focused. Note: only one
	 * component may be focused at a time, so when a component is
	 * focused, another one is un-focused.
	 * 
	 * @see PropertyObserver#onPropertyChange
	 */
	public void requestFocus()
	{
		// Focus is recorded in the parent, so a root cannot take focus at all.
		if (this.parent == null)
		{
			System.out.println("No parent found for focus");
			return;
		}
		
		// Forbid focus steal from outside the focused widget's chain
		if (focusedWidget != null 
		    && focusedWidget.isVisible()
		    && focusedWidget.parent != null)
		{
			// Walks from this component to the root; found becomes true only if focusedWidget is
			// this component or one of its ancestors. So while a visible, attached widget holds
			// focus, only it and its descendants can take focus.
			Component widget = this;
			boolean found = false;
			
			do
			{
				if (widget.equals(focusedWidget))
					found = true;
				
				widget = widget.getParent();
			}
			while (widget != null);
			
			if (!found)
				return;
		}
		
		try {
			// Cleared so setFocusedChild can record the first modal component met on the way up as
			// the new focusedWidget.
			focusedWidget = null; 
			// Climbs to the root: each level unfocuses its previously focused child and marks the
			// requesting child focused.
			parent.setFocusedChild(this);
			repaint();
		}
		catch (Exception ex) {
			// Failures during the climb are printed rather than thrown, and the finally block
			// still runs.
			ex.printStackTrace();
		}
		finally {
	        // Focus next if applicable
			if (getFocusedChild() == null)
		         for (int i = 0; i < getChildCount(); ++i)
		         {
		            // If this component has no visible focused child, focus moves into the first
		            // enabled child whose bounds this component's bounds enclose, which repeats
		            // the same step one level down until a leaf is reached.
		            Component child = getChild(i);
		            if (child.isEnabled())
		               if (getBounds().encloses(child.getBounds()))
		               {
		                  child.requestFocus();
		                  break;
		               }
		         }
		}
	}
	
	/**
	  * This is a protected cascade version of a normal method.
	  */
	private void setFocusedChild(Component child)
	{
		// Only the first modal component on the way up is recorded, because focusedWidget is
		// no longer null after that.
		if (focusedWidget == null 
			&& child.isModal())
		{
			focusedWidget = child;
		}
		
		// Test for currently focused child in a parent component
		Component focused = getFocusedChild();
		
		// Make currently focused child non-focused
		if (focused != null && !focused.equals(child))
		{
			// Unfocusing the old sibling sends focus-out down its whole focused chain; the climb
			// then continues to the parent, but only while this component is enabled.
			focused.setFocused(false);
		}

		// Switch this component as focused (its children still may stay non-focused)
		child.setFocused(true);

		// Call parent
		if (parent != null && this.isEnabled())
			parent.setFocusedChild(this);
	}	
	
	/** 
	 * Check whether component a focused in parent container or a dialog.
	 * 
	 * @return true if focused, false otherwise.
	 */
	public boolean isActiveFocus()
	{
	  // Uses a non-short-circuit & on the booleans, which gives the same result here. It returns
	  // true only if every component from here to the root is both enabled and focused, the root
	  // included.
	  if (enabled & focused)
		  if (parent != null)
			  return parent.isActiveFocus();
		  else
			  return true;
	  else
		  return false;
	}
	  
	/**
	 * Check if component is focused. This is internal helper method,
	 * user may check if component is focused using property listener.
	 * 
	 * @return   True for focused component, false for others.
	 */
	public boolean isFocused() { return focused; }
	
	/**
	  * Set focus state and notify this component and its focused descendants.
	  * @param focused Set true to focus component.
	  */
	private void setFocused(boolean focused)
	{
		// An unchanged state returns at once, so focus events and property notices are never sent
		// twice in a row.
		if (this.focused != focused)
		{
			this.focused = focused;
			
			Component widget = this;
			// Notifies this component and then each focused descendant in turn; the descendants'
			// own focused flags are left as they are, only the event and property notice reach
			// them.
			do
			{
				widget.propagateEvent(
						focused ? 11 : 12, null); // focus in : focus out
				widget.firePropertyChange("Focused");
			}
			while ((widget = widget.getFocusedChild()) != null);
			this.repaint();
		}
	}

	/**
	  * Check whether user can interact with a component.
	  * @return <code>true</code> usual for enabled and <code>false</code>
	  *         is for disables component. The component can still be changed
	  *         and max still be shown, but will not accept focus.
	  */
	public boolean isEnabled() { return this.enabled; }
	
	/**
	  * Set component state to be enabled or disabled.  
	  * @param enabled Set to enable component.
	  */
	public void setEnabled(boolean enabled) { this.enabled = enabled;	}

	/**
	 * Switch focus to next component.
	 * 
	 * @return Component that got focus.
	 */
	public Component focusNext()
	{
		// No children means there is nothing to cycle through.
		if (this.children == null)
			return null;
		
		// Get current index
		Component current = getFocusedChild();
		// -1 makes the first loop start at index 0 when nothing is focused yet.
		int i = current == null ? -1 : this.children.indexOf(current);				
		int j, n = this.children.size();
		
		// From current to end
		for (j = i + 1; j < n; j++)
		{
			// Searches after the current child first, then wraps around from the start; the
			// current child itself is never rechecked. For example, with 4 children and index 2
			// focused, the order is 3, 0, 1, and null is returned if none of them is enabled and
			// visible.
			Component child = getChild(j);
			if (child.isEnabled() && child.isVisible())
			{
				child.requestFocus();
				return child;
			}
		}
		
		// From beginning to current
		for (j = 0; j < i; ++j)
		{
			Component child = getChild(j);
			if (child.isEnabled() && child.isVisible())
			{
				child.requestFocus();
				return child;
			}
		}
		
		return null;
	}

	/**
	 * Switch focus to previous component.
	 * 
	 * @return Component that got focus.
	 */
	public Component focusPrevious()
	{
		if (this.children == null)
			return null;
		
		// Get current index
		Component current = getFocusedChild();
		// Using the size makes the first loop start at the last child when nothing is focused yet.
		int i = current == null ? this.children.size() :
			this.children.indexOf(current);
		int j;
			
		// From current to beginning
		for (j = i - 1; j >= 0; --j)
		{
			// Mirrors focusNext: it searches before the current child, then wraps around from the
			// end. With 4 children and index 1 focused, the order is 0, 3, 2.
			Component child = getChild(j);
			if (child.isEnabled() && child.isVisible())
			{
				child.requestFocus();
				return child;
			}
		}
		
		// From end to current
		for (j = children.size() - 1; j > i; --j)
		{
			Component child = getChild(j);
			if (child.isEnabled() && child.isVisible())
			{
				child.requestFocus();
				return child;
			}
		}
		
		return null;
	}

	/**
	  * Get focused element (one of children).
	  * @return Current focused child or null for none.
	  */
	public Component getFocusedChild()
	{
		// Returns the first child that is both visible and focused; hidden children that still
		// carry the focused flag are skipped.
		Component widget = null;
		Enumeration enumeration = getChildren();
		
		// Manual scan for the first focused item
		while (enumeration != null &&
		       enumeration.hasMoreElements())
		{
			widget = (Component)enumeration.nextElement();
			// Have to find any focused child or return no focus
			if (widget.visible && widget.focused)
				return widget;			
		}
		
		return null;
	}

	/**
	 * Associate extra custom object with the component.
	 * 
	 * @return  Programmer-defined object or null if none set.
	 */
	public Object getExtraObject() { return extraObject; }

	/**
	 * Set object associated with the component. Extra object
	 * is for custom data like model-based information related
	 * to the component.
	 * 
	 * @param extraObject Custom object related to a component.
	 */
	public void setExtraObject(Object extraObject) { this.extraObject = extraObject; }
	
	/**
	 * Determine if component is visible and lies within its parent's area.
	 * 
	 * @return true if really is shown, false otherwise.
	 */
	public boolean isShown()
	{
		// Checks only against the direct parent's size, not the ancestors above it. For example, a
		// child at x=-10 with width 10 ends at 0 and counts as not shown.
		if (!visible) return false;
		if (parent == null) return false;
		if (parent.getWidth() == 0 || parent.getHeight() == 0) return false;
		
		// View for overlapping
		if (getX() >= parent.getWidth() || getY() >= parent.getHeight() ||
			getX() + getWidth() <= 0 || getY() + getHeight() <= 0)
			return false;
		
		return true;
	}
	
	/**
	 * Check whether component is visible. To check whether
	 * component is seen in parent's visible area use method #isShown.
	 * 
	 * @return  True if component is checked as visible, false otherwise.
	 */
	public boolean isVisible() { return visible; }

	/**
	 * Set the component visiblity flag. When attached to a parent,
	 * a show or hide event is propagated.
	 * 
	 * @param visible Set to true to show and false to hide. 
	 */
	public void setVisible(boolean visible)
	{
		if (this.visible != visible)
		{
			this.visible = visible;
			// Show and hide events are sent only when the component is attached; the repaint below
			// does nothing without a parent anyway.
			if (parent != null)
				propagateEvent(visible ? 9 : 10, null); // show : hide
			this.repaint();
		}
	}

	/** Helper to check that containment has no circular path */
	private boolean isAncestor(Component component)
	{
		// Walks the parent links upward; add and addOverlay use it to reject making an ancestor a
		// child, which would create a cycle.
		Component widget = this.parent;
		while (widget != null)
		{
			if (widget == component)
				return true;
			
			widget = widget.parent;
		}
		
		return false;
	}
	
	/**
	 * Add component to overlay layer. This method is for components
	 * that are considered as overlays like popup menus and submenus.
	 * Overlays are painted after regular children.
	 * 
	 * @param widget Widget to place to topmost layer.
	 */
	protected void addOverlay(Component widget)
	{
		if (widget == null)
			throw new IllegalArgumentException("null");

		// A component cannot be its own overlay, nor an overlay of one of its descendants.
		if (widget == this || isAncestor(widget))
			throw new IllegalArgumentException("cycle");

		if (overlays == null)
			overlays = new Vector();

		// Unlike add, this does not detach the widget from a previous parent, send an attach event
		// or invalidate.
		overlays.addElement(widget);
		widget.parent = this;
	}

	/**
	 * Add a component in children collections.
	 * 
	 * @param widget Widget to add into children.
	 */
	public void add(Component widget) {
		add(widget, -1); 
	}
		
	/**
	  * Add a component in children collections at specific index.
	  * @param widget Widget to add into children.
	  * @param index Position where to add component or
	  *              -1 (default) to append at the end.
	  */
	public synchronized void add(Component widget, int index)
	{
		if (widget == null)
			throw new IllegalArgumentException("null");

		if (widget == this || isAncestor(widget))
			throw new IllegalArgumentException("cycle");

		if (this.children == null)
			this.children = new Vector();

		// Adding a child to the parent it already has returns at once, leaving its index unchanged
		// even if a different index was asked for.
		if (widget.parent != null)
		{
			if (widget.parent.equals(this))
				return;

			// Detaching from the old parent first sends the detach events there before the attach
			// event here.
			widget.parent.remove(widget);
		}

		if (index >= 0) {
			// A large index is clamped to the end; for example, index 10 with 3 children inserts
			// at index 3.
			this.children.insertElementAt(widget, Math.min(index, getChildCount()));
		}
		else
			this.children.addElement(widget);

		widget.parent = this;
		// Cleared so a child moved from another parent does not arrive already focused.
		widget.focused = false;
		
		// The attach event goes to this parent's onEvent, with the new child as data, before the
		// child is invalidated.
		propagateEvent(13, widget); // attach
		
		// Force re-layout
		widget.invalidate();
	}

	/**
	 * Remove component from this parent.
	 * 
	 * @param widget Widget to remove from parent.
	 */
	synchronized public boolean remove(Component widget)
	{
		if (this.children != null)
		{
			// Vector.removeElement removes only the first element equal to the widget; false is
			// returned if it was not a child.
			if (this.children.removeElement(widget))
			{
				widget.parent = null;

				// The parent gets the detach event and then the widget gets detached; the widget's
				// parent link is already null when both run.
				propagateEvent(14, widget); // detach
				
				// Broadcast post-remove event for widget own listener
				widget.propagateEvent(15, this); // detached

				return true;
			}
		}
		
		return false;
	}

	public void removeAll()
	{
		if (children != null)
			for (int i = children.size() - 1; i >= 0; --i)
			{
				// Remove safely, reverse index
				Component widget = (Component)children.elementAt(i);
				// Removes from the end so the indexes still to be visited stay valid, and every
				// child gets its detach events.
				remove(widget);
			}
		
		// Setting the list to null makes getChildren return null and getChild return null again,
		// rather than keeping an empty list.
		children = null;
	}

	/**
	  * Get child component at specific index.
	  * @param index Child index.
	  * @return Component component or null none.
	  */
	public Component getChild(int index)
	{
		if (this.children == null)
			return null;

		// The range is checked only once a list exists; an existing but empty list (after removing
		// every child one by one) throws for any index.
		if (index < 0 || index >= this.children.size())
			throw new IllegalArgumentException("Out of rang (" + this.children.size() + " child): " + index);

		return (Component)this.children.elementAt(index);
	}

	/**
	 * Get enumeration of children components.
	 * 
	 * @return Enumeration or null for none.
	 */
	public Enumeration getChildren() {
		// Callers must check for null before enumerating.
		return (children == null) ? null : this.children.elements();  
	}

	/**
	 * Get last child or null if none.
	 * @return Component child that is last (has top z-order).
	 */
	public Component getLastChild() {
		return (children == null || children.isEmpty()) ? null : (Component)children.lastElement();
	}
	
	/**
	 * Get index of child component.
	 * 
	 * @param child  Child to get index of.
	 * @return       Index of a positive value or <code>-1</code> for none.
	 */
	public int indexOf(Component child)
	{
		if (child == null || this.children == null)
			return -1;
		
		return this.children.indexOf(child);
	}
	
	/**
	 * Add component listener.
	 * 
	 * @param listener Object that accepts events.
	 */
	public void addListener(Marker listener)
	{
		if (listener == null)
			throw new IllegalArgumentException("null");

		if (this.listeners == null)
			this.listeners = new Vector();

		// Duplicates are allowed, so a listener added twice receives every event twice.
		this.listeners.addElement(listener);
	}

	/** Notify property observers that a property has changed */
	public void firePropertyChange(String propertyName) {
		if (this.listeners != null) {
			// The size is read once, so listeners added while the loop runs are not notified in
			// this round.
			int size = this.listeners.size();
			for (int i = 0; i < size; ++i) {
				Object listener = this.listeners.elementAt(i);
				if (listener instanceof PropertyObserver) {
					((PropertyObserver)listener).onPropertyChange(this, propertyName);
				}
			}
		}
	}

	/**
	 * Broadcast empty event (with no argument) to all listeners.
	 */
	public void fireEvent() {
		// The event's source is filled in by dispatchEvent.
		this.dispatchEvent(new Event());
	}

	/**
	 * Broadcast event (with argument) to all listeners.
	 * @param arg Event argument.
	 */
	public void fireEvent(Object arg) {
		this.dispatchEvent(new Event(this, arg));
	}

	/**
	 * Send event to all listeners.
	 * 
	 * @param event Object that contains event source and event data.
	 */
	public void dispatchEvent(Event event)
	{
		// The source is always overwritten with this component, whatever the caller set.
		event.setSource(this);

		if (this.listeners != null)
		{
			int size = this.listeners.size();
			for (int i = 0; i < size; ++i)
			{
				Object listener = this.listeners.elementAt(i);
				if (listener instanceof ActionListener)
				{
					((ActionListener)listener).actionPerformed(event);
				}
			}
		}
	}

	/** 
	 * Broadcast a key event to key listeners.
	 * 
	 * @param eventType  Key event type.
	 * @param key        Key code.
	 */
	public void fireKeyEvent(int eventType, int key)
	{
		if (this.listeners != null)
		{
			int size = this.listeners.size();
			for (int i = 0; i < size; ++i)
			{
				Object listener = this.listeners.elementAt(i);
				// Key events go only to listeners that implement PositionedHandler, with this
				// component passed as the origin.
				if (listener instanceof PositionedHandler)
					((PositionedHandler)listener).handle(this, eventType, key);
			}
		}
	}

	/**
	 * Get a text renderer for measuring or drawing text in a component.
	 * 
	 * @return Own text renderer, the parent's one or the default implementation.
	 */
	public TextRenderer getFont()
	{
		// Without its own font the component climbs to the first ancestor that has one, falling
		// back to the shared default at the root; setting null restores this inheritance.
		if (this.font == null)
		{
			if (this.parent == null)
				return defaultFont;
			else
				return parent.getFont();
		}
		return this.font;
	}

	/**
	 * Set new font for text painting in a component.
	 * 
	 * @param font Font to use for measuring and painting
	 *             of text in a component.
	 */
	public void setFont(TextRenderer font)
	{
		this.font = font;
		// Force layout to recalculate sizes
		this.invalidate();
	}

	/** For RTL support: -1 inherits, 0 is left-to-right, other values are right-to-left */
	public void setOrientation(int orientation)
	{
		if (this.orientation != orientation)
		{
			this.orientation = orientation;
			invalidate();
			
			// Invalidate children that inherit orientation
			Enumeration enumeration = getChildren();
			while (enumeration != null && enumeration.hasMoreElements())
			{
				Component widget = (Component)enumeration.nextElement();
				// Only direct children that inherit orientation are invalidated; deeper
				// descendants are not reached.
				if (widget.orientation == -1)
					widget.invalidate();
			}
		}
	}
	
	/** Need this as the helper for RTL support. Mind subclasses! */
	public int getOrientation() { return this.orientation; }
	
	/** Resolve orientation, inheriting from the parent when not set */
	public boolean isRightToLeft()
	{
		// -1 asks the parent, up to a root that resolves to left-to-right; 0 is left-to-right and
		// any other value is right-to-left.
		if (this.orientation == -1)
			if (parent != null)
				return parent.isRightToLeft();
			else
				return false;
		else
			if (this.orientation == 0)
				return false;
			else
				return true;
	}
	
	/** Get Foreground Color */
	public int getForegroundColor() { return this.foregroundColor; }

	/** Set Foreground Color */
	public void setForegroundColor(int color) { this.foregroundColor = color; }

	/** Get Background Color */
	public int getBackgroundColor() { return this.backgroundColor; }

	/** Set Background Color */
	public void setBackgroundColor(int color) { this.backgroundColor = color; }

	/**
	 * Invalidate layout of a component.
	 */
	public void invalidate() {
		// Invalidating sends a resize event to this component alone; children are reached only
		// through invalidate(true).
		invalidate(false); 
	}

	/**
	 * Invalidate layout of a component.
	 * 
	 * @param updateChilds Update layout of children as well.
	 */
	public void invalidate(boolean updateChilds)
	{
		// Reset internal cached variables
		propagateEvent(8, null); // resize
		
		// Recursive invalidate
		if (updateChilds && this.children != null)
			for (int i = 0; i < this.children.size(); ++i)
				getChild(i).invalidate(updateChilds);
	}

	/**
	 * Paint background area of the component.
	 * 
	 * @param g Graphics to paint.
	 */
	public void paintBackground(Graphics g)
	{
		// For example, 0xFF336699 is filled and 0x00336699 is skipped; the fill covers the whole
		// local area beneath the border.
		if ((backgroundColor & 0xFF000000) != 0)
		{
			int oldColor = g.getColor();
			g.setColor(backgroundColor);
			g.fillRect(0, 0, getWidth(), getHeight());
			g.setColor(oldColor);
		}
	}
	
	/** 
	 * Suspend repainting of a component and all containers.
	 */
	public void suspendRepaint() {
		suspended = true;
		// Clears any earlier pending flag, so only requests made while suspended trigger a repaint
		// when repainting resumes.
		repaintPending = false; 
	}

	/**
	 * Resume repainting of a component and all containers.
	 * Repaint is automatically forced if repaint has been
	 * actually requested, otherwise component is left untouched.
	 */
	public void resumeRepaint() {
		resumeRepaintIfNeeded(true);
	}
	
	/**
	 * Resume repainting of a component and all containers.
	 * 
	 * @param repaintIfNeeded Repaint if a repaint was requested while suspended.
	 */
	public void resumeRepaintIfNeeded(boolean repaintIfNeeded)
	{
		suspended = false;
		// Passing false resumes without the repaint, even if one was requested.
		if (repaintIfNeeded && repaintPending)
		{
			repaintPending = false;
			repaint();
		}
	}
	
	/**
	  * Paint this component. Used internally, use repaint() instead.
	  * @param g Graphics to draw on.
	  * @see #repaint
	  */
	protected synchronized 
	void paint(Graphics g)
	{
		// A paint that arrives while suspended is recorded as pending and skips this component and
		// all its children.
		if (suspended) {
			repaintPending = true;
			return;
		}

		// Save graphics configuration
		int cx = g.getClipX();
		// The clip, translation, colour and stroke are saved so each child starts from the same
		// state, and the caller's Graphics is restored at the end.
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		int tx = g.getTranslateX();
		int ty = g.getTranslateY();
		int oldColor = g.getColor();
		int oldStyle = g.getStrokeStyle();

		// Paint component content region only
		paintBackground(g);

		// The border is drawn over the full area, after the background and before the content and
		// children, so children paint on top of it.
		border.draw(g, 0, 0, getWidth(), getHeight());

		g.setColor(getForegroundColor());

		paintContent(g);

		// Paint child Components
		for (int i = 0; i < getChildCount(); ++i)
		{
			Component widget = getChild(i);
			// Hidden children are skipped, and children lying completely outside this component's
			// area are never painted.
			if (widget.isVisible())
			{
				Rectangle childBounds = widget.bounds;

				// Optimized locate of child component partially visible to parent
				if (childBounds.getX() + childBounds.getWidth() >= 0
				    && childBounds.getY() + childBounds.getHeight() >= 0
				    && childBounds.getX() <= getWidth() 
				    && childBounds.getY() <= getHeight())
				{
					// Translation is relative, so subtracting the current value returns to this
					// component's origin after the previous child shifted it.
					g.translate(tx - g.getTranslateX(), ty - g.getTranslateY());
					// The saved absolute clip is restored before narrowing it to the next child.
					g.setClip(cx, cy, cw, ch); // SetClip is absolute, clipRect is relative

					// Mirrors the child within the parent; for example, with a parent width of
					// 100, a child at x=10 with width 30 is drawn at 100-10-30=60.
					int rtlTranslatePos = isRightToLeft() ? 
							(getWidth() - childBounds.getX() - childBounds.getWidth()) :
							childBounds.getX();
					
					g.translate(rtlTranslatePos, childBounds.getY());
					// Intersects the clip with the child's area, so a child cannot draw outside
					// its own bounds.
					g.clipRect(0, 0, childBounds.getWidth(), childBounds.getHeight());
					// Children whose clipped area is empty are not painted.
					if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
						widget.paint(g);
					}
				}
			}
		}

		// Paint overlay Components
		int size = overlays == null ? 0 : overlays.size();
		for (int i = 0; i < size; ++i)
		{
			// Overlays use the same translation, clip and mirroring steps as children, and come
			// after them so they are drawn on top.
			Component widget = (Component)overlays.elementAt(i);
			if (widget.isVisible())
			{
				Rectangle childBounds = widget.bounds;

				if (childBounds.getX() + childBounds.getWidth() >= 0
					&& childBounds.getY() + childBounds.getHeight() >= 0
					&& childBounds.getX() <= getWidth() 
					&& childBounds.getY() <= getHeight())
				{
					g.translate(tx - g.getTranslateX(), ty - g.getTranslateY());
					g.setClip(cx, cy, cw, ch); // SetClip is absolute, clipRect is relative
					
					int rtlTranslatePos = isRightToLeft() ? 
							(getWidth() - childBounds.getX() - childBounds.getWidth()) :
							childBounds.getX();

					g.translate(rtlTranslatePos, childBounds.getY());
					g.clipRect(0, 0, childBounds.getWidth(), childBounds.getHeight());
					if (g.getClipWidth() > 0 && g.getClipHeight() > 0) {
						widget.paint(g);
					}
				}
			}
		}

		// Restore graphics configuration
		g.translate(tx - g.getTranslateX(), ty - g.getTranslateY());
		// The saved clip, translation, colour and stroke are restored so the caller's Graphics is
		// unchanged.
		g.setClip(cx, cy, cw, ch);
		g.setColor(oldColor);
		g.setStrokeStyle(oldStyle);
	}

	/** Repaint entire component */
	public void repaint() { repaint(0, 0, getWidth(), getHeight()); }

	/**
	 * Request repaint of an area. The request is passed to the
	 * parent in its coordinates.
	 * 
	 * @param x Area to repaint (relative to the component).
	 * @param y
	 * @param w
	 * @param h
	 */
	public void repaint(int x, int y, int w, int h)
	{
		// Do not repaint when specially blocked.
		if (suspended) {
			// Requests made while suspended are only recorded, and resumeRepaint replays them as
			// one full repaint.
			repaintPending = true;
			return;
		}
		
		// Repaint in parent only if it is visible
		if (parent != null && parent.isVisible()) {
			// Moves the area into the parent's coordinates; without a visible parent the request
			// stops here.
			int shift = bounds.getX();
			if (parent.isRightToLeft()) {
				// In a right-to-left parent the x offset is measured from the mirrored position,
				// for example 100-10-30=60 for a child at x=10 with width 30 in a 100-pixel
				// parent.
				shift = parent.getWidth() - getX() - getWidth();
			}
			
			parent.repaint(shift + x,
						   bounds.getY() + y, w, h);
		}
	}

	/**
	  * Locate a visible child component at specific coordinates.
	  * @param x X position.
	  * @param y Y position.
	  * @return Component child visible at this point.
	  */
	public Component getChildAt(int x, int y)
	{
		// Searches from the last child back, so the topmost child in paint order wins; x and y are
		// in this component's coordinates because child bounds are stored in them.
		int i = getChildCount() - 1;
		
		// Find first visible child at point
		for (; i >= 0; --i)
		{
		    Component widget = (Component)children.elementAt(i);
		    if (widget.isVisible() && widget.bounds.contains(x, y))
		    	return widget;
		}
		
		return null;
	}

	/**
	 * Perform component layout.
	 */
	synchronized
	public void validate()
	{
		// Validate visible children
		if (this.children != null)
		{
			// Lays out visible children only, from the last to the first; the base class does no
			// layout of its own.
			for (int i = getChildCount() - 1; i >= 0; --i)
			{					
				Component widget = (Component)children.elementAt(i);
				if (widget.isVisible())
					widget.validate();
			}
		}
	}

	/**
	  * Dispatch event to a component.
	  * Parent dispatch to appropriate target, single widget never needs to.
	  */
	public void dispatchKey(int eventType, int keyCode, int gameAction, boolean virtual)
	{
		// Default key-handler for this component
		onKey(eventType, keyCode, gameAction, virtual);
		
		// onKey always runs here first; on a press the focused child is found and remembered, so
		// the matching repeat and release events follow it. If nothing was focused at the press,
		// later events stop here.
		if (eventType == 1) // key press
		{
			// Stick focused component until press-release sequence ends
			Component child = getFocusedChild();
			if (child != null)
				child.dispatchKey(eventType, keyCode, gameAction, virtual);

			focusedChild = child;
		}
		else if (focusedChild != null)
			focusedChild.dispatchKey(eventType, keyCode, gameAction, virtual);
	}
	
	/**
	 * Dispatch pointer event to the child under the pointer
	 * or handle it in this component.
	 * 
	 * @param eventType    Pointer event type.
	 * @param x            X coordinate relative to this component.
	 * @param y            Y coordinate relative to this component.
	 * @param time         Time value (may use system time).
	 * @param pointerOwner Receives the component that took the pointer press.
	 */
	public void dispatchPointer(int eventType, int x, int y, long time,
			Canvas.PointerState pointerOwner)
	{
	  // Only a pointer-down is routed to children; every other pointer event is handled by the
	  // component it is called on.
	  if (eventType == 4) // pointer down
	  {
		// Track press point (for double tap)
		this.pressX = x;
		this.pressY = y;
						
		// Treat pointer contact as focus request (fixed for RTL)
		Component widget = getChildAt(
				isRightToLeft() ? (getWidth() - x) : x, 
				y);
		
		  if (widget != null)
		  {
			  // childLeft is the child's left edge as painted, so x - childLeft gives child-local
			  // coordinates; for example, a width of 100 and a child at x=10 with width 30 gives childLeft=60.
			  int childLeft = isRightToLeft() ? (getWidth() - widget.getWidth() - widget.getX()) : widget.getX(); 
			  widget.dispatchPointer(eventType, x - childLeft, y - widget.getY(), time, pointerOwner);
		  }
		else
		{
			// The component that takes the press is recorded as the pointer owner, along with the
			// local coordinates.
			pointerOwner.set(this, x, y);
			onPointer(eventType, x, y, 0);
		}
	  }
	  else
	  {
		// Generate OnPointer anyway
		onPointer(eventType, x, y, 0);
		
		// fire click on pointer release
		if (eventType == 5 // pointer release
				&& bounds.containsLocal(x, y)
				 // Allow maximum error as drag threshold
				&& Math.abs(pressX - x) < dragThreshold
				&& Math.abs(pressY - y) < dragThreshold)
		{
		     // Releases within 500 ms of the last click raise the count; for example, clicks at
		     // 1000, 1300 and 2000 give counts 1, 2 and then 1 again.
		     if (time - lastClickTime <= 500) // 0.5 seconds for button between clicks
		         clickCount++; // Handle click
		     else
		         clickCount = 1; // Process click

		     lastClickTime = time;

		     // The click event is sent as a further pointer event, with the running click count as
		     // its last argument.
		     onPointer(6, x, y, clickCount); // click
		}
	  }
	}
	
	/**
	 * Deliver an event to this component. Show and hide events
	 * are also delivered to enabled children.
	 * 
	 * @param eventId Event id.
	 * @param eventData Event argument.
	 */
	public void propagateEvent(int eventId, Object eventData)
	{
		// onEvent always runs first; only show and hide are passed down, and only to enabled
		// children, so a disabled child's whole subtree misses them.
		onEvent(eventId, eventData);
		
		// Default behaviour is to propagate show and hide
		if (eventId == 9 || eventId == 10)
			for (int i = getChildCount() - 1; i >= 0; --i)
			{
				Component widget = (Component)children.elementAt(i);
				if (widget.isEnabled())
					widget.propagateEvent(eventId, eventData);
			}
	}

	// Overridables

	protected void paintContent(Graphics g) { /* Rendering stub */ }

	/** Key callback */
	public void onKey(int eventType, int keyCode, int gameAction, boolean virtual) { /* "Hint" stub */ }
	
	/**
	 * Handle key press for component.
	 * 
	 * @return true is key code matched function, false otherwise.
	 */
	public boolean handleKeyPress(int keycode, int gameAction)
	{
		// The key is passed down the focused chain; false is returned if no child is focused.
		Component widget = getFocusedChild();
		return widget != null && widget.handleKeyPress(keycode, gameAction);
	}
	
	/**
	 * Handle pointer drag event by passing it to the focused child.
	 * 
	 * @param x         Pointer x coordinate.
	 * @param y         Pointer y coordinate.
	 * @param dragMode  Drag mode.
	 * 
	 * @return true if the focused child handled the drag.
	 */
	public boolean handleDrag(int x, int y, int dragMode)
	{
		// Drags follow the focused chain, not the pointer position; false is returned if no child
		// is focused.
		Component widget = getFocusedChild();
		return widget != null &&
			   widget.handleDrag(x, y, dragMode);
	}
	
	/** Pointer callback */
	public void onPointer(int eventType, int x, int y, int clickCount) { /* "Hint" stub */ }

	/** Event callback. Implement State design pattern in custom component */
	public void onEvent(int eventId, Object arg) { /* "Hint" stub */ }

	// Other names the toolkit calls these members by
	public void addWidget(Component widget) { add(widget); }

	public void addChild(Component widget) { add(widget); }
	public void setChild(Component widget) { add(widget); }
	public boolean removeChild(Component widget) { return remove(widget); }
	public int indexOfChild(Component child) { return indexOf(child); }
	public void relayout() { invalidate(); }
	public void invalidateLayout() { invalidate(); }
	public void activate() { requestFocus(); }
	public Component getFocused() { return getFocusedChild(); }
	public void setActionListener(Marker listener) { addListener(listener); }
	public void addActionListener(Marker listener) { addListener(listener); }
	public void setAction(Marker listener) { addListener(listener); }
	public void addPropertyObserver(Marker listener) { addListener(listener); }
	public void notifyChanged(String propertyName) { firePropertyChange(propertyName); }
	public void postEvent(String propertyName) { firePropertyChange(propertyName); }
	public void fireAction() { fireEvent(); }
	public void performAction() { fireEvent(); }
	public void performClick() { fireEvent(); }
	public TextRenderer getTextRenderer() { return getFont(); }
	public boolean isRtl() { return isRightToLeft(); }
	public boolean isRightAligned() { return isRightToLeft(); }
	public void setDirection(int orientation) { setOrientation(orientation); }
	public void beginUpdate() { suspendRepaint(); }
	public void endUpdate() { resumeRepaint(); }
	public int getForeground() { return getForegroundColor(); }
	public void setBackground(int color) { setBackgroundColor(color); }
	public boolean canScroll(int keycode, int gameAction) { return handleKeyPress(keycode, gameAction); }
	public boolean canHandleKey(int keycode, int gameAction) { return handleKeyPress(keycode, gameAction); }
	public boolean handlesKey(int keycode, int gameAction) { return handleKeyPress(keycode, gameAction); }
	public boolean handleKey(int keycode, int gameAction) { return handleKeyPress(keycode, gameAction); }
	public int getHeightFor(int width) { return getPreferredHeight(width); }
	public int measureHeight(int width) { return getPreferredHeight(width); }
	public int layoutLines(int width) { return getPreferredHeight(width); }
	public Insets getInsets() { return getBorderInsets(); }
	public Insets getPadding() { return getBorderInsets(); }
	public Widget getCurrentBorder() { return getBorder(); }
	public Widget getContentBorder() { return getBorder(); }
	public void setPosition(int x, int y) { setLocation(x, y); }
	public Rectangle getRect() { return getBounds(); }
	public ThemeManager getStyles() { return getTheme(); }
	public ThemeManager getPalette() { return getTheme(); }
	public void init() { applyTheme(); }
	public void initialize() { applyTheme(); }
	public void refresh() { applyTheme(); }
	public void refreshStyles() { applyTheme(); }
	public void updateStyle() { applyTheme(); }
	public void applyStyle() { applyTheme(); }
}
