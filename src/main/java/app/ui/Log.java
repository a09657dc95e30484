package app.ui;

public class Log {

	public static void log(String name, int level, String message, Throwable t) {
		if (message != null)
			System.out.println("message: " + message);
		if (t != null)
			t.printStackTrace();
	}

	
	/**
	 * log error message.
	 * @param tag source of the message
	 * @param msg message
	 * @param t exception
	 */
	public static void logError(String tag, String msg, Throwable t) {
		System.out.println("Error:\n"+
				"\ttag: "+tag+"\n"+
				"\tMessage: "+msg);
		t.printStackTrace();
	}

	/**
	 * log information.
	 * @param tag source of the message
	 * @param msg message
	 */
	public static void logInfo(String tag, String msg) {
		System.out.println("Info:\n"+
				"\ttag: "+tag+"\n"+
				"\tMessage: "+msg);
	}
}
