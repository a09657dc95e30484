/*
 * A background component that gives every child the same content area: its bounds minus its
 * border, minus a second, inner border. A resize event sets each child to that area and rebuilds a
 * cached image of the background and inner border. paintContent draws that image at the inner
 * bounds. The one-argument setTheme replaces the inner border and background colour from the theme
 * before storing it.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
  * Background component that lays out its children inside its content area.
  */
public class Stage extends Component
{
	private Widget innerBorder;
	private Image image;

    /** Create stage, a background component for a container */
    public Stage(Widget innerBorder) { this.innerBorder = innerBorder; }

    @Override
	public void setTheme(ThemeManager theme)
	{
		// Replaces the border given to the constructor with the theme's STAGE border, so the
		// constructor value lasts only until a theme is applied.
		this.innerBorder = theme.getBorder("STAGE", true);
		
		Integer color = theme.getBackgroundColor("STAGE-BACKGROUND");
		// A null colour from the theme keeps the current background colour.
		if (color != null)
			setBackgroundColor(color);
		
		// Reached through Component.applyTheme, but not through the recursive two-argument
		// setTheme, which skips this lookup.
		super.setTheme(theme);
	}
	
    protected void paintContent(Graphics g)
    {
    	// Draw prebuilt background image at inner bounds
    	if (image != null)
    	{
    		Rectangle inbounds = getInnerBounds();
    		g.drawImage(image, inbounds.getX(), inbounds.getY(), 0);
    	}
    }

    /**
     * Set child components bounds to accomodate inner border.
     */
    public void onEvent(int eventId, Object arg)
    {
    	switch (eventId)
    	{
    	case 8: // resize
		{
			// Layout children manually here (no layout manager)
			Rectangle rect = getContentBounds();
			// Every child receives the same rectangle, so children overlap, and the last one is
			// drawn on top.
			for (int i = 0; i < getChildCount(); ++i)
				getChild(i).setBounds(
						rect.getX(), rect.getY(),
						rect.getWidth(), rect.getHeight());
			
			// Rebuild the stage backgroud, if any
    		rebuildImage();
			break;
		}
      }
	}

    /** Build a static background image from the inner border */
    public void rebuildImage()
    {
    	// Avoid degenerating to null pointer if the inner size is zero 
    	if (getInnerBounds().getWidth() < 1 || getInnerBounds().getHeight() < 1 || 
    		this.innerBorder == null ||
    		this.innerBorder instanceof Padding)
    	{
			// No image is kept when the inner size is zero or there is no drawable inner border, so
			// paintContent then draws nothing.
			this.image = null;
    		return;
    	}

    	Rectangle inbounds = getInnerBounds();

    	// The image is sized to the inner bounds, and is created afresh on every resize.
    	this.image = Image.createImage(inbounds.getWidth(), inbounds.getHeight());
    	Graphics g = this.image.getGraphics();

    	// Fill background only when color is not fully transparent
		if ((getBackgroundColor() & 0xFF000000) != 0)
		{
			g.setColor(getBackgroundColor());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		
		if (this.innerBorder != null)
	   		this.innerBorder.draw(g, 0, 0,
	   				inbounds.getWidth(), inbounds.getHeight());			
	}

    /**
     * Get content area of the component.
     * @return Child components will be bounded by this area,
     *         the inner bounds reduced by the inner border
     */
    public Rectangle getContentBounds()
    {
    	// For example, in right-to-left with a width of 100, a rectangle at x=5 with width 80 is
    	// mirrored to x=100-80-5=15.
    	Rectangle rect = this.innerBorder == null ?
    			new Rectangle(0, 0, getWidth(), getHeight()) :
    			this.innerBorder.transform(getInnerBounds());
    	
    	// Mirror horizontally for right-to-left orientation
    	if (isRightToLeft())
    		rect = new Rectangle(
    				getWidth() - rect.getWidth() - rect.getX(),
    				rect.getY(), rect.getWidth(), rect.getHeight());

		return rect;
    }

}
