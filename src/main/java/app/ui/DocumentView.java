/*
 * Shows a word search: a text input on top and, below it, a panel of one-line LinkItems filled
 * from a SearchIndex built over the ResourceLocator. Typing seeks the index to the typed word and
 * redraws the rows. Moves from keys, drags, the step buttons or row focus go through scroll, which
 * also copies the newly selected key back into the input. The index and the rows exist only after
 * a layout event that leaves room for at least one row; until then list is null, and the input
 * listener, onKey, refresh and the getters check for that.
 */
package app.ui;

import javax.microedition.lcdui.Graphics;

public class DocumentView extends Component {
	
	private TextInputField input;
	private ResourceLocator source;
	private SearchIndex list;
	private Component itemPanel;
	private TriangleIcon arrowIcon;
	/**
	 * The child that took the last press when that press did not land on the view itself; later
	 * pointer events are passed on to it.
	 */
	private Component pointerTarget = null;
	/**
	 * Y of the press, or of the last whole-row drag step, used to measure how far a drag has gone.
	 */
	private int lastY;
	
	private String encoding;
	
	private TextButton upButton;
	private TextButton downButton;
	
	public DocumentView(ResourceLocator url, String enc){
		source = url;
		encoding = enc;		
		itemPanel = new Component();
		add(itemPanel);
		input = new TextInputField("");
		input.addListener(new PropertyObserver() {
			
			public void onPropertyChange(Object source, String property) {
				// Typing only seeks and redraws with set false, so the selected key does not
				// overwrite what is being typed; before the first layout list is null and typing
				// is ignored here.
				if("Text".equals(property) && input.getText() != null && list != null){
					list.seekWord(input.getText());
					refresh(false);
				}
				
			}

		});
		add(input);
		itemPanel = new Component();
		add(itemPanel);
		// The step buttons and the drag arrow exist only on pointer devices; setTheme and
		// layoutItems test upButton for null before touching any of them.
		if(Platform.getInstance().hasPointerEvents()){
			upButton = new StepButton(-1);
			add(upButton);
			downButton = new StepButton(1);
			add(downButton);
			arrowIcon = new TriangleIcon();
			add(arrowIcon);
		}
		relayout();
	}
	
	/**
	 * Uses the theme's INDEX-UP and INDEX-DOWN styles with empty labels when the theme defines
	 * them, otherwise a fresh TextButton's default styles with arrow characters as labels; each
	 * button is laid out again because its size can change.
	 */
	public void setTheme(ThemeManager theme){
		super.setTheme(theme);		
		if(upButton != null){
			if(theme.hasStyle("INDEX-UP")){
				upButton.buttonStyle = "INDEX-UP";
				upButton.clickStyle = "INDEX-UP:CLICK";
				upButton.setText("");
			} else {
				upButton.buttonStyle = new TextButton().buttonStyle;
				upButton.clickStyle = new TextButton().clickStyle;
				upButton.setText(" \u2191 ");	
			}
			upButton.relayout();
			
			if(theme.hasStyle("INDEX-DOWN")){
				downButton.buttonStyle = "INDEX-DOWN";
				downButton.clickStyle = "INDEX-DOWN:CLICK";
				downButton.setText("");
			} else {
				downButton.buttonStyle = new TextButton().buttonStyle;
				downButton.clickStyle = new TextButton().clickStyle;
				downButton.setText(" \u2193 ");
			}
			downButton.relayout();
		}
	}	
	
	public void onEvent(int eventType, Object arg) {
		// 8: layout changed, 11: focus gained
		if(eventType == 8) {
			// Layout waits until the view is more than one pixel each way; a later layout event
			// does it then.
			if(getWidth() > 1 && getHeight() > 1){
				Rectangle inbounds = getInnerBounds();
				layoutItems(inbounds);
			}
		} else if(eventType == 11){
			input.setActive(true);
			input.requestFocus();
			// as after a layout, the chosen word's row takes the focus (the slider may have moved it)
			if(list != null) itemPanel.getChild(list.getSelectedIndex()).requestFocus();
		}
	}	
	
	public void onKey(int eventType, int keyCode, int gameAction, boolean isSystemKey) {
		// the list holds the focus; the word's keys go to the input all the same
		if(!input.isFocused() && input.handleKeyPress(keyCode, gameAction)) input.onKey(eventType, keyCode, gameAction, isSystemKey);
	    // Keys the input took above still run the list handling below when a list exists.
	    if(list == null) {return;}
		switch(eventType) {
		    // key pressed or repeated
		    case 1: case 3:
			    // Only negative key codes are read as list moves, so keys with positive codes
			    // reach the input alone; UP and DOWN move one row.
			    if(keyCode < 0){
				    switch(gameAction) {
				        case Canvas.UP: scroll(-1); break;
				        case Canvas.DOWN: scroll(1); break;
				        // a focused item fires itself when the key is released
				        case Canvas.FIRE: if(itemPanel.getFocusedChild() == null) fireAction(list.getSelectedValue()); break;
				    }			    
			    }
		    	break;
		}
	}
	
	/** The screen and the page stack ask this before they take a key: the input's keys stay here */
	public boolean handleKeyPress(int keycode, int gameAction) {
		return input.handleKeyPress(keycode, gameAction) || super.handleKeyPress(keycode, gameAction);
	}
	
	/**
	 * A zero step is dropped without a redraw; otherwise the index moves and refresh(true) writes
	 * the new selected key into the input.
	 */
	public void scroll(int step){
		if(step != 0) {
			list.scroll(step);
			refresh(true);
		}
	}
	
	/**
	 * Rebuilds everything below the input for the given bounds: a new SearchIndex sized to the
	 * rows that fit, a fresh LinkItem for each row, then the step buttons and the arrow.
	 */
	private void layoutItems(Rectangle bounds){
		beginUpdate();
		int x = bounds.getX();
		int y = bounds.getY();
		int w = bounds.getWidth();
		int h = bounds.getHeight();		
		int fontH = getFont().getHeight();
		int inputH = input.getPreferredSize().getHeight();		
		input.setBounds(x, y, w, inputH);
		input.requestFocus();
		
		ItemSelector itemHandler = new ItemSelector();
		
		y += inputH;
		h -= inputH;
		// Example: h 100, inputH 20, fontH 16 leaves h 80 and number 5; an index with only 3
		// records then gets 3 rows.
		int number = h/fontH;
		if(number > 0){
			// real number of items can be lower than estimated
			list = new SearchIndex(source, number, null, encoding);
			number = Math.min(number, list.getRecordCount());		    
		
			itemPanel.removeAll();
			itemPanel.setFocusable(false);
			itemPanel.setBounds(x, y, w, h);
			for(int i = 0; i < number; i++){
				LinkItem item = new LinkItem("", Graphics.LEFT, true);
				// Rows are placed relative to itemPanel, one font height apart and full width.
				item.setBounds(0, i*fontH, w, fontH);
				// One ItemSelector serves every row.
				item.addListener(itemHandler);
				itemPanel.add(item);
			}
			// Seeks to the text already typed, so the rebuilt list lines up with the input.
			list.seekWord(input.getText());
		} else {
			// No row fits: list becomes null, which turns off the key, typing and refresh paths.
			list = null;
		}
		
		if(upButton != null){
			// The arrow spans the full width, one font height tall, centred vertically in the list
			// area, and stays hidden until a drag.
			arrowIcon.setBounds(x, y + ((h - fontH) >> 1), w, fontH);
			arrowIcon.setVisible(false);
			
			Size upSize = upButton.getPreferredSize();
			// The up button sits at the right edge with its bottom on the list area's middle line;
			// the down button below has its top on that line.
			upButton.setBounds(x + w - upSize.getWidth(), 
					y + (h >> 1) - upSize.getHeight(), upSize.getWidth(), upSize.getHeight());
			
			Size downSize = downButton.getPreferredSize();
			downButton.setBounds(x + w - downSize.getWidth(),
					y + (h >> 1), downSize.getWidth(), downSize.getHeight());
		}
		// false: after a layout the input keeps its text.
		refresh(false);
	}
	
	private void refresh(boolean set){
		if(list == null) {return;}
		beginUpdate();
		String[] words = new String[list.getDisplayCount()];
		list.fillItems(words);
		
		// The stripe colour follows the parity of getRecordNumber: at 4 the rows go STRIP1,
		// STRIP2, STRIP1…; at 5 they start with STRIP2.
		boolean strip = list.getRecordNumber()%2 == 0;
		for(int i = 0; i < itemPanel.getChildCount(); i++) {
			LinkItem item = (LinkItem)itemPanel.getChild(i);
			item.setText(words[i]);
			
			Integer bg = getPalette().getBackgroundColor(
					strip? "INDEX-STRIP1" : "INDEX-STRIP2");			
			// A colour missing from the palette gives 0.
			item.setBackground(bg == null ? 0 : bg.intValue());
			strip = !strip;
		}
		LinkItem item = (LinkItem)itemPanel.getChild(list.getSelectedIndex());
		// the word slider steps this list from above: the page under it keeps no focus
		if(isActiveFocus()) item.requestFocus();
		
		if(set){
			// Only moves (set true) replace the input text with the selected key.
			input.setTextNotify(list.getSelectedKey(), false);
		}
		endUpdate();
	}
	
	public TextInputField getInput(){
		return input;
	}
	
	public String getSelectedText() {
		return list == null? null :list.getSelectedValue();
	}
	
	public String getSelectedValue() {
		return list == null? null : list.getSelectedKey();
	}

	// Other names callers use: the word is the selected key, its translation the selected text

	public String getWord() { return getSelectedValue(); }

	public String getSelectedWord() { return getSelectedValue(); }

	public String getSelectedTranslation() { return getSelectedText(); }

	public void moveSelection(int step) { scroll(step); }

	/** Tells the action listeners that an entry was chosen; the event's argument is its value. */
	public void fireAction(String value) { fireEvent(value); }
	
    public void onPointer(int eventType, int x, int y, int clickCount) {
    	switch(eventType) {
	        // pressed
	        case 4:
	        	// Press: the start point of a drag.
	        	lastY = y;
	        	break;
	        	
	        // released
	        case 5:
	        	// Release hides the drag arrow again.
	        	if(arrowIcon.isVisible()){
	        		arrowIcon.setVisible(false);
	        	}
	        	break;	        	
	        	
	        // dragged
	        case 7:	        	
	        	// Example: font height 15, lastY 100, y 140: 40 is over 5, rows is 2, the list
	        	// moves 2 and lastY becomes 130, keeping 10 pixels for later; a drag under one row
	        	// shows the arrow but scroll(0) moves nothing.
	        	if(Math.abs(lastY - y) > getFont().getHeight()/3){
	        		if(!arrowIcon.isVisible()){
	        			arrowIcon.setVisible(true);
	        		}
	        		// the list moves by the rows dragged since the last move; the rest waits
	        		int rows = (y - lastY)/getFont().getHeight();
	        		scroll(rows);
	        		lastY += rows * getFont().getHeight();
	        	}
	        	break;
    	}
    }		
	
	public void dispatchPointer(int eventType, int x, int y, long time, Canvas.PointerState owner) {
		super.dispatchPointer(eventType, x, y, time, owner);
		if(eventType == 4){
			// A press on a child remembers that child, starts the drag at the press point and
			// captures the pointer for this view, so drags scroll the list while the child still
			// receives the events; a press on the view itself clears the target.
			if(equals(owner.target)) {
				pointerTarget = null;
			} else {
				pointerTarget = owner.target;
				lastY = owner.y;
				owner.capture(this, owner.x, owner.y);
			}
		} else if(pointerTarget != null){
			pointerTarget.dispatchPointer(eventType, x, y, time, owner);
		}
	}	
	
	private class ItemSelector implements PropertyObserver, ActionListener {
		
		public void actionPerformed(Event actionEvent) {
			Component focused = itemPanel.getFocusedChild();
			int index = itemPanel.indexOf(focused);
			// Moves the selection onto the acted row, then fires its value: selected 2, focused 4
			// gives scroll(2).
			scroll(index - list.getSelectedIndex());
			fireAction(list.getSelectedValue());
		}
		
		public void onPropertyChange(Object source, String property) {
			if("Focused".equals(property)){
				LinkItem item = (LinkItem)source;
				// a focus-out also reaches the item that kept its flag while the slider stepped the list
				if(item.isFocused() && itemPanel.isFocused()){
					// Focusing a row moves the selection onto it by the row's distance from the
					// selected index.
					scroll(itemPanel.indexOf(item) - list.getSelectedIndex());
				}
			}
		}
	}
	
	private class TriangleIcon extends Component {
		
		protected void paint(Graphics g){
			int w = getWidth();
			int h = getHeight() >> 1;
			
			g.drawLine(0, h, w, h);
			// Draws a line across the middle with one triangle pointing up and one down on it; w
			// 40, height 16 gives h 8, bases from x 12 to 28 at y 8, apexes at (20,0) and (20,16).
			g.fillTriangle((w >> 1) - h, h, (w >> 1) + h, h, w >> 1, 0);
			g.fillTriangle((w >> 1) - h, h, (w >> 1) + h, h, w >> 1, (h << 1));
		}		
	}
	
	private class StepButton extends TextButton implements PropertyObserver {
		
		private boolean active = false;
		private int stepSize;
		private boolean toggled;
		
		public StepButton(int stepSize){
			super();
			addListener(this);
			this.stepSize = stepSize;
		}
		
		public synchronized void validate(){
			super.validate();
			// While the button is held, each validate flips toggled, so the list steps on every
			// other validate.
			if(active && toggled){
				step();
			}
			toggled = !toggled;
		}
		
		public void step(){
			DocumentView.this.scroll(stepSize);
		}

		public void onPropertyChange(Object source, String property) {
			if(property.equals("State")){
				// A press steps once at once and clears toggled, so the next validate only flips
				// it and the repeat begins on the one after.
				if(isChecked()){
					step();
					toggled = false;
					active = true;
				} else {
					active = false;
				}
			}
		}
		
	}
	
}
