package belvovik;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.midlet.MIDlet;

import app.ui.AppConfig;
import app.ui.Canvas;
import app.ui.Component;
import app.ui.DataPackerManager;
import app.ui.KeyMapper2;
import app.ui.ScrollContainer;
import app.ui.SmsManager;
import app.ui.WidgetStack;

/**
 * The MIDlet: starts the program, keeps its page stack and runs its command language.
 * SKELETON: signatures only, the bodies are to be written.
 */
public class DivanParvinEtesami extends MIDlet {
	public static DivanParvinEtesami instance;

	public DivanParvinEtesami() { instance = this; }

	protected void startApp() {}
	protected void pauseApp() {}
	protected void destroyApp(boolean unconditional) {}

	public void proceed() {}
	public void goBack() {}
	public void execute(String command) {}
	public Object[] evaluate(String command) { return null; }
	public String[] getValues(String command) { return null; }
	public String resolve(String parameter) { return parameter; }
	public String escape(String text) { return text; }
	public String[] split(String text, char separator) { return null; }
	public String HtmlDecode(String text) { return text; }
	public String RemoveAtCache(String url, boolean keep) { return url; }
	public String formatText(String text) { return text; }
	public String getTitle(String filename) { return filename; }
	public Object[] getTemplateParams(String templateFile) { return null; }
	public WidgetStack getScreenManager() { return null; }
	public Canvas getCanvas() { return null; }
	public ScrollContainer getCurrentContainer() { return null; }
	public Hashtable getServices() { return null; }
	public Vector getSearchHandlers() { return null; }
	public SmsManager getSmsManager() { return null; }
	public DataPackerManager getDataSender() { return null; }
	public KeyMapper2[] getLayouts() { return null; }
	public KeyMapper2 getLayout(String language) { return null; }
	public String[] getLanguages() { return null; }
	public void activateLanguage(String language, Component widget) {}
	public AppConfig[] getArchives() { return null; }
	public int getDeviceHash() { return 0; }
}
