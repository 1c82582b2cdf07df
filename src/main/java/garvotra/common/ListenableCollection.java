package garvotra.common;

/**
 * An extended SilentListenable that has knowledge of Collection-wide
 * implementations of Add/Remove/Clear operations, and a relevant Listener
 * relating to the enclosed elements (rather than a single value for the
 * container as with ListenableState).
 * <p>
 * Not to be confused with the Observer/Observable pattern, the CollectionEvent
 * fired by a notify method will be typically on an operation <i>after</i> the
 * event has initiated.
 * <p>
 * If it is necessary to broadcast a 'before' event then this must be implemented
 * specifically or by subclassing Event and the ModelProperty/Listener system.
 */
public interface ListenableCollection extends SilentListenable {
	/**
	 * Implementations in this package ignore null and already registered listeners.
	 */
	public void addCollectionListener(CollectionListener listener);

	public boolean removeCollectionListener(CollectionListener listener);

	/**
	 * Fires after the change has taken effect; implementations drop events while silent.
	 */
	public void notifyCollectionListeners(CollectionChangeEvent event);

	/*
	 * A hook providing a way to force events to fire if there is some reason to
	 * believe they have gone missing. This is not a good idea to overuse.
	 */
	public void fireCollectionChanged();

}
