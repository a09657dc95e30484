package app.ui;

import java.io.IOException;
import java.io.InputStream;

/**
 * Provides a abstraction of local resource loader.<br>
 * See <code>ResourceBundle</code> in J2SE.
 * 
 */
public interface ResourceLoader {
    	
	/**
	 * Test if resource is exist.
	 * 
	 * @param name the name of resource
	 * @return boolean
	 */
	public boolean exists(String name);
	
	/**
	 * Create a stream from resource
	 * 
	 * @param name resource name
	 * @return input stream
	 * @throws IOException if there is problem creating this stream
	 */
	public InputStream openInputStream(String name) throws IOException;
}
