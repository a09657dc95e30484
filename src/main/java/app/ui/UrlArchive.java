package app.ui;

import java.io.InputStream;

/**
 * An archive whose items are plain resources under a base URL: the item "a/b.txt" of the
 * archive at "/pages/" is the resource "/pages/a/b.txt". It has no index, so it holds no
 * descriptions, names or properties.
 */
public class UrlArchive implements AppConfig {
	private ResourceLocator baseUrl;

	public UrlArchive(ResourceLocator baseUrl) {
		this.baseUrl = baseUrl;
	}

	public InputStream openStream(String path) {
		try {
			return new ResourceLocator(baseUrl, path).openInputStream();
		} catch (Exception e) {
			return null;
		}
	}

	public String getString(String key) {
		return null;
	}

	public String[] getNames(String prefix) {
		return null;
	}

	public ResourceLocator getRoot() {
		return baseUrl;
	}

	public String getProperty(String path) {
		return null;
	}
}
