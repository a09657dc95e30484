package app.ui;

import java.io.InputStream;

public interface AppConfig {

	public InputStream openStream(String _path);

	public String getString(String _key);

	public String[] getNames(String _prefix);
	
	public ResourceLocator getRoot(); 
	
	public String getProperty(String _path); 
	
}
