package app.ui;

/**
 * The settings and the text bundle of the program: one PropertyStore that the MIDlet fills from
 * the shipped settings and from what an earlier run saved in RMS.
 */
public class AppSettings extends PropertyStore {
	/** Name of the record store that keeps the saved settings */
	public static final String STORE = "settings";

	private static AppSettings instance;

	/** The shipped settings as loaded, so that a save keeps only what differs from them */
	private PropertyStore shipped = new PropertyStore();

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

	public void loadResource(String path) throws java.io.IOException {
		super.loadResource(path);
		shipped.loadResource(path);
	}

	/** A shipped value left unchanged is not saved, so a later version's shipped text is not shadowed */
	protected boolean isTransient(String name) {
		return get(name).equals(shipped.get(name));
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
