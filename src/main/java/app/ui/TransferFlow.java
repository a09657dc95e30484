/*
 * Screen of text labels and link items whose content can be passed on through a transfer menu. The
 * send button, or the 3 key when no focused child handles it, calls showTransfer, which pushes a
 * second TransferFlow offering page, total (for short content only) and back. Choosing page or
 * total collects text from the content's children with buildText and wraps it as an sms link in a
 * small HTML document, which is parsed into a screen and pushed. The class also renders its own
 * content as HTML through the StringConverter methods, gathers or fills LanguageWidget inputs, and
 * can auto-scroll on a timer switched by a toggle button.
 */
package app.ui;

import ir.belvovik.toolkit.parser.HtmlParser;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;

import belvovik.DivanParvinEtesami;

public class TransferFlow extends BaseScreen
        implements ActionListener, StringConverter{
    private static final String TAG = TransferFlow.class.getName();
    private TextButton toggleButton;
    private TextButton sendButton;
    /**
     * Timer driving auto-scroll; it is created when the toggle switches on and is cancelled and
     * cleared when it switches off.
     */
    private Timer scrollTimer;
    /**
     * Ticks still to skip before auto-scroll moves. A negative value is reset to 0 on the next
     * tick.
     */
    private int scrollOffset = 0;

    /**
     * Label that keeps its raw text for buildText and fromDisplayString, and rewraps that text on
     * each height request.
     */
    public class TextLabel extends ScrollableText {
        private String[] lines = new String[0];
        private String text;

        public TextLabel(String text) {
            super(new String[0], false);
            this.text = text == null ? "" : text; // a text missing from the settings shows empty
        }

        /**
         * Wraps the text at width, appends a newline to the last line, and returns lines times
         * font height: 3 lines at 16 px give 48.
         */
        public int getPreferredHeight(int width) {
            lines = getFont().wrapTextTrimmed(text, width, isRightToLeft(),
                    null, true, false);
            lines[lines.length -1] += "\n";
            setLines(lines);
            return lines.length * getFont().getHeight();
        }
    }

    public TransferFlow(boolean extrabuttons, boolean keyboard) {
        this(extrabuttons, keyboard, null);
    }

    public TransferFlow(boolean extrabuttons, boolean keyboard, final Hashtable hotkeys) {
        super(new ScrollContainer() {
            public void onKey(int eventType,
                    int keyCode, int actionCode, boolean virtual) {
                Object hotkey;
                // On a press (type 1), the key code's character is looked up as a one-character
                // string in hotkeys, e.g. code 51 gives 3. A found component is activated before
                // normal key handling.
                if (eventType == 1) {
                    if (hotkeys != null && hotkeys.size() > 0) {
                        hotkey = hotkeys.get(String.valueOf((char) keyCode));
                        if (hotkey != null) {
                            ((Component) hotkey).activate();
                        }
                    }
                }
                super.onKey(eventType, keyCode, actionCode, virtual);
            }
        }, true, extrabuttons | keyboard, false, keyboard);
        if (extrabuttons) {
            try {
                // Button labelled 3, matching the key that onKey also maps to the transfer menu.
                sendButton = new TextButton("3");
                sendButton.addActionListener(new ActionListener() {

                    public void actionPerformed(Event event) {
                        showTransfer((ScrollContainer) getContent());
                    }
                });
                addButton(sendButton);
                sendButton.buttonStyle = "TOOLKIT-SEND";
                sendButton.clickStyle = "TOOLKIT-SEND:CLICK";
                sendButton.updateStyle();
            } catch (Exception e) {
                Log.logError(TAG, null, e);
            }
        }
    }

    /**
     * The send button appears only when the transferflow setting is exactly true.
     */
    public TransferFlow(boolean keyboard) {
        this("true".equals(AppSettings.getInstance().getSetting("transferflow")), keyboard);
    }

    public TransferFlow() {
        this("true".equals(AppSettings.getInstance().getSetting("transferflow")), false);
    }

    public TextLabel addText(String text) {
        return addText(text, null);
    }

    /**
     * With a style, the label takes the style's background, or 0 when the style defines none, and
     * its direction if one is defined.
     */
    public TextLabel addText(String text, String style) {
        TextLabel textView = new TextLabel(text);
        if (style != null) {
            Integer i = getStyles().getBackgroundColor(style);
            if (i != null) {
                textView.setBackgroundColor(i.intValue());
            } else {
                textView.setBackgroundColor(0);
            }
            i = getStyles().getDirection(style);
            if (i != null) {
                textView.setDirection(i.intValue());
            }
        }
        // Labels never take focus.
        textView.setFocusable(false);
        getContent().add(textView);
        return textView;
    }

    /**
     * Like addText, but the icon and background are applied only when the style defines them, with
     * no fallback color.
     */
    public LinkItem addItem(String text, String style) {
        LinkItem item = new LinkItem(text, Graphics.LEFT, false);
        if (style != null) {
            ListEntry  entry = getStyles().getIcon(style);
            if (entry != null && entry.data != null) {
                item.setIconAndIndex(entry.data, entry.index);
            }

            Integer i = getStyles().getBackgroundColor(style);
            if (i != null) {
                item.setBackgroundColor(i.intValue());
            }
            i = getStyles().getDirection(style);
            if (i != null) {
                item.setDirection(i.intValue());
            }
        }
        getContent().add(item);

        return item;
    }

    /**
     * Runs normal handling first. A 3 press then opens the transfer menu when a send button exists
     * and neither the screen's focused child nor the content's focused child handles the key.
     */
    public void onKey(int eventType,
            int keyCode, int actionCode, boolean virtual) {
        super.onKey(eventType, keyCode, actionCode, virtual);

        Component child = getFocusedChild();
        switch (eventType) {
            case 1:
                // the '3' key opens the transfer options
                if (keyCode == Canvas.KEY_NUM3 && sendButton != null
                        && (child == null
                        || !child.handlesKey(keyCode, actionCode))) {
                    Component current = this.getContent().getFocusedChild();
                    // This second check passes action code 0.
                    if (current == null || !current.handlesKey(keyCode, 0)) {
                        showTransfer((ScrollContainer) getContent());
                    }
                }
                break;
            default:
        }
    }

    /**
     * Events from the toggle button switch auto-scroll on or off; every other event goes back.
     */
    public void actionPerformed(Event evt) {
        if (evt != null && toggleButton != null
                && toggleButton.equals(evt.getSource())) {
            if (!toggleButton.getCheckedState()) {
                // The tick period is width / 70 whole seconds, e.g. 240 px gives 3 s.
                int seconds = getWidth() / 70;
                scrollOffset = 0;
                scrollTimer = new Timer();
                scrollTimer.schedule(new TimerTask() {

                    // A positive scrollOffset is counted down instead of scrolling. Only at 0 does
                    // the content scroll, which needs it to be a PagedTextWidget.
                    public void run() {
                        if (TransferFlow.this.scrollOffset > 0) {
                            TransferFlow.this.scrollOffset--;
                        } else if (TransferFlow.this.scrollOffset < 0) {
                            TransferFlow.this.scrollOffset = 0;
                        } else {
                            ((PagedTextWidget) getContent()).scrollDown();
                        }
                    }
                }, seconds * 1000, seconds * 1000);
            } else {
                scrollTimer.cancel();
                scrollTimer = null;
            }
        } else {
            DivanParvinEtesami.instance.goBack();
        }
    }

    /**
     * Shows the transfer options for the given content.
     */
    public static void showTransfer(ScrollContainer content) {
        // Builds the menu on a fresh TransferFlow whose send button follows the setting. Each
        // link's extra object names its action for FlowActionHandler.
        AppSettings p = AppSettings.getInstance();
        TransferFlow flow = new TransferFlow();

        FlowActionHandler h = new FlowActionHandler(content);
        flow.getContent().add(new TextItem(p.getLabel("transfer") + ":"));
        LinkItem sendToPage = flow.addItem(p.getLabel("transfer.text.page"), "text");
        sendToPage.setExtraObject("page");
        sendToPage.addActionListener(h);
        // Total is offered only when the content is under a third of the canvas height. With
        // canvas 320, content 100 gives 300 < 320, while content 110 gives 330 and no total.
        if (content.getHeight() * 3 < DivanParvinEtesami.instance.getCanvas().getHeight()) {
            LinkItem sendTotal = flow.addItem(p.getLabel("transfer.text.total"), "text");
            sendTotal.setExtraObject("total");
            sendTotal.addActionListener(h);
        }
        LinkItem back = flow.addItem(p.getLabel("back"), "back");
        back.setExtraObject("back");
        back.addActionListener(h);
        DivanParvinEtesami.instance.getScreenManager().push(flow);
    }

    public Hashtable getInputValues() {
        return collectInputs(getContent());
    }

    /**
     * Searches only direct children for a LanguageWidget with this name wrapping a ComboBox. It
     * refills that combo from lines of two tab-separated fields, selects the first entry and
     * returns true; lines with fewer fields are skipped. false means no such widget was found.
     */
    public static boolean setComboItems(Component widget, String name, String items) {
        String n;
        Object w;
        Enumeration e = widget.getChildren();
        while(e.hasMoreElements()) {
            w = e.nextElement();
            if (w instanceof LanguageWidget) {
            LanguageWidget input = (LanguageWidget) w;
                n = input.getName();
                if (name.equals(n) && input.getWidget() instanceof ComboBox) {
                    ComboBox combo = (ComboBox) input.getWidget();
                    combo.clearItems();
                    String[] parts = null;
                    String[] data = null;
                    parts = StringUtils.splitByChar(items, '\n');
                    for (int i = 0; i < parts.length; i++) {
                        data = StringUtils.splitBy(parts[i], "\t");
                        if (data.length > 1) {
                            ComboItem item = new ComboItem(data[0], data[1]);
                            combo.addItem(item);
                        }
                    }
                    combo.setSelectedIndex(0);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Maps each direct LanguageWidget child's name to its value's string. Null values are skipped,
     * and any failure in put is ignored.
     */
    public static Hashtable collectInputs(Component widget) {
        Hashtable items = new Hashtable();
        Enumeration e = widget.getChildren();
        while(e.hasMoreElements()) {
            Object w = e.nextElement();
            if (w instanceof LanguageWidget) {
            LanguageWidget input = (LanguageWidget) w;
            Object v = input.getValue();
                if (v != null) {
                    try {
                        items.put(input.getName(), v.toString());
                    } catch (Exception ex) {
                        ex.getMessage();
                    }
                }
            }
        }
        return items;
    }
    
    /**
     * Handles the transfer menu's links against the content the menu was built for.
     */
    private static class FlowActionHandler implements ActionListener {
        private ScrollContainer flow;

        public FlowActionHandler(ScrollContainer flow) {
            this.flow = flow;
        }

        public void actionPerformed(Event evt) {
            AppSettings p = AppSettings.getInstance();
            Component w = (Component) evt.getSource();
            Object key = w.getExtraObject();
            // back leaves the menu; page or total sends the matching text.
            if ("back".equals(key)) {
                DivanParvinEtesami.instance.goBack();
            } else {
                try {
                    String text = buildText(flow, key);
                    text = DivanParvinEtesami.instance.formatText(text);
                    StringSink writer = new StringSink();
                    Serializer s = new SimpleXmlSerializer();
                    s.setOutput(writer);
                    // The text is formatted first, then placed after the w:transfersms:: prefix in
                    // the href of a single sms link labelled transfer.sms.
                    s.startDocument("UTF-8", Boolean.TRUE);
                    s.startTag("", "html");
                    s.startTag("", "body");
                    s.startTag("", "a");
                    s.attribute("", "class", "sms");
                    s.attribute("", "href", "w:transfersms::" + text);
                    s.text(p.getLabel("transfer.sms"));
                    s.endTag("", "a");
                    s.endTag("", "body");
                    s.endTag("", "html");
                    s.endDocument();
                    String xmlData = writer.getBuffer().toString();
                    HtmlParser parser = new HtmlParser();
                    // The HTML is parsed into a screen, which is pushed on top.
                    DivanParvinEtesami.instance.getScreenManager().push(parser.parse(new TextReader(new StringCharReader(xmlData)), new Object[] {"false", "true"}));
                } catch (Exception e) {
                    Log.logError(TAG, null, e);
                }
            }
        }
    }

    /**
     * With key total every child counts, otherwise only shown ones. Labels give raw text, link
     * items give their text except back and exit, and text items give their text, each ending in a
     * newline. A label Hi and a shown link More give Hi, newline, More, newline.
     */
    public static String buildText(ScrollContainer flow, Object key) {
        StringBuffer sb = new StringBuffer();
        Enumeration e = flow.getChildren();
        while (e.hasMoreElements()) {
            Component w = (Component) e.nextElement();
            if ("total".equals(key) || w.isShown()) {
                if (w instanceof TextLabel) {
                    sb.append(((TextLabel) w).text).append("\n");
                } else if (w instanceof LinkItem) {
                    LinkItem item = (LinkItem) w;
                    AppSettings p = AppSettings.getInstance();
                    if (item.getText().equals(p.getLabel("back"))
                            || item.getText().equals(p.getLabel("exit"))) {

                        continue;
                    }
                    sb.append(item.getText()).append("\n");
                } else if (w instanceof TextItem) {
                    sb.append(((TextItem) w).getText()).append("\n");
                }
            }
        }
        return sb.toString();
    }

    public String getTitle() {
        return null;
    }

    /**
     * Masks the colors to 24 bits and turns newlines into br tags, so the whole text sits in one
     * body styled with the screen's colors and direction.
     */
    public String toDisplayString(Object key) {
        final String bgColor = Integer.toHexString(getContent().getBackgroundColor() & 0xFFFFFF);
        final String color = Integer.toHexString(getContent().getForegroundColor() & 0xFFFFFF);
        final String direction = isRightToLeft()
                ? "rtl"
                : "ltr";
        String text = fromDisplayString(key);
        text = StringUtils.replace(text, "\n", "<br/>");

        StringBuffer b = new StringBuffer();
        b.append("<html>");
        b.append("<body style='color: #")
                .append(color).append("; background-color: #")
                .append(bgColor).append("; direction: ")
                .append(direction).append("'>");
        b.append(text);
        b.append("</body>");
        b.append("</html>");
        return b.toString();
    }

    /**
     * Same gathering as buildText, but over this screen's content and also skipping send links.
     */
    public String fromDisplayString(Object key) {
        StringBuffer sb = new StringBuffer();
        Enumeration e = getContent().getChildren();
        while (e.hasMoreElements()) {
            Component w = (Component) e.nextElement();
            if ("total".equals(key) || w.isShown()) {
                if (w instanceof TextLabel) {
                    sb.append(((TextLabel) w).text).append("\n");
                } else if (w instanceof LinkItem) {
                    LinkItem item = (LinkItem) w;
                    AppSettings p = AppSettings.getInstance();
                    if (item.getText().equals(p.getLabel("back"))
                            || item.getText().equals(p.getLabel("exit"))
                            || item.getText().equals(p.getLabel("send"))) {
                        continue;
                    }
                    sb.append(item.getText()).append("\n");
                } else if (w instanceof TextItem) {
                    sb.append(((TextItem) w).getText()).append("\n");
                }
            }
        }
        return sb.toString();
    }
}
