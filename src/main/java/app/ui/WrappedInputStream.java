/*
 * Abstract InputStream that holds an inner stream; setInput replaces it and returns this for
 * chaining.
 */
package app.ui;

import java.io.InputStream;

public abstract class WrappedInputStream extends InputStream {
	private InputStream in;
	
	public WrappedInputStream() {
	}
	
	public WrappedInputStream(InputStream in) {
		setInput(in);
	}
	
	public WrappedInputStream setInput(InputStream in) {
		this.in = in;
		return this;
	}

}
