/*
 * Unchecked exception that can hold another exception given to its constructor.
 */
package app.ui;

/**
 * Runtime exception that may wrap another exception.
 */
@SuppressWarnings("serial")
public class AppException extends RuntimeException
{
	private Exception cause;
	
	public AppException()
	{
		// Empty
	}
	
	public AppException(Exception original)
	{
		this.cause = original;
	}
	
}
