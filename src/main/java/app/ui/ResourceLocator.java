package app.ui;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.rms.RecordStore;

/** 
 * The ResourceLocator is a helper for accessing resources by passed URL. Supported protocols are; 
 * http: and https: - fetch resource from web<br>
 * rms://store:n - fetch data stored in record store "store", recordId=n<br>
 * res: and starting with '/' - fetch resource data in jar 
 */
public final class ResourceLocator implements ResourceLoader {
	private static ResourceLoader[] handlers = new ResourceLoader[] {
			/* support http from the start */
			new ResourceLoader() {
				public boolean exists(String url) {
					return url.startsWith("http:") || url.startsWith("https:");
				}

				public InputStream openInputStream(String url) throws IOException {
					HttpConnection connection = (HttpConnection) Connector.open(url, Connector.READ);
					return connection.openInputStream();
				}
			},
			new ResourceLoader() {
				public boolean exists(String url) {
					return url.startsWith("rms://");
				}
				
				public InputStream openInputStream(String url) throws IOException {					
					String[] parts = StringUtils.splitByChar(url.substring(6), ':');
					byte[] data = null;
					RecordStore rs = null;
					if (parts.length == 2) {
						try {
							rs = RecordStore.openRecordStore(parts[0].toString(), false);
							data = rs.getRecord(Integer.parseInt(parts[1]));
						} catch (Exception ex) {
							throw new IOException(ex.getMessage());
						} finally {
							try {
								rs.closeRecordStore();
							}
							catch (Exception ex) {
							}
						}
						return new ByteArrayInputStream(data);
					} else {
						throw new IOException("Error in URL: " + url);
					}
				}
			},
			new ResourceLoader() {
				public boolean exists(String url) {
					return url.startsWith("res:") || url.startsWith("/");
				}

				public InputStream openInputStream(String url) throws IOException {
					if (url.startsWith("/")) {
						// no prefix needed, full path is passed
					} else {
						String lower = url.toLowerCase();
						url = lower.startsWith("res:///") ? url.substring(6) : url.substring(4);
					}
					return getClass().getResourceAsStream(url);
				}
			}
	};
	
	private String url;
	
	public ResourceLocator(String url) {
		this((String)null, url);
	}
	public ResourceLocator(ResourceLocator context, String url) {
		this(context.url, url);
	}
	public ResourceLocator(String context, String url) {
		if (url == null) {
			throw new IllegalArgumentException("null");			
		}		
		if (context == null) {
			this.url = url;
		} else {
			this.url = context.substring(0, context.lastIndexOf('/') + 1) + url;			
		}
	}
	
	/**
	 * Check if the URL passed is supported
	 * @param url
	 * @return true if protocol is supported else false
	 */
	public boolean exists(String url) {	
		if(url == null) {
			return false;
		}
		else {
			url = url.toLowerCase();
		}
		for (int i = 0; i < handlers.length; i++) {
			if (handlers[i].exists(url)) {
				return true;
			}
		}
		return false;
	}
	/**
	 * Open stream to data pointed out by URL passed in the constructor
	 * @return InputStream if ok else null.
	 * @throws IOException
	 */
	public InputStream openInputStream() throws IOException {
		return openInputStream(url);
	}
	
	/**
	 * Open stream to data pointed out by URL passed in the constructor
	 * @return InputStream if ok else null.
	 * @throws IOException
	 */
	public InputStream openStream() throws IOException {
		return openInputStream(url);
	}
	
	/**
	 * Fetches all data pointed out by the URL passed in the constructor and returns it as an array of bytes
	 * @return byte array containing data pointed out by URL passed in constructor,
	 * 				the entire data is read before returning from function. If data exceeds
	 * 				the max heap size the function is sure to fail.
	 * @throws IOException if resource can not be retrieved
	 * @throws IllegalArgumentException if no stream could be opened
	 */
	public byte[] getData() throws IOException {
		InputStream in = openInputStream();
		if (in != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			int size = 1024; 
			byte[] buffer = new byte[size];
			while ( (size = in.read(buffer)) > 0) {
				baos.write(buffer, 0, size);
			}
			try {
				in.close();
			}
			catch (Exception ex) {				
			}
			
			return baos.toByteArray();
		} else {
			throw new IllegalArgumentException("Stream could not open: " + url);
		}
	}

	public InputStream openInputStream(String url) throws IOException {
		for (int i = 0; i < handlers.length; i++) {
			if (handlers[i].exists(url)) {
				return handlers[i].openInputStream(url);
			}
		}
		throw new IllegalArgumentException("Protocol not supported: " + url);
	}
	
	public static void addHandler(ResourceLoader handler) {
		addHandlers(new ResourceLoader[] { handler });
	}
	
	public static void addHandlers(ResourceLoader[] newHandlers) {
		ResourceLoader[] temp = new ResourceLoader[handlers.length + newHandlers.length];
		System.arraycopy(handlers, 0, temp, 0, handlers.length);
		System.arraycopy(newHandlers, 0, temp, handlers.length, newHandlers.length);
		handlers = temp;
	}

	public String toString() {
		return url;
	}
}
