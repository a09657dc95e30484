package belvovik;

/** Starts the real MIDlet in MicroEmulator's headless device and waits for the start page. */
public class Started {
	public static DivanParvinEtesami midlet() throws Exception {
		org.microemu.app.Headless.main(new String[] { "--appclassloader", "system", "belvovik.DivanParvinEtesami" });
		DivanParvinEtesami m = DivanParvinEtesami.instance;
		for (int i = 0; i < 100 && m.getScreenManager().getHistorySize() == 0; i++)
			Thread.sleep(100); // the splash, then the start page
		return m;
	}
}
