/*
 * Turns widget actions and property changes into command strings taken from each widget's extra
 * object and sends them to DivanParvinEtesami.instance. Button commands get their checked
 * state filled in, and combo box commands get the selected item's value. Exceptions from the
 * handler are caught, so a failed command never propagates to the widget.
 */
package app.ui;

import belvovik.DivanParvinEtesami;

public class EventForwarder implements PropertyObserver, ActionListener {

	public void actionPerformed(Event actionEvent) {
		try {
			// Combo boxes are skipped here; their commands run from "Value" property changes
			// instead.
			if (actionEvent.getSource() instanceof ComboBox) {
				// ignore
			} else if (actionEvent.getSource() instanceof Component) {
				Component w = (Component) actionEvent.getSource();
				if (w.getExtraObject() != null) {
					DivanParvinEtesami.instance.execute(w.getExtraObject().toString());
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void onPropertyChange(Object source, String propertyName) {
		if (source instanceof TextButton && "State".equals(propertyName)) {
			TextButton button = (TextButton) source;
			// Mode 1 runs on every state change with "true" or "false". Mode 2 runs only when the
			// button becomes checked, so its placeholder is always "true". Example: "set
			// x={#CHECKED}" becomes "set x=true".
			if (button.getCheckedMode() == 1 && button.getExtraObject() != null) {
				String s = button.getExtraObject().toString();
				s = StringUtils.replace(s, "{#CHECKED}", button.getCheckedState() ? "true" : "false");
				s = StringUtils.replace(s, "@@checked@@", button.getCheckedState() ? "true" : "false");
				System.out.println(s);
				try {
					DivanParvinEtesami.instance.execute(s);
				} catch (Exception ex) {}
			} else if (button.getCheckedMode() == 2 && button.getExtraObject() != null) {
				if (button.getCheckedState()) {
					String s = button.getExtraObject().toString();
					s = StringUtils.replace(s, "{#CHECKED}", button.getCheckedState() ? "true" : "false");
					s = StringUtils.replace(s, "@@checked@@", button.getCheckedState() ? "true" : "false");
					System.out.println(s);
					try {
						DivanParvinEtesami.instance.execute(s);
					} catch (Exception ex) {}
				}
			}
		} else if (source instanceof ComboBox && "Value".equals(propertyName)) {
			ComboBox w = (ComboBox) source;
			if (w.getExtraObject() != null) {
				// getValue is cast to ComboItem, and its value fills both placeholder spellings.
				ComboItem item = (ComboItem) w.getValue();
				String s = w.getExtraObject().toString();
				s = StringUtils.replace(s, "{#combo_value}", item.value);
				s = StringUtils.replace(s, "@@combo_value@@", item.value);
						try {
							DivanParvinEtesami.instance.execute(s);
						} catch (Exception ex) {}
					}
		}
	}

}
