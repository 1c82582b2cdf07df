package jbil.common;

/**
 * Raised when the input parameters passed to an {@link Algorithm}
 * are invalid. 
 */

public class BadInputException extends RuntimeException {
	/** Serial Version UID. */
	private static final long serialVersionUID = -2558373701406720557L;
	
	/**
	 * Creates a {@link BadInputException} with a given message.
	 * @param msg Message describing the problem.
	 */
	public BadInputException(String msg) {
		// Unchecked, so run() and the setters can throw it without declaring it.
		super(msg);
	}

	

}
