/*
 * Wraps a child component as a named form control. For text inputs it installs keyboard layouts:
 * either those named in a comma-separated list, or every layout the application has. With a list,
 * the first language sets the text direction and is activated on the screen whenever this control
 * gains focus. getValue reads text, a combo item's value, or a checkable button's state, depending
 * on the child's type.
 */
package app.ui;

import belvovik.DivanParvinEtesami;

public class LanguageWidget extends Component {
  private Component widget;
  private String name;

  public LanguageWidget(Component w, String name, final BaseScreen screen, final String layout) {
    this.widget = w;
    this.name = name;
    if (w instanceof TextInputField) {
      TextInputField input = (TextInputField) w;
      if (layout != null) {
        // Order matters: languages[0] is the one activated on focus and the one that sets
        // direction, so "fa,en" gives direction 1.
        final String[] languages = StringUtils.splitBy(layout, ",");
        for (int i = 0; i < languages.length; i++) {
          input.addLayout(DivanParvinEtesami.instance.getLayout(languages[i]));
        }
        addPropertyObserver(new PropertyObserver() {

          public void onPropertyChange(Object source, String propertyName) {
            // Reacts only when this control itself becomes focused; with no screen, nothing is
            // activated.
            if ("Focused".equals(propertyName) && isFocused() && screen != null) {
              DivanParvinEtesami.instance.activateLanguage(languages[0], screen);
            }
          }
        });
        // Any other first language leaves the input's direction as it was.
        if ("en".equals(languages[0])) {
          input.setDirection(0);
        } else if ("fa".equals(languages[0]) || "ar".equals(languages[0])) {
          input.setDirection(1);
        }
      } else {
        // Without a list, no focus observer is added and the direction is not set.
        InputLayout[] layouts = DivanParvinEtesami.instance.getLayouts();
        for (int i = 0; i < layouts.length; i++) {
          input.addLayout(layouts[i]);
        }
      }
    }
    setChild(w);
  }

  public Component getWidget() {
    return widget;
  }

  /**
   * Returns null for other widget types, an empty combo, or a button whose checked mode is 0.
   */
  public String getValue() {
    String value = null;
    if (widget instanceof TextInputField) {
      value = ((TextInputField) widget).getText();
    } else if (widget instanceof ComboBox) {
      ComboBox combo = (ComboBox) widget;
      if (combo.getValue() != null) {
        value = ((ComboItem) combo.getValue()).value;
      }
    } else if (widget instanceof TextButton) {
      TextButton button = (TextButton) widget;
      if (button.getCheckedMode() != 0) {
        value = button.getCheckedState() ? "true" : "false";
      }
    }
    return value;
  }

  public String getName() {
    return name;
  }

  /** A form steps its focus to the control when the widget it holds can take focus */
  protected boolean isFocusable() {
    return widget.isFocusable();
  }

  public int getPreferredHeight(int width) {
    return widget.measureHeight(width);
  }

  public void onEvent(int eventType, Object arg) {
    if (eventType == 8) {
      // Keeps the child covering this control's whole area, placed at its origin.
      widget.setBounds(new Point(0, 0), getSize());
    }
  }
}
