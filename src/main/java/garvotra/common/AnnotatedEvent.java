package garvotra.common;

import java.util.EventObject;

/**
 * Base for events that carry an optional payload, which may be null, alongside their source.
 */
@SuppressWarnings("serial")
public abstract class AnnotatedEvent extends EventObject {
	protected Object additionalData = null;

	protected AnnotatedEvent(Object source) {
		this(source, null);
	}

	protected AnnotatedEvent(Object source, Object additionalData) {
		super(source);
		this.additionalData = additionalData;
	}

	/**
	 * @return The additional data associated with this event by the Source. May
	 *         be <code>null</code>.
	 */
	public Object getAdditionalData() {
		return additionalData;
	}
}
