/*
 * Draws a button from seven themed borders and icons picked by focus, checked state and checked
 * mode, and places an icon part and a text part inside it by alignment bits. Pointer and FIRE key
 * events drive the checked flag. A plain button uses that flag as its pressed look and is the only
 * kind that fires its action; mode 1 toggles, and any other nonzero mode only checks. Both parts
 * forward pointer events to the button, so a press anywhere on it acts alike.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class TextButton extends Component {
    /**
     * Style names are looked up when setTheme runs; changing them later has no effect until the
     * theme is set again.
     */
    public String buttonStyle = "BUTTON";
    public String buttonSelectStyle = "BUTTON:SELECT";
    public String clickStyle = "BUTTON:CLICK";

    public String checkedStyle = "CHECKED";
    public String checkedSelectStyle = "CHECKED:SELECT";
    public String uncheckedStyle = "UNCHECKED";
    public String uncheckedSelectStyle = "UNCHECKED:SELECT";

    private String text;
    private boolean checked;
    private int alignment;

    private Widget borderStyles[];
    private ListEntry iconStyles[];

    private IconPart iconPart;
    private TextPart textPart;

    private int checkedMode;

    public TextButton() {
        this("");
    }

    public TextButton(String text) {
        this(text, 0);
    }

    public TextButton(String text, int checkedMode) {
        // Plain buttons are not focusable by default; checkable ones are.
        setFocusable(checkedMode != 0);

        this.text = text;
        /**
         * 0: regular button; 1: toggles between checked and unchecked;
         * any other value: pressing only checks the button
         */
        this.checkedMode = checkedMode;
        if (checkedMode != 0) {
            // 68 sets bits 4 and 0x40: vertically centered, and since no layout branch tests bit
            // 4, horizontally at the start; 66 sets 2 and 0x40, centering both ways.
            alignment = 68;
        } else {
            alignment = 66;
        }

        iconPart = new IconPart();
        addChild(iconPart);
        textPart = new TextPart();
        addChild(textPart);

        init();

    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        notifyChanged("Text");
        relayout();
        repaint();
    }

    public void setAlignment(int align) {
        alignment = align;
        relayout();
        repaint();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setTheme(ThemeManager theme) {
        super.setTheme(theme);
        // Array order matches getStyleIndex: indexes 0 to 2 serve plain buttons and 3 to 6
        // checkable ones.
        borderStyles = new Widget[]{theme.getBorder(buttonStyle, true),
                    theme.getBorder(buttonSelectStyle, true),
                    theme.getBorder(clickStyle, true),
                    theme.getBorder(checkedStyle, true),
                    theme.getBorder(checkedSelectStyle, true),
                    theme.getBorder(uncheckedStyle, true),
                    theme.getBorder(uncheckedSelectStyle, true)
                };
        iconStyles = new ListEntry[]{theme.getIcon(buttonStyle),
                    theme.getIcon(buttonSelectStyle),
                    theme.getIcon(clickStyle),
                    theme.getIcon(checkedStyle),
                    theme.getIcon(checkedSelectStyle),
                    theme.getIcon(uncheckedStyle),
                    theme.getIcon(uncheckedSelectStyle)
                };


    }

    protected void paintContent(Graphics g) {
        Widget border = borderStyles[getStyleIndex()];
        Rectangle ib = getInnerBounds();
        border.draw(g, ib.getX(), ib.getY(), ib.getWidth(), ib.getHeight());
    }

    public void onEvent(int eventType, Object arg) {
        if (eventType == 8) {

            // Layout always uses the resting style, index 0 or 3, for insets and icon size, so the
            // parts keep their place when focus or checked state changes the painted style.
            int styleIndex = (checkedMode != 0) ? 3
                    : 0;
            Rectangle ib = getInnerBounds();
            Insets abi = borderStyles[styleIndex].getInsets();
            // In right-to-left layout the right inset is taken as the starting offset.
            int x = ib.getX() + (isRtl() ? abi.right : abi.left);
            int y = ib.getY() + abi.top;
            int w = ib.getWidth() - abi.left - abi.right;
            int h = ib.getHeight() - abi.top - abi.bottom;

            if (w <= 0 || h <= 0) {
                return;
            }

            ListEntry icon = iconStyles[styleIndex];
            int iconW = (icon == null) ? 0 : icon.data.getWidth();
            int iconH = (icon == null) ? 0 : icon.data.getHeight();
            int textW = (text == null) ? 0 : getFont().stringWidth(text);
            int textH = (text == null) ? 0 : getFont().getHeight();
            int X;
            X = x;
            // With w 100, iconW 16 and textW 40, bit 2 centers the pair at x + 22, bit 8 puts it
            // flush at x + 44, and otherwise it stays at x.
            if ((alignment & 2) > 0) {
                X += (w - iconW - textW) >> 1;
            } else if ((alignment & 8) > 0) {
                X += (w - iconW - textW);
            }

            if (iconW > 0) {
                int Y = y;
                // Bit 0x40 centers vertically and bit 0x20 aligns to the bottom; with neither the
                // part sits at the top.
                if ((alignment & 0x40) > 0) {
                    Y += (h - iconH) >> 1;
                } else if ((alignment & 0x20) > 0) {
                    Y += (h - iconH);
                }
                iconPart.setBounds(X, Y, iconW, iconH);
            }

            if (textW > 0) {
                int Y = y;
                if ((alignment & 0x40) > 0) {
                    Y += (h - textH) >> 1;
                } else if ((alignment & 0x20) > 0) {
                    Y += (h - textH);
                }
                // Text follows the icon on the same row.
                textPart.setBounds(X + iconW, Y, textW, textH);
            }
        }
    }

    public void setChecked(boolean state) {
        if (checked != state) {
            checked = state;

            notifyChanged("State");
            repaint();
        }
    }

    public boolean getCheckedState() {
        return checked;
    }

    public int getCheckedMode() {
        return checkedMode;
    }

    /**
     * Sets the state of checkable buttons; regular buttons are left
     * unchanged.
     */
    public void setCheckedIfToggleable(boolean checked) {
        if (checkedMode != 0) {
            if (this.checked != checked) {
                setChecked(checked);
            }
        }
    }

    /**
     * Width is the text width plus the resting icon, plus both the current border's insets and the
     * resting button border's insets; height is the larger of font and icon height plus the same
     * vertical insets.
     */
    public Size getPreferredSize() {
        int w = (text == null) ? 0 : getFont().stringWidth(text);
        if (iconStyles[0] != null) {
            w += iconStyles[0].data.getWidth();
        }
        w += getCurrentBorder().getInsets().left
                + getCurrentBorder().getInsets().right;
        w += borderStyles[0].getInsets().left + borderStyles[0].getInsets().right;

        int h = getFont().getHeight();
        if (iconStyles[0] != null) {
            h = Math.max(h, iconStyles[0].data.getHeight());
        }
        h += getCurrentBorder().getInsets().top
                + getCurrentBorder().getInsets().bottom;
        h += borderStyles[0].getInsets().top + borderStyles[0].getInsets().bottom;

        return new Size(w, h);
    }

    public int getHeightFor(int width) {

        // Height does not depend on the offered width.
        return getPreferredSize().getHeight();

    }

    public void onPointer(int eventType, int x, int y, int clickCount) {
        switch (eventType) {
            case 4: {
                // Focusable buttons call activate first; event 4 then sets the flag by mode: plain
                // buttons check, mode 1 flips, and other modes only check.
                if (isFocusable()) {
                    activate();
                }
                if (checkedMode == 0) {
                    setChecked(true);
                } else if (checkedMode == 1) {
                    setChecked(!checked);
                } else {
                    if (!checked) {
                        setChecked(true);
                    }
                }
                break;
            }
            case 5: {
                // Event 5 unchecks a plain button without firing; only event 6 fires its action.
                if (checkedMode == 0) {
                    setChecked(false);
                }
                break;
            }
            case 6: {
                if (checkedMode == 0) {
                    fireAction();
                }
                break;
            }
            case 7: {
                // a plain button shows itself pressed while the pointer is on it; a check or radio
                // button keeps the state its press gave it
                if (checkedMode == 0 && checked != getRect().isInBounds(x, y)) {
                    setChecked(!checked);
                }
                break;
            }
        }
    }

    public void onKey(int eventType, int keyCode, int gameAction, boolean virtual) {
        // FIRE on event 1 changes the flag as pointer event 4 does; FIRE on event 2 unchecks a
        // plain button and fires its action, while checkable buttons ignore it.
        if (eventType == 1) {
            if (gameAction == Canvas.FIRE) {
                if (checkedMode == 0) {
                    setChecked(true);
                } else if (checkedMode == 1) {
                    setChecked(!checked);
                } else {
                    if (!checked) {
                        setChecked(true);
                    }
                }
            }
        } else {
            if (eventType == 2) {
                if (gameAction == Canvas.FIRE) {
                    if (checkedMode == 0) {
                        setChecked(false);
                        fireAction();
                    }
                }
            }
        }
    }

    /**
     * For plain buttons focus takes precedence over checked, so a focused pressed button paints
     * the focus style.
     */
    private int getStyleIndex() {
        if (checkedMode == 0) {
            if (isActiveFocus()) {
                return 1;
            } else if (checked) {
                return 2;
            } else {
                return 0;
            }
        } else {
            if (isActiveFocus()) {
                return checked ? 4 : 6;
            } else {
                return checked ? 3 : 5;
            }
        }

    }

    private class IconPart extends Component {

        private final TextButton owner = TextButton.this;

        protected void paintContent(Graphics g) {
            // The drawn icon follows the current style, while its bounds came from the resting
            // style's icon.
            ListEntry icon = owner.iconStyles[owner.getStyleIndex()];
            if (icon != null) {
                icon.data.drawFrame(g, icon.index, 0, 0, Graphics.TOP | Graphics.LEFT);
            }
        }

        public void onPointer(int eventType, int x, int y, int clickCount) {
            owner.onPointer(eventType, x, y, clickCount);
        }

    }

    private class TextPart extends Component {

        private final TextButton owner = TextButton.this;

        protected void paintContent(Graphics g) {
            if (owner.text != null) {
                // Right-to-left text is drawn from the right edge, at x equal to the part's width.
                getFont().drawText(g, owner.text, isRtl() ? getWidth() : 0, 0, isRtl());
            }
        }

        public void onPointer(int eventType, int x, int y, int clickCount) {
            owner.onPointer(eventType, x, y, clickCount);
        }
    }
}
