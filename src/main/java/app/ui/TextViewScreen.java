/*
 * Shows text in a paged widget above a button row. The row holds a send button and, unless the
 * font_button setting is "false", a font button. Send, or key 3, pushes a transfer menu that leads
 * to a generated HTML page with an optional SMS link. A start offset and word given at
 * construction are applied once, on the first layout with a nonzero size. Index then becomes -1,
 * so later relayouts keep the reader's position.
 */
package app.ui;

import ir.belvovik.toolkit.parser.HtmlParser;

import belvovik.DivanParvinEtesami;

/**
 * text viewer
 */
public class TextViewScreen extends BaseScreen {
	private int index;
	private String highlightWord;
	private TextButton sendButton;
	private TextButton fontButton;
	
	public TextViewScreen(String text, boolean scrollBar, int index, String highlightWord) {
		// Asks for a back button, reserves a button-height row under the content, and puts back at
		// the bottom right with added buttons from the left.
		super(new PagedTextWidget(text, scrollBar), true, true, false);
		this.index = index;
		this.highlightWord = highlightWord;
		sendButton = new TextButton("3");
		sendButton.setActionListener(new ActionListener() {
			public void actionPerformed(Event e) {
				showTransferMenu();
			}
		});
		addButton(sendButton);
		sendButton.buttonStyle = "TOOLKIT-SEND";
		sendButton.clickStyle = "TOOLKIT-SEND:CLICK";
		sendButton.refreshStyles();
		
		if (!"false".equals(AppSettings.getInstance().getString("font_button"))) { //font button unless disabled in settings
			fontButton = new TextButton("9");
			fontButton.buttonStyle = "TOOLKIT-FONT";
			fontButton.clickStyle = "TOOLKIT-FONT:CLICK";
			fontButton.refreshStyles();
			fontButton.setActionListener(new ActionListener() {
				public void actionPerformed(Event e) {
					AppSettings settings = AppSettings.getInstance();
					String font = settings.getString("font");
					// The default "medium" matches no branch below, so a click then changes
					// nothing but the layout.
					font = (font==null || font.length()==0)?"medium":font;
					try {
						// Cycles the font name: a _small name goes to the base name, a _large name
						// goes to _small, and a base name goes to _large if c:size is "large",
						// otherwise to _small. For example, "serif_large.bmf" drops its
						// 10-character suffix and becomes "serif_small.bmf".
						if (font.endsWith("_small.bmf")) {
							font = font.substring(0, font.length()-10)+".bmf";
							DivanParvinEtesami.instance.execute("c:font:"+font);
						} else if (font.endsWith("_large.bmf")) {
							font = font.substring(0, font.length()-10)+"_small.bmf";
							DivanParvinEtesami.instance.execute("c:font:"+font);
						} else if (font.endsWith(".bmf")) {
							String size = DivanParvinEtesami.instance.getValues("c:size")[0];
							if ("large".equals(size)) {
								font = font.substring(0, font.length()-4)+"_large.bmf";
								DivanParvinEtesami.instance.execute("c:font:"+font);
							} else {
								font = font.substring(0, font.length()-4)+"_small.bmf";
								DivanParvinEtesami.instance.execute("c:font:"+font);
							}
						}
					} catch (Exception ex) {
						//ignore
					}
					// Runs even when no command ran or one failed, since any exception above is
					// ignored.
					relayout();
				}
			});
			addButton(fontButton);
		}
	}

	public void onKey(int type, int keyCode, int gameAction, boolean virtual) {
		// Base handling runs first, so key 0 and the side keys act before 3 and 9 are checked.
		super.onKey(type, keyCode, gameAction, virtual);
		if (type == 1) {
			if (keyCode == Canvas.KEY_NUM3) {
				showTransferMenu ();
			} else if (keyCode == Canvas.KEY_NUM9) {
				if (fontButton != null) {
					fontButton.performClick();
				}
			}
		}
	}

	public boolean canSwipeBack() {
		PagedTextWidget textView = (PagedTextWidget) getContent();
		// A text with more than one page cannot be left by a drag.
		return (textView.getPageCount() == 1);
	}

	public void onEvent(int type, Object data) {
		super.onEvent(type, data);
		if (type == 8) {
			// Waits for a sized layout, because the page holding the offset depends on the size.
			if (getWidth() > 0 && getHeight() >0 && index > -1) {
				((PagedTextWidget)getContent()).pageForOffset(index); //go to page for offset
				if (highlightWord != null) {
					((PagedTextWidget)getContent()).highlight(index, highlightWord.length()); //highlight word
				}
				index = -1;
			}
		}
	}

	public void showTransferMenu () {
		AppSettings p = AppSettings.getInstance();
		TransferFlow flow = new TransferFlow();
		TransferHandler handler = new TransferHandler();
		flow.getContent().add(new TextItem(p.getText("transfer")+":"));
		LinkItem txtItem = flow.addItem(p.getText("transfer.text.page"), "text");
		txtItem.setExtraObject("page");
		txtItem.setActionListener(handler);
		// The whole-text choice appears only for texts under 200 characters.
		if (((PagedTextWidget)getContent()).getText().length() < 200) {
			txtItem = flow.addItem(p.getText("transfer.text.total"), "text");
			txtItem.setExtraObject("total");
			txtItem.setActionListener(handler);
		}
		txtItem = flow.addItem(p.getText("back"), "back");
		txtItem.setExtraObject("back");
		txtItem.setActionListener(handler);
		DivanParvinEtesami.instance.getScreenManager().push(flow);
	}
	
	/**
	 * Reads the choice from the clicked item's extra object. "back" pops the menu, while "page"
	 * and "total" push an HTML page whose SMS link appears only if a transfersms service is
	 * registered.
	 */
	private class TransferHandler implements ActionListener {
		public void actionPerformed(Event e) {
			AppSettings p = AppSettings.getInstance();
			Component w = (Component)e.getSource();
			Object key = w.getExtraObject();
			if ("back".equals(key)) {
				DivanParvinEtesami.instance.goBack(); //return
			} else {
				String text = getTextForType(key);
				StringBuffer html = new StringBuffer ();
				html.append("<html><body>");
				if (DivanParvinEtesami.instance.getServices().containsKey("transfersms")) {
					html.append("<a class='sms' href='w:transfersms::")
						.append(attributeText(DivanParvinEtesami.instance.escape(text)))
						.append("'>")
						.append(p.getText("transfer.sms"))
						.append("</a>");
				}
				html.append("<a class='back' href='c:back'>").append(AppSettings.getInstance().getText("back")).append("</a>");
				html.append("</body></html>");
				HtmlParser parser = new HtmlParser();
				DivanParvinEtesami.instance.getScreenManager().push(parser.parse(new TextReader(new StringCharReader(html.toString())), new Object[0]));
			}
		}
	}
	
	/** A text written to stand in a quoted attribute of the page markup */
	private static String attributeText(String text) {
		// The ampersand is replaced first so the entities added later are not encoded twice.
		// Newlines become &#10; so the text stays within one single-quoted attribute.
		text = StringUtils.replace(text, "&", "&amp;");
		text = StringUtils.replace(text, "<", "&lt;");
		text = StringUtils.replace(text, "'", "&apos;");
		return StringUtils.replace(text, "\n", "&#10;");
	}

	/**
	 * get the text for item key
	 */
	public String getTextForType(Object o) {
		PagedTextWidget textView = (PagedTextWidget)getContent();
		return ("total".equals(o)) ? textView.getText() : textView.getPageText(); 
	}
}
