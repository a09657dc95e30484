package app.ui;

public class Log {

	public static void log(String name, int level, String message, Throwable t) {
		if (message != null)
			System.out.println("message: " + message);
		if (t != null)
			t.printStackTrace();
	}

}
