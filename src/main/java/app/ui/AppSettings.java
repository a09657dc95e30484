package app.ui;

/**
 * The settings and the text bundle of the program: one PropertyStore that the MIDlet fills from
 * the shipped settings and from what an earlier run saved in RMS.
 */
public class AppSettings extends PropertyStore {
	/** Name of the record store that keeps the saved settings */
	public static final String STORE = "settings";

	private static AppSettings instance;

	public static AppSettings getInstance() {
		if (instance == null)
			instance = new AppSettings();
		return instance;
	}

	public String getString(String key) {
		return get(key);
	}

	public String getText(String key) {
		return get(key);
	}

	public String getSetting(String key) {
		return get(key);
	}

	public String getLabel(String key) {
		return get(key);
	}

	public String getContent(String key) {
		return get(key);
	}

	public boolean save() {
		return save(STORE);
	}

	/** Sets a value and saves the settings at once, so a restart keeps it */
	public void put(String key, String value) {
		set(key, value);
		save();
	}
}
