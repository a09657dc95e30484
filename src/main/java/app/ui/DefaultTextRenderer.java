/*
 * Text renderer backed by the device's default MIDP font: heights and widths come straight from
 * that font, and drawing is a single drawString, so per-character styles, the width and
 * justification are not applied.
 */
package app.ui;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class DefaultTextRenderer extends TextRenderer {
    
    private Font font;
    
    public DefaultTextRenderer(){
        font = Font.getDefaultFont();
    }
    
    public int getHeight() {
        return font.getHeight();
    }
    
    public int stringWidth(String str) {        
        return font.stringWidth(str);
    }
    
    public int getPrefixWidth(String text, int position, boolean rtl) {
        return stringWidth(text.substring(0, position));
    }
    
    public void drawStyledText(Graphics g, String text, ValueHolder[] styles, int width, int x, int y, boolean justified, int anchor, boolean rtl ) {
        int startx = x;
        int starty = y;
        int textw = 0;
        int texth = getHeight();
        // Only right-to-left text or an offsetting anchor needs the measured width. For example, a
        // width of 40 at x 100 drawn right-to-left spans 60 to 100, while adding a right anchor
        // reverses that and spans 100 to 140.
        if(rtl  || (anchor&0x2b) > 0) {
            textw = stringWidth(text);
            if((anchor&Graphics.RIGHT) > 0)
                startx += rtl?textw:-textw;            
            else
            if((anchor&Graphics.HCENTER) > 0)
                startx += rtl?textw/2:-textw/2;
            if((anchor&Graphics.BOTTOM) > 0)
                starty -= texth;
            else
            if((anchor&Graphics.VCENTER) > 0)
                starty -= texth/2;
        }
        g.drawString(text, startx+(rtl?-textw:0), starty, 0);
    }
}
