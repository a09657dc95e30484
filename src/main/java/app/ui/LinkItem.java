package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Represents a label: a focusable {@link app.ui.Component widget} that draws
 * wrapped text, optionally with an icon beside the first lines.
 */
public class LinkItem extends Component {

    // --- Fields ------------------------------------------------------------

    /**
     * Style of this label when not selected.
     * @see #setTheme(ThemeManager)
     */
    public String normalStyle = "LINK";
    
    /**
     * Style of this label when selected;
     * @see #setTheme(ThemeManager)
     */
    public String selectedStyle = "LINK:SELECT";

    /**
     * Text of this label
     */
    private String text = "";


   
    /** Per line */
    private String[] lines;
    private int cachedWidth;
    
    /** Background widget when this label is not selected.*/
    private Widget normalBorder = Padding.EMPTY;
    
    /** Background widget when this label is selected.*/
    private Widget selectedBorder = Padding.EMPTY;
    
    /** Alignment of this label */
    private int align;
    
    private Icons icons;
    
    private int iconIndex ;
    
    private boolean singleLine;
    
    /**
     * Create new label, text will be empty.
     */
    public LinkItem() {
        this(null);
    }
    
    /**
     * Create new label with specific text.
     * 
     * @param text		text to set
     */
    public LinkItem(String text) {
        this(text, Graphics.LEFT, false);
    }

    /**
     * Construct a label with defined text and alignment.
     * 
     * @param text  		text to set 
     * @param align		label's text alignment
     * @param singleLineMode if <code>true</code> the text is kept on a single line
     */
    public LinkItem(String text, int align, boolean singleLineMode) {
        this.text = text;
        this.align = align;
        this.singleLine = singleLineMode;
        setFocusable(true);
        init();
    }
    
    /**
     * Overridden to apply theme.
     * @see app.ui.Component#setTheme(app.ui.ThemeManager)
     */
    public void setTheme(ThemeManager theme){
        normalBorder = theme.getBorder(normalStyle, true);
        selectedBorder = theme.getBorder(selectedStyle, true);
        cachedWidth = 0;
        super.setTheme(theme);
    }
    
    /**
     * Overridden to preformat <code>lines</code>.
     * 
     * @see app.ui.Component#onEvent(int, java.lang.Object)
     */
    public void onEvent(int eventType, Object arg){
        if(eventType == 8){
            Rectangle inBounds = normalBorder.transform(getInnerBounds());
            int w = inBounds.getWidth();
            int h = inBounds.getHeight();
            if(w > 0 && h > 0){
                if(icons != null && iconIndex != -1 ) {
                    int iconw = icons.iconWidth();
                    int iconh = icons.iconHeight();
                    int numberofindent = iconh/getFont().getHeight() + 1;
                    int[] indents = new int[numberofindent];
                    for (int i = 0; i < indents.length; i++) {
                        indents[i] = iconw;
                    }
                    if(singleLine){
                        lines = new String[] {text};
                    }
                    else if(lines == null || cachedWidth != w) lines = getFont().wrapText(getText(), w, 
                                                    isRightAligned(), indents, false);
                    
                } else if(singleLine){
                    lines = new String[] {text};
                }
                else if(lines == null || cachedWidth != w) lines = getFont().wrapText(getText(), 
                        w, isRightAligned(), null, false);
            }
        }
    }

    /**
     * Overriden to calculate size properly.
     * 
     * @see app.ui.Component#getPreferredHeight(int)
     */
    public int getPreferredHeight(int width) {
        if (width <= 0) {
            return 0;
        } 
        if(singleLine){
            return getFont().getHeight() + normalBorder.getInsets().top + normalBorder.getInsets().bottom;
        }
        int h = getContentBorder().getInsets().top + getContentBorder().getInsets().bottom;
        h += normalBorder.getInsets().top + normalBorder.getInsets().bottom;
        width -= getContentBorder().getInsets().left + getContentBorder().getInsets().right;
        width -= normalBorder.getInsets().left + normalBorder.getInsets().right;
        if(icons != null && iconIndex != -1 ) {
            int iconw = icons.iconWidth();
            int iconh = icons.iconHeight();
            int numberofindent = iconh/getFont().getHeight() + 1;
            int[] indents = new int[numberofindent];
            for (int i = 0; i < indents.length; i++) {
                indents[i] = iconw;
            }
            cachedWidth = width;
            lines = getFont().wrapText(getText(), width, isRightAligned(), indents, false);
            h += Math.max(getFont().getHeight()*lines.length,iconh);
        } else {
            lines = getFont().wrapText(getText(), width, isRightAligned(), null, false);
            h += lines.length*getFont().getHeight();
        }
        
        return h;
    }
    
    public void onKey(int eventType,int keyCode, int gameAction, boolean virtual) {
        switch (eventType) {
            case 2:{
                switch (gameAction) {
                    case Canvas.FIRE:{
                        fireEvent(new Event(this, null, eventType, gameAction));
                        break;
                    }
                }
            }
             
        }
    }
    
    /**
     * @see app.ui.Component#onPointer(int, int, int, int)
     */
    public void onPointer(int eventType, int x, int y, int clickCount) {
        switch (eventType) {
            case 4:
                activate();
                break;
            case 6:
                fireEvent(new Event(this, null, eventType, clickCount));
                break;
            case 8:
                System.out.println("Hold");
                
        }
    }
    
    /**
     * @see app.ui.Component#paintContent(javax.microedition.lcdui.Graphics)
     */
    public void paintContent(Graphics g) {
        if (getWidth() < 1 || getHeight() < 1) {
            return;
        }
        // paint the border widget

        Rectangle inbounds = getInnerBounds();
        Widget border = isSelected() ? selectedBorder : normalBorder;
        border.draw(g, inbounds.getX(), inbounds.getY(), inbounds.getWidth(),
                inbounds.getHeight());
        
        inbounds = border.transform(inbounds);
        
        paintLines(g, inbounds);
    }

    private void paintLines(Graphics g, Rectangle inbounds) {
        final int x = inbounds.getX();
        final int y = inbounds.getY();
        final int w = inbounds.getWidth();
        final int h = inbounds.getHeight();
        int fonth = getFont().getHeight(); 
        if(isRightAligned() ) {
            int startLineY = (getHeight() - lines.length*fonth)>>1;
            int numberofindent = 0;
            if(icons != null && iconIndex != -1) {
                int iconw = icons.iconWidth();
                int iconh = icons.iconHeight();
                numberofindent = iconh/fonth + 
                (iconh % fonth == 0 ? 0 : 1);
                numberofindent = Math.min(numberofindent, lines.length);
                getIcons().drawIcon(g,iconIndex, inbounds.getX()+w-iconw ,
                        startLineY+(((numberofindent*fonth-iconh)>>1)));
                for (int i = 0; i < numberofindent; i++) {
                    getFont().drawLine(g, lines[i], w-iconw, startLineY+i*fonth, true);
                }                
            } // if
            for (int i = numberofindent; i < lines.length; i++) {
                getFont().drawLine(g, lines[i],w, startLineY+i*fonth, true);
            }
        } else {
            int startLineY = (getHeight() - lines.length*fonth)>>1;
            int numberofindent = 0;
            if(icons != null && iconIndex != -1) {
                int iconw = icons.iconWidth();
                int iconh = icons.iconHeight();
                numberofindent = iconh/fonth + 
                                 (iconh % fonth == 0 ? 0 : 1);
                numberofindent = Math.min(numberofindent, lines.length);
                getIcons().drawIcon(g,iconIndex, x,
                        startLineY+(((numberofindent*fonth-iconh)>>1)));
                for (int i = 0; i < numberofindent; i++) {
                    getFont().drawLine(g, lines[i], x+iconw, startLineY+i*fonth, false);
                }                
            } // if
            for (int i = numberofindent; i < lines.length; i++) {
                getFont().drawLine(g, lines[i], x, startLineY+i*fonth, false);
            }
        }
            
    }


    public void setIconIndex(int iconIndex) {
        if(this.iconIndex != iconIndex) {
            this.iconIndex = iconIndex;
            cachedWidth = 0;
            notifyChanged("IconIndex");
        }
    }

    /** Selected (drawn in the selected style) while it has the focus. */
    public boolean isSelected() {
        return isFocused();
    }

    public Icons getIcons() {
        return icons;
    }

    public void setIcons(Icons icons) {
        if (this.icons == null || !this.icons.equals(icons)) {
            this.icons = icons;
            cachedWidth = 0;
            notifyChanged("Icons");
        }
    }
    
    public void setIconAndIndex(Icons icons , int iconIndex){
        setIcons(icons);
        setIconIndex(iconIndex);
    }
    
    
    /**
     * Get the text of this label.
     * 
     * @return text of this lable.
     */
    public String getText () {
    	return text;
    }
    
    /**
     * Set the text of the this label.
     * 
     * @param text The new tex of this label
     * @throws IllegalArgumentException if <code>text</code> is <code>null</code>.
     * @see #getText()
     */
    public void setText (String text) {
        if (text == null) {
            throw new IllegalArgumentException("null");
        }
    		
        this.text = text;
        invalidate();
    }    
}
