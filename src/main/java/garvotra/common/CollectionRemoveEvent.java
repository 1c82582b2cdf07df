/*
 * Event for elements removed from a listenable collection, kept as a Collection in the additional
 * data; notifyCollectionListeners routes it to elementRemoved.
 */
package garvotra.common;

import java.util.Collection;
import java.util.Vector;

public class CollectionRemoveEvent extends CollectionChangeEvent {
	private static final long serialVersionUID = 3529774914113716871L;

	public CollectionRemoveEvent(ListenableCollection source) {
		super(source);
	}

	public CollectionRemoveEvent(ListenableCollection source, Collection<?> elements) {
		super(source, elements);
	}

	@SuppressWarnings("unchecked")
	public CollectionRemoveEvent(ListenableCollection source, Object element) {
		super(source);
		// A single removed object, as from AbstractListenableCollection.remove, is wrapped in a
		// one-element Vector so the cast in getAdditionalData holds.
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
