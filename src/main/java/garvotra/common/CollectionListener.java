package garvotra.common;

/**
 * Used for monitoring added/removed elements in a Collection.
 */
public interface CollectionListener {
	/**
	 * AbstractListenableCollection and AbstractListenableList call exactly one of these methods
	 * per event, chosen by event class.
	 */
	public abstract void collectionCleared(CollectionClearEvent event);

	public abstract void elementAdded(CollectionAddEvent event);

	public abstract void elementRemoved(CollectionRemoveEvent event);

	public abstract void elementUpdated(CollectionUpdateEvent event);

	/**
	 * A general, "something changed" event. Could be used, for example, if a
	 * collection implementation does not provide enough information to interpret
	 * the nature of the change, so simply broadcasts this instead.
	 * <p>
	 * NB: it might still be interesting to fire an "update" instead as that
	 * would at least be a hint that elements have indeed changed, but not the
	 * broader nature of the change.
	 * 
	 * @param event
	 */
	public abstract void collectionChanged(CollectionChangeEvent event);
}
