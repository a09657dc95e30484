package belvovik;

/** Starts the real MIDlet in MicroEmulator's headless device, notes whether its splash showed, and waits for the start page. */
public class Started {
	public static boolean splashSeen;

	public static DivanParvinEtesami midlet() throws Exception {
		org.microemu.app.Headless.main(new String[] { "--appclassloader", "system", "belvovik.DivanParvinEtesami" });
		DivanParvinEtesami m = DivanParvinEtesami.instance;
		for (int i = 0; i < 100 && m.getScreenManager().getHistorySize() == 0; i++) { // the splash, then the start page
			for (int j = 0; j < m.getScreenManager().getChildCount(); j++)
				splashSeen |= m.getScreenManager().getChild(j) instanceof app.ui.SplashScreen;
			Thread.sleep(100);
		}
		return m;
	}
}
