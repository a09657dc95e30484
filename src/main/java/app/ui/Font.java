package app.ui;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.Image;

public class Font extends TextRenderer {
   
    private Image glyphImage;
    private int height;
    private int baseline;
    
    protected Hashtable glyphs;
    
    public Font(){
    	glyphs = new Hashtable();
    }
    
    public int getHeight() {
        return height;
    }
    
    public int stringWidth(String str) {
        char[] chars = str.toCharArray();
        CellData[] temp = new CellData[chars.length];
        BidiReorder.reorderChars(this, chars, temp, null, null, false, false);
        int totalw = 0;
        for (int i = 0; i < temp.length; i++)
            totalw += temp[i].attribute;
        return totalw;
    }
    
    public int getPrefixWidth(String str, int pos, boolean rtl) {
        if(str.length()==0 || pos==0)
            return 1;
        pos = Math.max(0, pos);
        pos = Math.min(pos, str.length());
        char[] chars = str.toCharArray();  
        CellData[] parts = new CellData[chars.length];
        BidiReorder.reorderChars(this, chars, parts, null, null, rtl, false);
        int totalw = 0;
        for (int i = 0; i < pos; i++)
            totalw += parts[i].attribute;
        int mode = rtl?1:2;
        if((parts[pos-1].style.mode&mode)>0){
            int storedW = 0;
            for (int i = pos-1; i >= 0; i--) {
                if( (parts[i].style.mode&mode)>0 ) {
                    totalw -= parts[i].attribute;
                    if(storedW>0){
                        totalw -= storedW;
                        storedW=0;
                    }
                } else if( (parts[i].style.mode&8)>0 ) {
                    storedW += parts[i].attribute;
                } else {
                    break;
                }
            }
            for (int i = pos; i < parts.length-1; i++) {
                if( (parts[i].style.mode&mode)>0 ) {
                    totalw += parts[i].attribute;
                    if(storedW>0){
                        totalw += storedW;
                        storedW=0;
                    }
                } else if( (parts[i].style.mode&8)>0 ) {
                    storedW += parts[i].attribute;
                } else {
                    break;
                }
            }
        }
        return totalw;
    }
    
    public String[] wrapTextTrimmed(String text, int width, boolean rtl, int[] indent, boolean ignoreWhiteSpace, boolean trimNewLine) {
        char[] chars = text.toCharArray();
        CellData[] parts = new CellData[chars.length];
        BidiReorder.reorderChars(this, chars, parts, null, null, rtl, false);
        Vector lines = new Vector();
        int w = 0 + (indent!=null&&indent.length>=1?indent[0]:0);
        int lastProcess = 0;
        int lastSpace = -1;
        int i = 0;
        char ch=0;
        for (; i < parts.length; i++) {
            ch = chars[i];
            int imageW = parts[i].attribute;
            if(ignoreWhiteSpace && ch==' ')
                imageW = 2;
            if(ch=='\n'){
                lines.addElement(new String(chars, lastProcess, (i-lastProcess)+(trimNewLine?0:1)));
                lastProcess = i+1;
                w = indent!=null&&indent.length>lines.size()?indent[lines.size()]:0;
                lastSpace = -1;
            } else
            if (w + imageW > width && ch != ' ') {
                if (lastSpace > -1){
                    lines.addElement(new String(chars, lastProcess, lastSpace-lastProcess));
                    i = lastSpace;
                    imageW = 0; // the space that starts the next line takes no room
                } else
                    lines.addElement(new String(chars, lastProcess, i-lastProcess));
                lastProcess = i;
                w = imageW + (indent!=null&&indent.length>lines.size()?indent[lines.size()]:0);
                lastSpace = -1;
            } else {
                w += imageW;
            }
            if (ch==' ' && lastProcess != i)
                lastSpace = i;
        }
        if (w > 0 || ch=='\n')
            lines.addElement(new String(chars, lastProcess, i-lastProcess));
        if (lines.size() == 0)
            return new String[] { "" };
        String[] result = new String[lines.size()];
        String line;
        if (lines.size() > 0) {
            for (int loop = 0; loop < lines.size(); loop++) {
                line = (String) lines.elementAt(loop);
                result[loop] = line;
            }
        }
        return result;
    }
    
    public void drawStyledText(Graphics g, String text, ValueHolder[] charStyles, int width, int x, int y, boolean justified, int anchor, boolean rtl) {
        if(text.length()<1) return;
        int startx = x;
        int starty = y;
        int textw = 0;
        int texth = getHeight();
        if(rtl || (anchor&0x2b) > 0) {
            textw = stringWidth(text);
            if((anchor&Graphics.RIGHT) != 0)
                startx += rtl?textw:-textw;            
            else
            if((anchor&Graphics.HCENTER) != 0)
                startx += rtl?textw/2:-textw/2;
            if((anchor&Graphics.BOTTOM) != 0)
                starty -= texth;
            else
            if((anchor&Graphics.VCENTER) != 0)
                starty -= texth/2;
        }
        char[] textChars = text.toCharArray();        
        if(justified){
            char[] trimText = textChars;
            ValueHolder[] trimStyles = null;
            if(textChars.length>0) {
                int trimstart = 0;
                int trimend = textChars.length;
                for(int i=0; i<trimend; i++){
                    if(textChars[i]!=' '){
                        trimstart = i;
                        break;
                    }
                }
                for(int i=trimend-1; i>=0; i--){
                    if(textChars[i]!=' '){
                        trimend = i+1;
                        break;
                    }
                }
                trimText = new char[trimend-trimstart];
                System.arraycopy(textChars, trimstart, trimText, 0, trimText.length);
                textChars = null;
                if(charStyles!=null) {
                    trimStyles = new ValueHolder[trimend-trimstart];
                    System.arraycopy(charStyles, trimstart, trimStyles, 0, trimStyles.length);
                    charStyles = null;
                }
            }
            CellData[] parts = new CellData[trimText.length];
            ValueHolder[] styles = null;
            if(trimStyles!=null)
                styles = new ValueHolder[trimText.length];
            BidiReorder.reorderChars(this, trimText, parts, trimStyles, styles, rtl, true);
            int w=0;
            int spaceCharW=0;
            int spaceNo=0;
            for(int i=0;i<parts.length;i++){
                if(parts[i].character!=' ')
                    w+=parts[i].attribute;
                else {
                    spaceNo++;
                    spaceCharW = parts[i].attribute;
                }
            }
            if(parts[parts.length-1].character=='\n'
             && w+(spaceCharW*spaceNo)<=width) {
                drawParts(g, parts, styles, startx, starty, rtl);
                return;
            }
            double spaceW = spaceNo==0?0:(double)(width-w)/spaceNo;
            double shifts = 0;
            if(rtl){
                for(int i=0;i<parts.length;i++){
                    CellData p = parts[i];
                    if(p.character!=' ')
                        shifts-=p.attribute;
                    else
                        shifts-=spaceW;
                    if(p.character!=' ') {
                        if(styles!=null && styles[i]!=null && (styles[i].value&0xFF000000)!=0){
                            g.setColor(styles[i].value);
                            g.fillRect((int)(startx+shifts), starty, p.attribute, height);
                        }
                        g.drawRegion(glyphImage, p.x, p.y, p.count, height, Sprite.TRANS_NONE, (int)(startx+shifts), starty, 0);
                    } else {
                        if(styles!=null && styles[i]!=null && (styles[i].value&0xFF000000)!=0){
                            g.setColor(styles[i].value);
                            g.fillRect((int)(startx+shifts), starty, (int)spaceW, height);
                        }
                    }
                }
            } else {
                for(int i=0;i<parts.length;i++){
                    CellData p = parts[i];
                    if(p.character!=' ') {
                        if(styles!=null && styles[i]!=null && (styles[i].value&0xFF000000)!=0){
                            g.setColor(styles[i].value);
                            g.fillRect((int)(startx+shifts), starty, p.attribute, height);
                        }
                        g.drawRegion(glyphImage, p.x, p.y, p.count, height, Sprite.TRANS_NONE, (int)(startx+shifts), starty, 0);
                        shifts+=p.attribute;
                    } else {
                        if(styles!=null && styles[i]!=null && (styles[i].value&0xFF000000)!=0){
                            g.setColor(styles[i].value);
                            g.fillRect((int)(startx+shifts), starty, (int)spaceW, height);
                        }
                        shifts+=spaceW;
                    }
                }                
            }
        } else {
            CellData[] parts = new CellData[textChars.length];
            ValueHolder[] styles = null;
            if(charStyles!=null)
                styles = new ValueHolder[charStyles.length];
            BidiReorder.reorderChars(this, textChars, parts, charStyles, styles, rtl, true);
            drawParts(g, parts, styles, startx, starty, rtl);
        }
    }
    
    private void drawParts(Graphics g, CellData[] parts, ValueHolder[] styles, int x, int y, boolean rtl){
        int color = g.getColor();
        if(rtl){
            int shifts=0;
            for(int i=0; i<parts.length; i++){
                shifts-=parts[i].attribute;
                if(parts[i].attribute>0 && styles!=null && styles[i]!=null && (styles[i].value&0xFF000000)!=0){
                    g.setColor(styles[i].value);
                    g.fillRect(x+shifts, y, parts[i].count, height);
                }
                g.drawRegion(glyphImage, parts[i].x, parts[i].y, parts[i].count, height, Sprite.TRANS_NONE, x+shifts, y, 0);
            }
        } else {
            int shifts=0;
            for(int i=0; i<parts.length; i++){
                if(parts[i].attribute>0 && styles!=null && styles[i]!=null && (styles[i].value&0xFF000000)!=0){
                    g.setColor(styles[i].value);
                    g.fillRect(x+shifts, y, parts[i].count, height);
                }
                g.drawRegion(glyphImage, parts[i].x, parts[i].y, parts[i].count, height, Sprite.TRANS_NONE, x+shifts, y, 0);
                shifts+=parts[i].attribute;
            }        
        }
        g.setColor(color);
    }
    
    public void load(InputStream stream) throws IOException {
        if(stream==null)
            throw new IllegalArgumentException("null");
        DataInputStream in = new DataInputStream(stream);
        int version = in.readInt();
        if(version != 1)
            throw new IllegalArgumentException("vesion of font are not supported");
        height = in.read();
        baseline = in.read();
        // glyph records end with a zero character, followed by the glyph sheet image
        while(true) {
            TrieNode details = new TrieNode();
            details.key = in.readChar();
            if(details.key=='\u0000')
                break;
            details.mode = in.read();
            details.branchA = new CellData();
            details.branchA.character = in.readChar();
            details.branchA.x = in.readChar();
            details.branchA.y = in.readChar();
            details.branchA.attribute = in.read();
            details.branchA.count = in.read();
            details.branchA.style = details;
            if(in.readBoolean()){
                details.branchB = new CellData();
                details.branchB.character = in.readChar();
                details.branchB.x = in.readChar();
                details.branchB.y = in.readChar();
                details.branchB.attribute = in.read();
                details.branchB.count = in.read();
                details.branchB.style = details;
            }
            if(in.readBoolean()){
                details.branchC = new CellData();
                details.branchC.character = in.readChar();
                details.branchC.x = in.readChar();
                details.branchC.y = in.readChar();
                details.branchC.attribute = in.read();
                details.branchC.count = in.read();
                details.branchC.style = details;
            }
            if(in.readBoolean()){
                details.branchD = new CellData();
                details.branchD.character = in.readChar();
                details.branchD.x = in.readChar();
                details.branchD.y = in.readChar();
                details.branchD.attribute = in.read();
                details.branchD.count = in.read();
                details.branchD.style = details;
            }
            glyphs.put(new Character(details.key), details);
        }
        int imageSize = in.readInt();
        byte[] imageData = new byte[imageSize];
        in.readFully(imageData);
        glyphImage = Image.createImage(imageData, 0, imageSize);
        if(glyphImage.getHeight()%height != 0)
            throw new IllegalArgumentException("Image size is illegal");
        in.close();
    }
    
}
