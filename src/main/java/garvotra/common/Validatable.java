/*
 * Object that checks itself for a given source and throws ValidationException on failure.
 */
package garvotra.common;

public interface Validatable {

	public void validate(Object source) throws ValidationException;

}
