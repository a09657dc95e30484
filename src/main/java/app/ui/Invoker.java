package app.ui;

public interface Invoker {
	/**
	 * Invoke a method by name.
	 * @param api method name
	 * @param args arguments
	 * @return result of invoking of method, if any
	 * @throws AppException if an error occurs while invoking the method
	 */
	Object invoke(String api, String[] args) throws AppException;
}
