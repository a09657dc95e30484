package app.ui;

public class Event {

	/** Source of the event */
	private Object source;

	/** Event argument */
	private Object argument;

	/** Type of event */
	private int eventType;

	/** Type of key event */
	private int eventCode;

	public Event() {
		this(null, null, -1, -1);
	}

	public Event(Object source, Object arg) {
		this(source, arg, -1, -1);
	}

	public Event(Object source, Object arg, int eventType, int eventCode) {
		this.source = source;
		this.argument = arg;
		this.eventType = eventType;
		this.eventCode = eventCode;
	}

	/**
	 * Gets the argument of the event
	 * @return the argument
	 */
	public Object getArgument() {
		return argument;
	}


	/**
	 * Gets the source of the event
	 * @return the source
	 */
	public Object getSource() {
		return source;
	}


	/**
	 * Sets the source of the event
	 * @param source the source to set
	 */
	public void setSource(Object source) {
		this.source = source;
	}

}
