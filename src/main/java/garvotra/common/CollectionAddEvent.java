/*
 * Event for elements added to a listenable collection, kept as a Collection in the additional
 * data; notifyCollectionListeners routes it to elementAdded.
 */
package garvotra.common;

import java.util.Collection;
import java.util.Vector;

public class CollectionAddEvent extends CollectionChangeEvent {
	private static final long serialVersionUID = 3774209162019929460L;

	public CollectionAddEvent(ListenableCollection source) {
		super(source);
	}

	public CollectionAddEvent(ListenableCollection source, Collection<?> elements) {
		super(source, elements);
	}

	@SuppressWarnings("unchecked")
	public CollectionAddEvent(ListenableCollection source, Object element) {
		super(source);
		// A single added object, as from AbstractListenableList.add, is wrapped in a one-element
		// Vector so the cast in getAdditionalData holds; a null element gives a one-element
		// collection holding null.
		Collection<Object> elements = new Vector<Object>(1);
		elements.add(element);
		additionalData = elements;
	}

	@Override
	@SuppressWarnings("unchecked")
	public Collection<Object> getAdditionalData() {
		return (Collection<Object>) additionalData;
	}

}
