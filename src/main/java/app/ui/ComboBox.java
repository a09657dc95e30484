/*
 * Shows the current value as button text and, when pressed with at least one item, opens a
 * ComboPopup listing every item by its toString. Picking an entry passes the stored item object to
 * setValue, which updates the text, notifies "Value" and repaints, and then the popup hides. Items
 * live in a plain array that addItem grows by copying. The selected index is not stored but
 * recomputed by an equals search over that array.
 */
package app.ui;

public class ComboBox extends TextButton {
    private Object value;
    private Object[] items = null;

    public ComboBox() {
        super();

        setActionListener(new ActionListener() {
            public void actionPerformed(Event actionEvent) {
                // A null or empty item array makes the press do nothing, so the popup constructor
                // can read owner.items without a null check.
                if ((items != null) && (items.length > 0)) {
                    ComboPopup listWidget = new ComboPopup();
                    listWidget.show(ComboBox.this);
                }
            }
        });
        buttonStyle = "COMBO";
        buttonSelectStyle = "COMBO:SELECT";
        clickStyle = "COMBO:CLICK";

        init();
        // 66 sets alignment bits 2 and 0x40, which TextButton's layout uses to center the text
        // horizontally and vertically.
        setAlignment(66);
        setFocusable(true);
    }

    public int addItem(Object item) {
        if (item == null) {
            throw new IllegalArgumentException("null");
        }

        if (items == null) {
            items = new Object[]{item};
        } else {
            // Each call copies the whole array into a new one a slot larger; the returned count is
            // the new size.
            Object temp[] = new Object[items.length + 1];
            System.arraycopy(items, 0, temp, 0, items.length);
            temp[items.length] = item;
            items = temp;
        }
        return items.length;
    }

    public int size() {
        return items == null ? 0 : items.length;
    }

    /**
     * The array is stored as passed; a null array makes size return 0, and the next addItem starts
     * a fresh one-element array.
     */
    public void setItems(Object[] items) {
        this.items = items;
    }

    public void clearItems() {
        setItems(new Object[0]);
    }

    public void setValue(Object value) {
        updateValue(value, true);
    }

    /**
     * Passing false changes the value and text without the "Value" notification.
     */
    public void updateValue(Object value, boolean fire) {
        this.value = value;
        setText((value == null) ? "" : value.toString());
        if (fire) {
            notifyChanged("Value");
        }
        repaint();
    }

    public Object getValue() {
        return value;
    }

    public int getSelectedIndex() {
        if ((items != null) && (value != null)) {
            for (int i = 0; i < items.length; i++) {
                if (value.equals(items[i])) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * The index must lie within the items array. Notification fires only if the index differs from
     * getSelectedIndex, which finds the first equal item: with items {"a","b","a"} and value "a",
     * selecting 2 fires although the value stays equal.
     */
    public void setSelectedIndex(int index) {
        if (items != null) {
            updateValue(items[index], (index != getSelectedIndex()));
        }
    }

    private class ComboPopup extends Overlay implements ActionListener {
        private LinkItem selectedItem;

        private ScrollContainer itemList;

        private final ComboBox owner = ComboBox.this;

        public ComboPopup() {
            itemList = new ScrollContainer();

            addChild(itemList);

            for (int i = 0; i < owner.items.length; i++) {
                LinkItem selectItem = new LinkItem(owner.items[i].toString(),
                        2, false);
                selectItem.setActionListener(this);
                selectItem.setExtraObject(owner.items[i]);
                itemList.addChild(selectItem);

                // The first entry is the default, and each later entry equal to the current value
                // replaces it, so the last match wins.
                if ((i == 0)
                        || ((owner.value != null) && owner.value.equals(owner.items[i]))) {
                    selectedItem = selectItem;
                }
            }

            init();
        }

        public void setTheme(ThemeManager theme) {
            if (itemList != null) {
                Widget border = theme.getBorder("POPUP", true);
                if (border == null) {
                    border = Padding.EMPTY;
                }
                itemList.setBorder(border);
                setBorder(theme.getBorder("POPUP-BACKGROUND", true));
            }
            super.setTheme(theme);
        }

        public void onEvent(int eventType, Object arg) {
            super.onEvent(eventType, arg);
            if (eventType == 8) {
                // The list becomes a centered square three quarters of the smaller side: a 240 by
                // 320 popup gives side 180 at x 30, y 70.
                int side = (Math.min(getWidth(), getHeight()) * 3) / 4;
                itemList.setBounds((getWidth() - side) >> 1,
                        (getHeight() - side) >> 1, side, side);
            } else if (eventType == 9) {
                if (selectedItem != null) {
                    selectedItem.activate();
                }
            }
        }

        public void actionPerformed(Event actionEvent) {
            LinkItem item = (LinkItem) actionEvent.getSource();
            // The entry's stored item object, not its label, becomes the value, and setValue fires
            // the change before the popup hides.
            owner.setValue(item.getExtraObject());
            setVisible(false);
        }
    }

}
