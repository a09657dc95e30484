/*
 * Builds a form for sending a text message from a number field and a multiline text field. On
 * restricted or limited platforms a separate toolkit send button carries the send action.
 * Otherwise send and back items are added above the fields. One listener serves both send paths;
 * it reads the fields when fired and hands a command string to the application instance. onEvent
 * stacks the children top to bottom, and onKey moves focus on up and down.
 */
package app.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import belvovik.DivanParvinEtesami;

class SmsForm extends Component{
	
	private LinkItem smsButton;
    private LinkItem cancelButton;
	
	/**
	 * Stays null unless the platform is restricted or limited; onEvent relies on that to choose
	 * its layout. When it is set, smsButton and cancelButton stay null.
	 */
	TextButton toolkitSend;
	private TextInputField numberField;
	private TextInputField textField;
	
	public SmsForm(String number,String text){
		
        // numberField and textField are only assigned below; this works because the listener reads
        // them when it fires, not when it is created.
        ActionListener sendAction = new ActionListener() {
                    public void actionPerformed(Event actionEvent) {
                        StringBuffer command=new StringBuffer();
		
                        command.append("c:thread:{") ;
                        // The message text is passed through escape; the number is not. The number
                        // field's filter admits only '+' and digits, so a typed number carries no
                        // ':'.
                        command.append("c:sendsms:").append(DivanParvinEtesami.instance.escape(textField.getText()))
                          .append(":").append(numberField.getText()).append(":") ;
                        command.append("0:") ;
                        command.append("{c:bundle:pleasewait}...:") ;
                        command.append("{c:back}:") ;
                        command.append("{c:message1:{c:bundle:transfer.fail}:3}:") ;
                        command.append("{c:message1:{c:bundle:transfer.permission}:3}") ;

                        command.append("}") ;
                        // Any exception from execute is dropped, so the action returns normally.
                        try{DivanParvinEtesami.instance.execute(command.toString()) ;}catch(Exception ex){}
                    }
                        
                };
		
		if(Platform.getInstance().isRestricted() || Platform.getInstance().isLimited()) {
			// This button is not added to the form with addWidget, unlike the two items in the
			// other branch.
			toolkitSend = new TextButton();
			toolkitSend.buttonStyle = "TOOLKIT-SEND";
			toolkitSend.buttonSelectStyle = "TOOLKIT-SEND:SELECT";
			toolkitSend.clickStyle = "TOOLKIT-SEND:CLICK";
			toolkitSend.init();
			toolkitSend.setAction(sendAction);
		} else{
	        smsButton=createStyledItem(AppSettings.getInstance().getString("send"), "sms");
	        addWidget(smsButton);
	        smsButton.setAction(sendAction);
	        
	        cancelButton=createStyledItem(AppSettings.getInstance().getString("back"), "cancel");
	        addWidget(cancelButton);
	        cancelButton.setAction(new ActionListener() {
	                    public void actionPerformed(Event event) {
	                        DivanParvinEtesami.instance.goBack();
	                    }
	                    
	        });
		}
		numberField=new TextInputField(number);
		addWidget(numberField); 
		// Filter characters are checked with indexOf, so only '+' and the ten digits pass.
		numberField.setInputFilter(new CharFilter() {
                    public boolean accepts(int ch) {
                        return "+0123456789".indexOf(ch)!=-1 ;
                    }
		        
		});
        numberField.setMaxLength(0);
		
        textField=new TextInputField(text);
        addWidget(textField);
        InputLayout[] layouts = DivanParvinEtesami.instance.getLayouts();
        
        for(int i =0;i<layouts.length;i++)
        	textField.addLayout(layouts[i]);
        textField.setMultiline(true);
}
    
    /**
     * Create a styled text item.
     * @param text text to set.
     * @param style style of item.
     */
    private LinkItem createStyledItem(String text, String style) {
        // The LinkItem constructor already calls init once; a styled item calls it again after
        // normalStyle changes.
        LinkItem item = new LinkItem(text , Graphics.LEFT , false);
        
        if (style != null) {
            ListEntry icon = ThemeManager.getInstance().getIcon(style);
            // ThemeManager can store an icon entry whose data is null when its image failed to
            // load, so both are checked.
            if (icon != null && icon.data != null) {
                item.setIconAndIndex(icon.data, icon.index);
            }
             
            Integer backgroundColor = ThemeManager.getInstance().
                                            getBackgroundColor(style);
            if(backgroundColor != null) {
                item.setBackgroundColor(backgroundColor);
            }
            
            Integer direction = ThemeManager.getInstance().
            getDirection(style);
            if(direction != null) {
                item.setDirection(direction.intValue());
            }
         
            // Only the unselected style is replaced; selectedStyle stays "LINK:SELECT".
            item.normalStyle = style;
            item.init();
        }
        return item;
    }
    
    /**
     * @see app.ui.Component#onEvent(int, java.lang.Object)
     */
    public void onEvent(int eventType, Object arg) {
        // With an inner height of 200 and preferred heights 20, 20 and 30, the text field starts
        // 70 below the top and gets the remaining 130.
        if (eventType == 8) {
            final Rectangle ib = getInnerBounds();
            final int x = ib.getX();
            final int y = ib.getY();
            final int w = ib.getWidth();
            final int h = ib.getHeight();
            
			if (toolkitSend != null) {
				int h1 = numberField.getPreferredHeight(w);
				numberField.setBounds(x, y, w, h1);
				textField.setBounds(x, y + h1, w, h - h1);
			} else {
				int h1 = smsButton.getPreferredHeight(w);
				int h2 = cancelButton.getPreferredHeight(w);
				int h3 = numberField.getPreferredHeight(w);
				
				smsButton.setBounds(x, y, w, h1);
		        cancelButton.setBounds(x, y + h1, w, h2 );
		        numberField.setBounds(x, y + h1 + h2 , w , h3);
		        textField.setBounds(x, y + h1 + h2 + h3 , w, h - h1 - h2 - h3);
			}
         
        }
    }
    
    /**
     * Keys with a negative code that the focused widget does not handle
     * are taken by the form itself.
     * 
     * @see app.ui.Component#onKey(int, int, int, boolean)
     */
    public void onKey(int eventType,int keyCode, int gameAction, boolean virtual) {
        // Only negative key codes of event type 1 are examined. Up or down move focus only when no
        // child is focused or the focused child cannot handle the key; every other key goes to the
        // superclass.
        if (eventType == 1 && keyCode < 0) {
            final Component focused = getFocused();
            if(gameAction == Canvas.UP){
                if(focused == null || !focused.canHandleKey(keyCode, gameAction)){
                    focusPrevious();
                    return;
                }
            }
            else if(gameAction == Canvas.DOWN){
                if(focused == null || !focused.canHandleKey(keyCode, gameAction)){
                    focusNext();
                    return;
                }
            }
        }
        super.onKey(eventType,keyCode, gameAction, virtual);
    }
}
