/*
 * Base event for collection changes, handing source, optional nested event and additional data to
 * StateChangeEvent; when no subclass matches, notifyCollectionListeners sends it to
 * collectionChanged, as fireCollectionChanged does.
 */
package garvotra.common;

public class CollectionChangeEvent extends StateChangeEvent {
	private static final long serialVersionUID = 6698301463408221886L;

	public CollectionChangeEvent(ListenableCollection source) {
		this(source, null, null);
	}

	/**
	 * Overloads are chosen by static type, so a StateChangeEvent argument selects the nested-event
	 * constructor below instead.
	 */
	public CollectionChangeEvent(ListenableCollection source, Object additionalData) {
		super(source, null, additionalData);
	}

	public CollectionChangeEvent(ListenableCollection source, StateChangeEvent nestedEvent) {
		super(source, nestedEvent, null);
	}

	public CollectionChangeEvent(ListenableCollection source, StateChangeEvent nestedEvent, Object additionalData) {
		super(source, nestedEvent, additionalData);
	}
}
