/*
 * Event from a source that may wrap a nested StateChangeEvent and extra data; isShallow is true
 * exactly when there is no nested event.
 */
package garvotra.common;

public class StateChangeEvent extends AnnotatedEvent {

	private static final long serialVersionUID = -188473566684526056L;

	private StateChangeEvent nestedEvent = null;

	public StateChangeEvent(Object source) {
		// The null literal resolves to the more specific (Object, StateChangeEvent) overload, so
		// this builds an event with no nested event and null data.
		this(source, null);
	}

	public StateChangeEvent(Object source, Object additionalData) {
		super(source, additionalData);
	}

	public StateChangeEvent(Object source, StateChangeEvent nestedEvent) {
		this(source, nestedEvent, null);
	}

	public StateChangeEvent(Object source, StateChangeEvent nestedEvent,
			Object additionalData) {
		super(source, additionalData);
		this.nestedEvent = nestedEvent;
	}

	public boolean isShallow() {
		if (nestedEvent == null)
			return true;
		return false;
	}
}
