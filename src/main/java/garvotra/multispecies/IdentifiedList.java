package garvotra.multispecies;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import garvotra.common.AbstractListenableList;
import garvotra.common.CollectionAddEvent;
import garvotra.common.CollectionChangeEvent;
import garvotra.common.CollectionRemoveEvent;
import garvotra.common.Validatable;
import garvotra.common.ValidationException;

/**
 * A listenable list of elements with unique string ids, the common part of GeneList and
 * AssayList. It fires its events as SpeciesList does.
 */
public abstract class IdentifiedList<E extends Validatable> extends AbstractListenableList<E>
		implements Validatable {

	private List<E> list = new ArrayList<E>();
	private Map<String, E> index = new HashMap<String, E>();
	/**
	 * What an element is called in messages, e.g. "gene".
	 */
	private String noun;

	protected IdentifiedList(String noun) {
		this.noun = noun;
	}

	protected abstract String getId(E element);

	public E get(int index) {
		return list.get(index);
	}

	/**
	 * Case-sensitive. Returns null when no element has this id.
	 */
	public E get(String id) {
		return index.get(id);
	}

	public boolean contains(String id) {
		return index.containsKey(id);
	}

	public int size() {
		return list.size();
	}

	/**
	 * Rejects null and any id already present.
	 */
	public void add(int i, E element) {
		if (element == null) {
			throw new IllegalArgumentException("Cannot add NULL to a " + noun + " list.");
		}
		if (contains(getId(element))) {
			throw new IllegalArgumentException("Duplicate " + noun + " identifier '" + getId(element) + "' not allowed.");
		}
		list.add(i, element);
		index.put(getId(element), element);
		notifyCollectionListeners(new CollectionAddEvent(this, element));
	}

	public E remove(int i) {
		E ret = list.remove(i);
		index.remove(getId(ret));
		notifyCollectionListeners(new CollectionRemoveEvent(this, ret));
		return ret;
	}

	/**
	 * An id already in the list is allowed only at the index that holds it. The event fires only
	 * when the element changes.
	 */
	public E set(int i, E element) {
		if (element == null) {
			throw new IllegalArgumentException("Cannot put NULL into a " + noun + " list.");
		}
		E old = list.get(i);
		E holder = get(getId(element));
		if (holder != null && holder != old) {
			throw new IllegalArgumentException("Duplicate " + noun + " identifier '" + getId(element) + "' not allowed.");
		}
		list.set(i, element);
		index.remove(getId(old));
		index.put(getId(element), element);
		if (!old.equals(element)) {
			notifyCollectionListeners(new CollectionChangeEvent(this, old));
		}
		return old;
	}

	/**
	 * An empty list is invalid. Otherwise every element is validated, and all failures are
	 * collected into one exception.
	 */
	public void validate(Object context) throws ValidationException {
		if (list.isEmpty()) {
			throw new ValidationException(this, "Empty " + noun + " list");
		}
		Collection<ValidationException> causes = new ArrayList<ValidationException>();
		for (E element : list) {
			try {
				element.validate(this);
			} catch (ValidationException vex) {
				causes.add(vex);
			}
		}
		if (!causes.isEmpty()) {
			throw new ValidationException(this, noun + " list has problems", causes);
		}
	}
}
