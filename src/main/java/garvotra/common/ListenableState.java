package garvotra.common;

/**
 * A SilentListenable whose state changes are broadcast to registered
 * StateChangeListeners.
 */
public interface ListenableState extends SilentListenable {
	/**
	 * Listeners receive StateChangeEvents sent through notifyStateListeners.
	 */
	public void addStateListener(StateChangeListener listener);

	public void removeStateListener(StateChangeListener listener);

	public void notifyStateListeners(StateChangeEvent event);

	/*
	 * A hook providing a way to force events to fire if there is some reason to
	 * believe they have gone missing. This is not a good idea to overuse.
	 */
	public void fireStateChanged();

}
