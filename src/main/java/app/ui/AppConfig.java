/*
 * Contract for reading configuration: resource streams, strings, prefixed key names, properties
 * and a root locator.
 */
package app.ui;

import java.io.InputStream;

public interface AppConfig {

	public InputStream openStream(String path);

	public String getString(String key);

	public String[] getNames(String prefix);
	
	public ResourceLocator getRoot(); 
	
	public String getProperty(String path); 
	
}
