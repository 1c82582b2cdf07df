/*
 * Listener called with a StateChangeEvent; EventListener is a marker interface.
 */
package garvotra.common;

import java.util.EventListener;

public interface StateChangeListener extends EventListener {

	void stateChanged(StateChangeEvent event);
}
