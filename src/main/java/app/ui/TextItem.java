/*
 * Draws one line of text, with an optional icon from an Icons set, aligned left, centred or right
 * and mirrored in right-to-left mode. When wrap is set and the text is wider than the inner
 * bounds, measure starts a background thread that shifts the text by scrollOffset and repaints on
 * a timer until stopScroll clears the scrolling flag. Layout and show events measure again; hide
 * and removal stop the thread. An enabled, focusable item calls performAction on a FIRE key
 * release or on pointer event 6.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class TextItem extends Component {
	
	private String text;
	private Icons icon;
	private int iconIndex;
	private boolean wrap = true;
	private int align;
	
	/**
	 * Volatile, so the scroll thread sees stopScroll called from another thread and leaves its
	 * loop.
	 */
	private volatile boolean scrolling;
	/**
	 * Pixels added to the text's position while scrolling; it restarts at half the width.
	 */
	private int scrollOffset;
	private int textWidth;
	
	public TextItem() {
		this("");
	}
	
	public TextItem(String text) {
		this(text, Graphics.LEFT);
	}
		
	public TextItem(String text, int align){
		// Not focusable by default, so the key and pointer handlers do nothing until a caller
		// makes it focusable.
		setFocusable(false);
		this.text = text;
		this.align = align;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		// null is rejected; any new text restarts the scroll from half the width and is measured
		// again, which may start or stop scrolling.
		if(text == null){
			throw new IllegalArgumentException("null");
		}
		this.text = text;
		scrollOffset = getWidth()/2;
		measure();
		repaint();
		firePropertyChange("Text");
	}
	
	private boolean hasIcon(){
		return icon != null && iconIndex > -1;
	}	
	
	private void measure(){
		if(scrolling || wrap){
			textWidth = getFont().stringWidth(text);
			if(wrap){
				// With no width yet no scroll decision is made; a later layout event calls measure
				// again.
				if(getWidth() > 0){
					if(textWidth > getInnerBounds().getWidth()){
						startScroll(80, 5);
					} else {
						stopScroll();
					}
				}
			}
		}
	}
	
	public void onEvent(int eventType, Object arg) {
		// layout changed or shown again
		if(eventType == 8 || eventType == 9){
			measure();
		// hidden or taken off its parent: the scroll thread ends
		} else if(eventType == 10 || eventType == 15){
			stopScroll();
		}
	}
	
	public Size getPreferredSize() {
	    Insets insets = getInsets();
	    return new Size(
	    	(getText() == null ? 0 : getFont().stringWidth(text)) + insets.right + insets.left, 
			getFont().getHeight() + insets.top + insets.bottom);
	}
	
	public int getPreferredHeight(int width){
		// The width is ignored: one font line plus the border insets.
		return getFont().getHeight() + getBorderInsets().top + getBorderInsets().bottom;
	}
	
	public void startScroll(final int duration, final int shiftSize){
		// A call while already scrolling starts no second thread.
		if(scrolling){return;}
		scrolling = true;
		textWidth = getFont().stringWidth(text);
		
			scrollOffset = getWidth()/2;
			new Thread(new Runnable() {
				
				private final int shift = shiftSize;
				private final int delay = duration;
				
				public void run() {
					while(scrolling){
						// While hidden the thread keeps sleeping without moving the text.
						if(isVisible()){
						    // Once offset plus textWidth is no longer positive, offset jumps to
						    // the inner width; in right-to-left mode with textWidth 120, offset
						    // -118 and shift 5, it goes to -123 and resets on the next tick.
						    if(scrollOffset + textWidth > 0){
							    scrollOffset += isRightToLeft()? -shift : shift;
						    } else {
						    	scrollOffset = getInnerBounds().getWidth();
						    }
						    repaint();
						}
					    // A failed sleep is printed and the loop goes on.
					    try {
					    	Thread.sleep(delay);
					    } catch(Exception ex){ex.printStackTrace();}
				    }				
				}
			}).start();		
	}
	
	public void stopScroll(){
		scrolling = false;
	}
	
	protected void paint(Graphics g) {
		Rectangle inbound = getInnerBounds();
		g.setColor(getForeground());
		int iconShift = 0;
		if(hasIcon()){
			int iconPos = inbound.getX();
			if(isRightToLeft()){
				iconPos += inbound.getWidth() - icon.iconWidth();
			}			
			icon.drawIcon(g, iconIndex, iconPos, inbound.getY());
			iconShift = icon.iconWidth();
		}
		if(getText() != null){
			int shift = 0;			
			// 2: centered, 8: right aligned
			if(align == 2){
			    // Centre example: inner width 100 and text 60 give shift 20; right alignment
			    // measures from the full width instead.
			    shift = (inbound.getWidth() - getFont().stringWidth(text))/2;
		    } else if(align == Graphics.RIGHT){
			    shift = getWidth() - getFont().stringWidth(text);
		    }
			// Text wider than the space gets shift 0, so it starts at the edge.
			shift = Math.max(shift, 0);
			if(scrolling){
				shift += scrollOffset;
			}
			
			g.setColor(getForeground());
			if(isRightToLeft()){
				// In right-to-left mode x is counted back from the inner width, past the icon and
				// the shift.
				getFont().drawString(g, text, inbound.getWidth() - (inbound.getX() + iconShift) - shift
						,inbound.getY(), true);				
			} else {
				getFont().drawString(g, text, inbound.getX() + iconShift + shift
						,inbound.getY(), false);
			}
		}
	}
	
	public void onPointer(int eventType, int x, int y, int clickCount) {
		if(!isEnabled() || !isFocusable()) {
			return;
		}
		switch(eventType) {
		    // released
		    case 6:
		        performAction();
		        break;
		}
    }	
	
	public void onKey(int eventType, int keyCode, int gameAction, boolean virtual) {
		if(!isEnabled() || !isFocusable()) {
			return;
		}
		switch(eventType) {
		    // key released
		    case 2:
			    switch(gameAction) {
			        case Canvas.FIRE:
			    	    performAction();
					    break;
			    }
			    break;
		}
	}	

}
