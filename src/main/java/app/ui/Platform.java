/*
 * Chooses one DeviceProfile lazily from the microedition.platform property: three profile classes
 * are tried in order and the first whose isSupported accepts the lower-cased name wins, else a
 * plain DeviceProfile is used. Static helpers test for optional APIs through system properties and
 * class lookup.
 */
package app.ui;

public class Platform {
	private static DeviceProfile instance = null;

	private static void realize() {
		String platformName = getPlatformName();
		if (platformName != null) {
			platformName = platformName.toLowerCase();

			// Loaded classes are cached in static fields; a missing one throws
			// NoClassDefFoundError, which the Exception catch below does not take.
			Class[] deviceClasses = {
					cwClass == null ? (cwClass = loadClass("app.ui.IntentPlatform")) : cwClass,
					eiClass == null ? (eiClass = loadClass("app.ui.PlatformQuirks")) : eiClass,
					pClass == null ? (pClass = loadClass("app.ui.SonyEricssonProfile")) : pClass,
			};

			for (int i = 0; i < deviceClasses.length; i++) {
				try {
					DeviceProfile profile = (DeviceProfile) deviceClasses[i].newInstance();
					if (profile.isSupported(platformName)) {
						instance = profile;
						return;
					}
				} catch (Exception ex) {
					Log.logError("Platform", null, ex);
				}
			}
		}

		// Also reached when the property is null; a non-null instance keeps getInstance from
		// running realize again.
		instance = new DeviceProfile();  // done so checking can cease
	}

	public static String getPlatformName() {
		return System.getProperty("microedition.platform");
	}

	public static DeviceProfile getInstance() {
		if (instance == null)
			realize();

		return instance;
	}


	public static boolean hasLocationApi() {
		return hasProperty("microedition.location.version");
	}

	public static boolean hasBluetooth() {
		if (getInstance() instanceof SonyEricssonProfile)
			return true;
		if (hasProperty("bluetooth.api.version"))
			return true;

		return hasClass("javax.bluetooth.LocalDevice");
	}

	public static boolean hasClass(String v) {
		try {
			Class.forName(v);
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	public static boolean hasProperty(String v) {
		v = System.getProperty(v);
		// Counts a property only when it is non-empty and not the text "null" in any case.
		return (v != null && v.length() > 0 && !v.equalsIgnoreCase("null"));
	}

	static Class loadClass(String className) {
		Class clz = null;

		try {
			clz = Class.forName(className);
		} catch (ClassNotFoundException cnfe) {
			throw new java.lang.NoClassDefFoundError(cnfe.getMessage());
		}

		return clz;
	}

	static Class cwClass, eiClass, pClass;
}
