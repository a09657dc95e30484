/*
 * Shows one on-screen keyboard at a time above a bottom row of square language buttons, with a
 * close button at the left. All keyboards are built up front. Checking a language button raises a
 * "State" property change, and that change swaps the matching keyboard into the panel and lays it
 * out again. Closing hides the panel and posts a "close" event.
 */
package app.ui;

import belvovik.DivanParvinEtesami;

public class KeyboardPanel extends Component {

    private String[] languages;
    private KeyPad[] keyboards;
    private KeyPad activeKeyboard;
    private TextButton[] buttons;
    private TextButton closeButton;

    /**
     * The language list comes from the application instance.
     */
    public KeyboardPanel() {
        this(DivanParvinEtesami.instance.getLanguages());
    }

    public KeyboardPanel(String[] languages) {
        this.languages = languages;
        keyboards = KeyboardLoader.createKeyboards(DivanParvinEtesami.instance.getCanvas(), languages);
        buildButtons(languages);
    }

    /**
     * Expects languages to line up, index for index, with the keyboards built in the constructor.
     * removeAll runs first so that a rebuild does not duplicate the buttons.
     */
    public void buildButtons(String[] languages) {
        removeAll();

        // The radio group keeps exactly one language button checked at a time.
        RadioGroup buttonGroup = new RadioGroup();
        buttons = new TextButton[languages.length];
        for (int i = 0; i < keyboards.length; i++) {
            TextButton button = new TextButton(languages[i], 2);
            button.checkedStyle = button.clickStyle;
            button.uncheckedStyle = button.buttonStyle;
            button.setAlignment(66);
            button.refresh();
            add(button);

            buttonGroup.addButton(button);
            button.setFocusable(false);
            buttons[i] = button;

            button.addPropertyObserver(new PropertyObserver() {

                public void onPropertyChange(Object source, String propertyName) {
                    if ("State".equals(propertyName)) {
                        selectLanguage(((TextButton) source).getText());
                    }
                }
            });
        }
        closeButton = new TextButton("X");
        add(closeButton);
        closeButton.addActionListener(new ActionListener() {

            public void actionPerformed(Event actionEvent) {
                handleClose();
            }
        });

        // The first language starts checked. With an empty language list this index throws.
        buttons[0].setCheckedIfToggleable(true);

        relayout();
    }

    /**
     * A language is found by matching the button text against the language names. The previous
     * keyboard is removed before the new one is added.
     */
    private void selectLanguage(String language) {
        if (activeKeyboard != null) {
            remove(activeKeyboard);
        }
        for (int i = 0; i < languages.length; i++) {
            if (languages[i].equals(language)) {
                activeKeyboard = keyboards[i];
                activeKeyboard.setVisible(true);
                add(activeKeyboard);
                relayout();
                repaint(); // a keyboard shown before keeps its bounds, so the layout alone repaints nothing
            }
        }
    }

    private void handleClose() {
        setVisible(false);
        postEvent("close");
    }

    public void onEvent(int eventType, Object arg) {
        // lay out the keyboard above a row of language buttons
        if (eventType == 8) {
            int w = getWidth();
            int h = getHeight();
            if (w > 0 && h > 0) {
                int fontH = getFont().getHeight();
                if (Platform.getInstance().isLargeScreen()) {
                    // On large screens the row height grows by half, capped at a sixth of the
                    // smaller side and at 45 pixels. For example, a 20-pixel font on a 480x800
                    // panel gives min(30, 80) = 30, which stays 30.
                    fontH = Math.min((int) (fontH * 1.5), Math.min(getWidth(), getHeight()) / 6);
                    fontH = Math.min(fontH, 45);
                }
                if (activeKeyboard != null) {
                    // The keyboard gets all the space above the bottom row.
                    activeKeyboard.setBounds(0, 0, w, h - fontH);
                }
                closeButton.setBounds(0, h - fontH, fontH, fontH);
                for (int i = 0; i < buttons.length; i++) {
                    // Buttons fill from the right edge leftwards: button 0 sits at w - fontH and
                    // button 1 at w - 2*fontH.
                    buttons[i].setBounds(w - (i + 1) * fontH, h - fontH, fontH, fontH);
                }
            }
        }
    }

    /** The keyboard of the chosen language, or null before one is chosen. */
    public KeyPad getKeyboard() {
        return activeKeyboard;
    }

    /**
     * Keyboard height plus one and a half font heights. This needs an active keyboard; with none
     * it throws NullPointerException.
     */
    public int getPreferredHeight(int width) {
        return activeKeyboard.getPreferredHeight(width) + getFont().getHeight() * 3 / 2;
    }
}
