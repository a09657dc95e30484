package belvovik;

import ir.belvovik.toolkit.BluetoothCommand;
import ir.belvovik.toolkit.parser.HtmlParser;
import ir.belvovik.toolkit.parser.TextParser;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import app.ui.AppConfig;
import app.ui.AppSettings;
import app.ui.ArchiveConnector;
import app.ui.BaseScreen;
import app.ui.Canvas;
import app.ui.Component;
import app.ui.DataPackerManager;
import app.ui.DictionaryPage;
import app.ui.FileListAction;
import app.ui.Font;
import app.ui.HtmlLinkHandler;
import app.ui.IndexArchive;
import app.ui.Invoker;
import app.ui.InputLayout;
import app.ui.LayoutLoader;
import app.ui.Log;
import app.ui.Padding;
import app.ui.ContentParser;
import app.ui.Popup;
import app.ui.RegistrationPage;
import app.ui.ResourceLoader;
import app.ui.ResourceLocator;
import app.ui.ScrollContainer;
import app.ui.SmsManager;
import app.ui.SplashScreen;
import app.ui.Stage;
import app.ui.StringUtils;
import app.ui.TextFileHandler;
import app.ui.ThemeManager;
import app.ui.UrlHandler;
import app.ui.WidgetStack;

/**
 * The MIDlet: starts the program, keeps its page stack and runs its command language.
 * A command is "c:NAME:arg:..." (runs a command) or "w:NAME:arg:..." (opens a page through the
 * service NAME). Arguments are split on ':' outside braces; a backslash escapes the next
 * character; "{c:...}" inside an argument is evaluated when the argument is resolved, and a
 * whole "{...}" argument is a command kept for later.
 */
public class DivanParvinEtesami extends MIDlet {
	public static DivanParvinEtesami instance;

	private Canvas canvas;
	private WidgetStack screenManager;
	private Hashtable services;
	private Hashtable invokers;
	private Invoker commands;
	private Vector searchHandlers;
	private SmsManager smsManager;
	private DataPackerManager dataSender;
	private InputLayout[] layouts = new InputLayout[0];
	private String[] languages = new String[0];
	private AppConfig[] archives;

	public DivanParvinEtesami() { instance = this; }

	protected void startApp() {
		if (canvas != null)
			return; // resumed after a pause
		canvas = new Canvas();
		Display.getDisplay(this).setCurrent(canvas);

		AppSettings settings = AppSettings.getInstance();
		try {
			settings.loadResource("/settings.txt");
		} catch (Exception ex) {
			Log.logError("MIDlet", "settings", ex);
		}
		settings.restore(AppSettings.STORE);

		try {
			ThemeManager.getInstance().load(new ResourceLocator("/theme/theme.xml"));
		} catch (Exception ex) {
			Log.logError("MIDlet", "theme", ex);
		}

		ResourceLocator.addHandlers(new ResourceLoader[] { new UrlHandler(), new ArchiveConnector() });

		// the page stack on the stage, the background that the theme's STAGE styles draw
		screenManager = new WidgetStack();
		Stage stage = new Stage(Padding.EMPTY);
		stage.applyTheme();
		if ("rtl".equals(settings.get("direction")))
			canvas.setOrientation(1);
		else if ("ltr".equals(settings.get("direction")))
			canvas.setOrientation(0);
		stage.add(screenManager);
		canvas.push(stage); // the canvas sizes the stage, the stage the stack
		screenManager.requestFocus(); // keys go down the stack to the page on top

		SplashScreen splash = new SplashScreen();
		screenManager.add(splash);
		splash.setBounds(0, 0, screenManager.getWidth(), screenManager.getHeight());
		splash.start();

		if (settings.get("languages") != null)
			languages = StringUtils.splitBy(settings.get("languages"), ",");
		try {
			InputLayout[] loaded = LayoutLoader.loadLayouts(new ResourceLocator("/layouts/"), languages);
			if (loaded != null)
				layouts = loaded;
		} catch (Exception ex) {
			Log.logError("MIDlet", "layouts", ex);
		}

		smsManager = new SmsManager();
		dataSender = new DataPackerManager();

		searchHandlers = new Vector();
		searchHandlers.addElement(new TextFileHandler());
		searchHandlers.addElement(new HtmlLinkHandler());

		commands = new BluetoothCommand();
		invokers = new Hashtable();
		invokers.put("registered", new RegistrationPage());

		services = new Hashtable();
		services.put("html", HtmlParser.class);
		services.put("text", TextParser.class);
		services.put("register", RegistrationPage.class);
		services.put("dictionary", DictionaryPage.class);
		services.put("files", FileListAction.class);
		services.put("transfersms", "sms");

		if (settings.get("font") != null && settings.get("font").length() > 0)
			execute("c:font:" + escape(settings.get("font")));

		int wait = 2;
		if (settings.get("loadingtime") != null)
			wait = StringUtils.parseInt(settings.get("loadingtime"));
		splash.startWait(wait);
	}

	protected void pauseApp() {}

	protected void destroyApp(boolean unconditional) {
		if (smsManager != null)
			smsManager.closeReceivers();
	}

	/** Runs the start command of the settings; the splash screen calls it when it is done */
	public void proceed() {
		execute(AppSettings.getInstance().get("start"));
	}

	/** Drops the top page of the stack and slides back to the one under it */
	public void goBack() {
		if (screenManager.getHistorySize() > 1)
			screenManager.pop();
	}

	public void execute(String command) {
		evaluate(command);
	}

	/**
	 * Runs a command and answers its values: one value for a command that returns one, none
	 * otherwise.
	 */
	public Object[] evaluate(String command) {
		if (command == null)
			return new Object[0];
		command = command.trim();
		if (command.startsWith("{") && command.endsWith("}"))
			command = command.substring(1, command.length() - 1); // a command kept for later
		String[] parts = split(command, ':');
		Object value = null;
		if (parts.length > 1 && ("c".equals(parts[0]) || "w".equals(parts[0]))) {
			String[] args = new String[parts.length - 2];
			System.arraycopy(parts, 2, args, 0, args.length);
			if ("c".equals(parts[0]))
				value = runCommand(parts[1], args);
			else
				openPage(parts[1], args);
		} else if (command.length() > 0) {
			// anything else is a request to the phone: a web address or a number to call
			try {
				platformRequest(command.indexOf(':') > 0 ? command : "tel:" + command);
			} catch (Exception ex) {
				Log.logError("MIDlet", command, ex);
			}
		}
		return value == null ? new Object[0] : new Object[] { value };
	}

	public String[] getValues(String command) {
		Object[] values = evaluate(command);
		String[] result = new String[values.length];
		for (int i = 0; i < values.length; i++)
			result[i] = values[i].toString();
		return result;
	}

	private Object runCommand(String name, final String[] args) {
		if ("back".equals(name)) {
			goBack();
		} else if ("exit".equals(name)) {
			destroyApp(true);
			notifyDestroyed();
		} else if ("thread".equals(name)) {
			new Thread(new Runnable() {
				public void run() {
					execute(args[0].startsWith("{") ? args[0] : resolve(args[0]));
				}
			}).start();
		} else if ("bundle".equals(name)) {
			String text = AppSettings.getInstance().getText(resolve(args[0]));
			return text == null ? "" : text;
		} else if ("message1".equals(name)) {
			int seconds = args.length > 1 ? StringUtils.parseInt(StringUtils.normalizeDigits(resolve(args[1]))) : 3;
			new Popup(resolve(args[0]), seconds * 1000).showOver(screenManager);
		} else if ("font".equals(name)) {
			String font = resolve(args[0]);
			try {
				InputStream in = getClass().getResourceAsStream(font.startsWith("/") ? font : "/fonts/" + font);
				Font f = new Font();
				f.load(in);
				in.close();
				canvas.setFont(f);
				AppSettings.getInstance().put("font", font);
				screenManager.invalidate(true);
			} catch (Exception ex) {
				Log.logError("MIDlet", "font " + font, ex);
			}
		} else if ("size".equals(name)) {
			int side = Math.min(canvas.getWidth(), canvas.getHeight());
			return side < 160 ? "small" : (side < 240 ? "medium" : "large");
		} else {
			Invoker invoker = (Invoker) invokers.get(name);
			return (invoker == null ? commands : invoker).invoke(name, args);
		}
		return null;
	}

	/** Opens a page through a service and pushes it on the page stack */
	private void openPage(String name, String[] args) {
		Object service = services.get(name);
		if (service instanceof String) {
			// transfersms: number, text; the sms command takes text, number
			runCommand((String) service, new String[] { args.length > 1 ? args[1] : "", args.length > 0 ? args[0] : "" });
			return;
		}
		if (service == null) {
			Log.logInfo("MIDlet", "no service " + name);
			return;
		}
		Component page = null;
		try {
			ContentParser parser = (ContentParser) ((Class) service).newInstance();
			if (parser instanceof HtmlParser || parser instanceof TextParser) {
				// the first argument is the page address, the rest its parameters
				Object[] params = new Object[Math.max(args.length - 1, 0)];
				for (int i = 0; i < params.length; i++)
					params[i] = resolve(args[i + 1]);
				page = parser.parseUrl(args.length > 0 ? resolve(args[0]) : null, params);
			} else {
				page = parser.parseUrl(null, args);
			}
		} catch (Exception ex) {
			Log.logError("MIDlet", name, ex);
		}
		if (page != null)
			screenManager.push(page);
	}

	/**
	 * Answers an argument's text: escapes are taken off and each "{c:...}" inside is replaced by
	 * the command's value.
	 */
	public String resolve(Object parameter) {
		if (parameter == null)
			return null;
		String s = parameter.toString();
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' && i + 1 < s.length()) {
				b.append(s.charAt(++i));
			} else if (c == '{' && s.startsWith("c:", i + 1)) {
				int end = closingBrace(s, i);
				Object[] v = evaluate(s.substring(i + 1, end));
				if (v.length > 0)
					b.append(v[0]);
				i = end;
			} else {
				b.append(c);
			}
		}
		return b.toString();
	}

	/** Index of the brace that closes the one at start, or the text's length */
	private static int closingBrace(String s, int start) {
		int depth = 0;
		for (int i = start; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\')
				i++;
			else if (c == '{')
				depth++;
			else if (c == '}' && --depth == 0)
				return i;
		}
		return s.length();
	}

	/** Writes a text so that it stands as one argument: \ : { } get a backslash */
	public String escape(String text) {
		if (text == null)
			return null;
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == ':' || c == '{' || c == '}')
				b.append('\\');
			b.append(c);
		}
		return b.toString();
	}

	/** Splits on separator outside braces; escapes and braces stay in the parts */
	public String[] split(String text, char separator) {
		Vector parts = new Vector();
		int depth = 0, start = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\') {
				i++;
			} else if (c == '{') {
				depth++;
			} else if (c == '}') {
				depth--;
			} else if (c == separator && depth <= 0) {
				parts.addElement(text.substring(start, i));
				start = i + 1;
			}
		}
		parts.addElement(text.substring(start));
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	/** Decodes the character entities of a page text */
	public String htmlDecode(String text) {
		if (text == null || text.indexOf('&') < 0)
			return text;
		StringBuffer b = new StringBuffer();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			int end = c == '&' ? text.indexOf(';', i) : -1;
			if (end > i + 1 && end - i < 10) {
				String name = text.substring(i + 1, end);
				int ch = -1;
				if (name.startsWith("#x") || name.startsWith("#X"))
					try { ch = Integer.parseInt(name.substring(2), 16); } catch (Exception ex) {}
				else if (name.startsWith("#"))
					try { ch = Integer.parseInt(name.substring(1)); } catch (Exception ex) {}
				else {
					String[] names = { "amp", "lt", "gt", "quot", "apos", "nbsp", "zwnj", "zwj", "rlm", "lrm" };
					String chars = "&<>\"'\u00a0\u200c\u200d\u200f\u200e";
					for (int j = 0; j < names.length; j++)
						if (names[j].equals(name))
							ch = chars.charAt(j);
				}
				if (ch >= 0) {
					b.append((char) ch);
					i = end;
					continue;
				}
			}
			b.append(c);
		}
		return b.toString();
	}

	/** A page address may end in "@cache"; the address without it */
	public String removeAtCache(String url, boolean keep) {
		int i = url.indexOf("@cache");
		return i < 0 ? url : url.substring(0, i) + url.substring(i + 6);
	}

	/** A text made ready to stand as an argument of a command */
	public String formatText(String text) {
		return escape(text);
	}

	/** The title the settings give a file ("title.FILE"), or null */
	public String getTitle(String filename) {
		return AppSettings.getInstance().get("title." + filename);
	}

	/** No template names parser parameters of its own: the page's are used */
	public Object[] getTemplateParams(String templateFile) {
		return new Object[0];
	}

	public WidgetStack getScreenManager() { return screenManager; }

	public Canvas getCanvas() { return canvas; }

	/** The content of the page on top when it is a scrolling container (a form page) */
	public ScrollContainer getCurrentContainer() {
		Component page = screenManager.getCurrentWidget();
		if (page instanceof BaseScreen && ((BaseScreen) page).getContent() instanceof ScrollContainer)
			return (ScrollContainer) ((BaseScreen) page).getContent();
		return null;
	}

	public Hashtable getServices() { return services; }

	public Vector getSearchHandlers() { return searchHandlers; }

	public SmsManager getSmsManager() { return smsManager; }

	public DataPackerManager getDataSender() { return dataSender; }

	public InputLayout[] getLayouts() { return layouts; }

	public InputLayout getLayout(String language) {
		for (int i = 0; i < layouts.length; i++)
			if (layouts[i].getLanguage().equals(language))
				return layouts[i];
		return null;
	}

	public String[] getLanguages() { return languages; }

	/** Puts a language first, so the keyboard a screen opens next starts with it */
	public void activateLanguage(String language, Component widget) {
		for (int i = 1; i < languages.length; i++) {
			if (languages[i].equals(language)) {
				System.arraycopy(languages, 0, languages, 1, i);
				languages[0] = language;
			}
		}
	}

	/** The archives that "archive:NAME" addresses read from: the "archives" setting, ';' between */
	public AppConfig[] getArchives() {
		if (archives == null) {
			String list = AppSettings.getInstance().get("archives");
			String[] urls = list == null ? new String[0] : split(list, ';');
			archives = new AppConfig[urls.length];
			for (int i = 0; i < urls.length; i++) {
				try {
					archives[i] = new IndexArchive(new ResourceLocator(resolve(urls[i])));
				} catch (Exception ex) {
					Log.logError("MIDlet", urls[i], ex);
				}
			}
		}
		return archives;
	}

	/** A number that stands for this device */
	public int getDeviceHash() {
		String id = System.getProperty("microedition.platform") + System.getProperty("com.sonyericsson.imei")
				+ System.getProperty("phone.imei") + System.getProperty("com.nokia.mid.imei");
		return id.hashCode() & 0x7fffffff;
	}
}
