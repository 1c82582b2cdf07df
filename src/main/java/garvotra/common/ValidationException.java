/*
 * Exception that records the object that failed validation and an optional collection of nested
 * ValidationExceptions, so one failure can carry its sub-failures as a tree. The single-cause
 * constructor and addCause create an ArrayList when needed. The collection constructor stores the
 * given collection itself, so a later addCause adds to the caller's collection.
 */
package garvotra.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ValidationException extends Exception {

	private static final long serialVersionUID = -7715762329461277492L;

	private Collection<ValidationException> causes = null;
	private Object source = null;

	public ValidationException(Object source, String message) {
		super(message);
		this.source = source;
	}

	public ValidationException(Object source, String message,
			ValidationException cause) {
		super(message);
		this.source = source;
		causes = new ArrayList<ValidationException>();
		causes.add(cause);
	}

	public ValidationException(Object source, String message,
			Collection<ValidationException> causes) {
		super(message);
		this.source = source;
		this.causes = causes;
	}

	public Object getSource() {
		return source;
	}

	public void addCause(ValidationException cause) {
		if (causes == null)
			causes = new ArrayList<ValidationException>();
		causes.add(cause);
	}

	public Iterator<ValidationException> getCauses() {
		// Returns null, not an empty iterator, when no cause was ever given, so callers must check
		// for null first.
		return causes != null ? causes.iterator() : null;
	}
}
