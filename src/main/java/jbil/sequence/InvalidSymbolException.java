package jbil.sequence;

/**
 * Exception occurred when a suspicious symbol is encountered.
 * Common possible causes are:
 * <ul>
 * <li>Use of non-alphabet characters during the translation
 *     of an SequenceReader to a String to a Sequence.</li>
 * </ul>
 * 
 */
public class InvalidSymbolException extends RuntimeException {
	/**
	 * An unchecked exception, so callers such as createDNASequence need not declare it.
	 */
	private static final long serialVersionUID = -4972082546779736907L;

	public InvalidSymbolException() {
		super();
	}

	public InvalidSymbolException(String message) {
		super(message);
	}

}
