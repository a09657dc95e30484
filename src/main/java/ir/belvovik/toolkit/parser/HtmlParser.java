/*
 * The page service "html": builds a TransferFlow from a well-formed XHTML page. It reads
 * <p class=STYLE> text, <a href=COMMAND class=STYLE accesskey=KEY> links (run through
 * EventForwarder), <br/>, <hr/>, and the form controls <input type=text|checkbox|radio name=
 * value= layout= checked= group= onchange=> and <select name= onchange=><option value=
 * selected=>TEXT</option></select>. <body dir=rtl|ltr> sets the page's direction.
 * params[0] asks for the transfer button, params[1] for the keyboard button.
 */
package ir.belvovik.toolkit.parser;

import java.util.Hashtable;

import app.ui.AppSettings;
import app.ui.ComboBox;
import app.ui.ComboItem;
import app.ui.Component;
import app.ui.Divider;
import app.ui.Document;
import app.ui.EventForwarder;
import app.ui.LanguageWidget;
import app.ui.Log;
import app.ui.ContentParser;
import app.ui.RadioGroup;
import app.ui.TextButton;
import app.ui.TextInputField;
import app.ui.LinkItem;
import app.ui.TransferFlow;

public class HtmlParser extends ContentParser {
	/**
	 * The page under construction, shared with flushText; a new parser is made for each page.
	 */
	private TransferFlow flow;
	/**
	 * Paragraph text not yet added to the flow; text inside a link goes to linkText instead.
	 */
	private StringBuffer text = new StringBuffer();
	/**
	 * The class of the open <p>, or null outside any paragraph.
	 */
	private String style;

	public Component parseDocument(Document doc, Object[] params) {
		if (doc == null)
			return null;
		// A first parameter overrides the "transferflow" setting. For params ["false"] there is no
		// transfer button, even if the setting is "true".
		boolean transfer = params != null && params.length > 0
				? "true".equals(String.valueOf(params[0]))
				: "true".equals(AppSettings.getInstance().getSetting("transferflow"));
		boolean keyboard = params != null && params.length > 1 && "true".equals(String.valueOf(params[1]));
		// Handed to the flow before any link is read, then filled as each </a> closes.
		Hashtable hotkeys = new Hashtable();
		flow = new TransferFlow(transfer, keyboard, hotkeys);
		EventForwarder forwarder = new EventForwarder();
		// Group name to RadioGroup; radios without a group attribute all share the group "".
		Hashtable groups = new Hashtable();
		ComboBox combo = null;
		// The state of the open <select>, kept until its end tag.
		String comboName = null, comboCommand = null;
		int comboSelected = 0, comboCount = 0;
		// A non-null href means the parser is inside a link.
		String href = null, linkStyle = null, accessKey = null;
		StringBuffer linkText = new StringBuffer();
		boolean inHead = false;

		try {
			// the HTML entities a page may use besides XML's own
			String[] entities = { "nbsp", "\u00a0", "zwnj", "\u200c", "zwj", "\u200d", "rlm", "\u200f", "lrm", "\u200e" };
			for (int i = 0; i < entities.length; i += 2)
				doc.defineEntityReplacementText(entities[i], entities[i + 1]);
			for (int event = doc.next(); event != Document.END_DOCUMENT; event = doc.next()) {
				if (event == Document.TEXT) {
					// Text in <head> is dropped, and line ends and tabs become spaces, so that
					// only <br/> breaks a line.
					if (!inHead)
						(href != null ? linkText : text).append(doc.getText().replace('\n', ' ').replace('\r', ' ').replace('\t', ' '));
					continue;
				}
				// Comments, processing instructions and other events have no effect.
				if (event != Document.START_TAG && event != Document.END_TAG)
					continue;
				// Lowercased, so <P> and <p> match.
				String name = doc.getName().toLowerCase();
				if (event == Document.END_TAG) {
					if ("head".equals(name)) {
						inHead = false;
					} else if ("p".equals(name)) {
						flushText();
						style = null;
					} else if ("a".equals(name) && href != null) {
						// The link's text is cleaned and its href is kept as the command; the
						// forwarder gets the link's actions.
						LinkItem item = flow.addItem(clean(linkText.toString()), linkStyle);
						item.setExtraObject(href);
						item.addActionListener(forwarder);
						if (accessKey != null)
							hotkeys.put(accessKey, item);
						// Later text goes back to the paragraph buffer.
						href = null;
					} else if ("select".equals(name) && combo != null) {
						// For three options with the second one selected, comboSelected is 1; with
						// none selected the first option is chosen.
						if (comboSelected < comboCount)
							combo.setSelectedIndex(comboSelected);
						combo.setExtraObject(comboCommand);
						combo.addPropertyObserver(forwarder);
						flow.getContent().add(new LanguageWidget(combo, comboName, flow, null));
						// Any <option> that appears after </select> is then ignored.
						combo = null;
					}
					continue;
				}
				// start tag
				if ("head".equals(name)) {
					inHead = true;
				} else if ("body".equals(name)) {
					// Any dir other than "rtl" gives 0.
					String dir = doc.getAttribute("", "dir");
					if (dir != null)
						flow.setOrientation("rtl".equals(dir) ? 1 : 0);
				} else if ("p".equals(name)) {
					// Earlier text is flushed in the old style before the new class takes effect.
					flushText();
					style = doc.getAttribute("", "class");
				} else if ("br".equals(name)) {
					text.append('\n');
				} else if ("hr".equals(name)) {
					flushText();
					flow.getContent().add(new Divider(0));
				} else if ("a".equals(name)) {
					flushText();
					href = doc.getAttribute("", "href");
					// An <a> without href still becomes a link, with an empty command.
					href = href == null ? "" : href;
					linkStyle = doc.getAttribute("", "class");
					accessKey = doc.getAttribute("", "accesskey");
					linkText.setLength(0);
				} else if ("input".equals(name)) {
					flushText();
					String type = doc.getAttribute("", "type");
					String value = doc.getAttribute("", "value");
					value = value == null ? "" : toDisplayString(value);
					Component widget;
					if ("checkbox".equals(type) || "radio".equals(type)) {
						TextButton button = new TextButton(value, "radio".equals(type) ? 2 : 1);
						// Only checked="true" or checked="checked" counts.
						button.setChecked("true".equals(doc.getAttribute("", "checked")) || "checked".equals(doc.getAttribute("", "checked")));
						if ("radio".equals(type)) {
							String group = doc.getAttribute("", "group");
							group = group == null ? "" : group;
							if (groups.get(group) == null)
								groups.put(group, new RadioGroup());
							((RadioGroup) groups.get(group)).addButton(button);
						}
						if (doc.getAttribute("", "onchange") != null) {
							button.setExtraObject(doc.getAttribute("", "onchange"));
							button.addPropertyObserver(forwarder);
						}
						widget = button;
					} else {
						widget = new TextInputField(value);
					}
					flow.getContent().add(new LanguageWidget(widget, doc.getAttribute("", "name"), flow, doc.getAttribute("", "layout")));
				} else if ("select".equals(name)) {
					flushText();
					combo = new ComboBox();
					comboName = doc.getAttribute("", "name");
					comboCommand = doc.getAttribute("", "onchange");
					comboSelected = 0;
					comboCount = 0;
				} else if ("option".equals(name) && combo != null) {
					String value = doc.getAttribute("", "value");
					// Only the presence of the attribute matters; when several options are
					// selected, the last one wins.
					if (doc.getAttribute("", "selected") != null)
						comboSelected = comboCount;
					comboCount++;
					// nextText reads up to and including </option>, so the END_TAG handling never
					// sees an option's end.
					String label = clean(doc.nextText().replace('\n', ' '));
					// An option without a value uses its label as the value.
					combo.addItem(new ComboItem(label, value == null ? label : value));
				}
			}
		} catch (Exception ex) {
			// The page is still returned with what was built before the error.
			Log.logError("HtmlParser", null, ex);
		}
		// Adds text left after the last paragraph, and also after an error.
		flushText();
		return flow;
	}

	/** Adds the text gathered so far as one paragraph in the current style */
	private void flushText() {
		String s = clean(text.toString());
		text.setLength(0);
		if (s.length() > 0)
			flow.addText(s, style);
	}

	/**
	 * Entities decoded, each run of spaces made one space, no space next to a line break (the
	 * text's own line ends were made spaces as it was read; a line break is a <br/>), ends trimmed
	 */
	private String clean(String s) {
		s = toDisplayString(s);
		StringBuffer b = new StringBuffer();
		boolean space = false;
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == ' ') {
				space = true;
				continue;
			}
			// A space is added only between two words, never next to '\n'. " a  b \n c " becomes
			// "a b\nc".
			if (space && c != '\n' && b.length() > 0 && b.charAt(b.length() - 1) != '\n')
				b.append(' ');
			b.append(c);
			space = false;
		}
		// trim also removes newlines, so a <br/> at the start or end of a paragraph is lost.
		return b.toString().trim();
	}
}
