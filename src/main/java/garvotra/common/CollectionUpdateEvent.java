/*
 * Event for updated elements of a listenable collection, kept as a Collection in the additional
 * data; notifyCollectionListeners routes it to elementUpdated.
 */
package garvotra.common;

import java.util.Collection;
import java.util.Vector;

public class CollectionUpdateEvent extends CollectionChangeEvent {
	private static final long serialVersionUID = -8889068359947497755L;

	public CollectionUpdateEvent(ListenableCollection source) {
		super(source);
	}

	public CollectionUpdateEvent(ListenableCollection source, Collection<?> elements) {
		super(source, elements);
	}

	@SuppressWarnings("unchecked")
	public CollectionUpdateEvent(ListenableCollection source, Object element) {
		super(source);
		// A single updated object is wrapped in a one-element Vector so the cast in
		// getAdditionalData holds.
		Collection<Object> elements = new Vector<Object>(1);
		elements.add(element);
		additionalData = elements;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Collection<Object> getAdditionalData() {
		// Returns null when built with the source only.
		return (Collection<Object>) additionalData;
	}

}
