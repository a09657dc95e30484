/*
 * Builds input layouts for a set of languages. A "list" property file under the base location maps
 * device-name fragments to layout file prefixes, and every fragment found in the platform name
 * yields one "prefix-language" layout per language. Languages still lacking a layout then get
 * "default-language". Layouts that fail to load are skipped silently, so the array can be shorter
 * than the language list, while an IOException reading the list returns null.
 */
package app.ui;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

public class LayoutLoader {
	public static InputLayout[] loadLayouts(ResourceLocator base, String[] languages) {
		String platformName = Platform.getPlatformName();
		return loadLayouts(base, platformName, languages);
	}	
	
	public static InputLayout[] loadLayouts(ResourceLocator base, String platformName, String[] languages) {
		boolean[] languageFound = new boolean[languages.length];
		Vector layouts = new Vector();
		
		try {
			platformName = platformName.toLowerCase();
			
			PropertyStore list = new PropertyStore();
			list.loadFrom(new ResourceLocator(base, "list"));
			Enumeration e = list.keys();
			
			while (e.hasMoreElements()) {
				String name = (String) e.nextElement(); // device name                                              

            	// Matching is by substring of the lower-cased platform name, so several entries
            	// can match and give one language more than one layout.
            	if (platformName.indexOf(name) > -1) {
					for (int i = 0; i < languages.length; i++) {
						try {
							String filename = list.get(name);
							String language = languages[i];

                			InputLayout layout =
                				new InputLayout(new ResourceLocator(base, filename + "-" + language), language);
                            layouts.addElement(layout);
                            languageFound[i] = true;
                        } catch (Exception ex) {
                        }
					}
				}
			}
			
			// generic layout
			for (int i = 0; i < languages.length; i++) {
				if (!languageFound[i]) {
					try {
						String language = languages[i];
						InputLayout layout = new InputLayout(new ResourceLocator(base, "default-" + language), language);
						layouts.addElement(layout);
						System.out.println("default: " + language);
					}
					catch (Exception ex) {
					}
				}
			}
			
			InputLayout[] layoutArray = new InputLayout[layouts.size()];
			for (int i = 0; i < layoutArray.length; i++)
				layoutArray[i] = (InputLayout) layouts.elementAt(i);
			
			return layoutArray;
		}
		catch (IOException ex) {
			ex.printStackTrace();
			return null;
		}
	}	
}
