/*
 * Holds one request's URL, parameter string, POST flag, retry count and listener, all set once in
 * the constructor; toString prints only the URL and params, each on its own indented line.
 */
package app.ui;

/**
 * Represents one data request.
 */
public class DataPacket {
	String url;
	String params;
	TransferListener listener;
	
	boolean post;
	/**
	 * Copied from the constructor's retryCount; nothing here changes it.
	 */
	int retries;

	public DataPacket(String url,
					  String params,					  
					  boolean post,
					  int retryCount,
					  TransferListener listener) {		
		this.url = url;
		this.params = params;
		this.post = post;
		this.retries = retryCount;
		this.listener = listener;
	}

	/**
	 * @return the post
	 */
	public boolean isPost() {
		return post;
	}
	
	public String toString(){
		StringBuffer s = new StringBuffer("\t[\n");
		s.append("\t\tURL   : ").append(url).append("\n");
		s.append("\t\tparams: ").append(params).append("\n");
		s.append("\t]");
		return s.toString();
	}
}
