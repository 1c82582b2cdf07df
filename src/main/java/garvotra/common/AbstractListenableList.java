package garvotra.common;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A List that listens for changes to itself. It is listening against
 * <code>Collection</code> changes - see <code>ListenableState</code> for
 * state changes (implemented by elements).
 * <p>
 * This AbstractCollection tries to minimise event broadcasts by "silencing" the
 * source during non-atomic operations (such as 'add/remove collection');
 * correctly implementing this, however, depends entirely on the correctness of
 * the super(AbstractCollection) implementations.
 */
public abstract class AbstractListenableList<E> extends AbstractList<E> implements ListenableCollection {
	private boolean silent = false;
	private Collection<CollectionListener> listeners;

	@Override
	public boolean add(E o) {
		// AbstractList.add delegates to add(int, E), so silencing keeps any event from that call
		// out and this method sends the single add event. It always returns true.
		boolean wasSilent = isSilent();
		setSilent(true);
		try {
			super.add(o);
		} finally {
			setSilent(wasSilent);
		}
		notifyCollectionListeners(new CollectionAddEvent(this, o));
		return true;
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> c) {
		boolean wasSilent = isSilent();
		setSilent(true);
		// AbstractList.addAll returns false for an empty c, so no event is sent then.
		boolean ret;
		try {
			ret = super.addAll(index, c);
		} finally {
			setSilent(wasSilent);
		}
		if (ret) {
			notifyCollectionListeners(new CollectionAddEvent(this, c));
		}
		return ret;
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		// Appends at size(), so bulk adds take the indexed path and raise one event.
		return addAll(size(), c);
	}

	@Override
	public void clear() {
		// The silent flag is restored before the clear event is sent, so an outer silence still
		// suppresses it.
		boolean wasSilent = isSilent();
		setSilent(true);
		super.clear();
		setSilent(wasSilent);
		notifyCollectionListeners(new CollectionClearEvent(this));
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		boolean wasSilent = isSilent();
		setSilent(true);
		Iterator<?> e = c.iterator();
		// Only the elements of c that are present are collected and passed to super.removeAll, and
		// the event reports exactly that set.
		Collection r = new ArrayList(size());
		Object o = null;
		while (e.hasNext()) {
			if (contains(o = e.next())) {
				r.add(o);
			}
		}
		boolean ret = super.removeAll(r);
		setSilent(wasSilent);
		if (ret) {
			notifyCollectionListeners(new CollectionRemoveEvent(this, r));
		}
		return ret;
	}

	@Override
	public boolean retainAll(Collection<?> c) {
		boolean wasSilent = isSilent();
		setSilent(true);
		// Elements not in c are recorded before removal so the event can name them.
		Iterator<E> e = iterator();
		Collection r = new ArrayList(size());
		E o = null;
		while (e.hasNext()) {
			if (!c.contains(o = e.next())) {
				r.add(o);
			}
		}
		boolean ret = super.retainAll(c);
		setSilent(wasSilent);
		if (ret) {
			notifyCollectionListeners(new CollectionRemoveEvent(this, r));
		}
		return ret;
	}

	protected Collection<CollectionListener> getListeners() {
		// Created lazily on first use.
		if (listeners == null) {
			listeners = new ArrayList<CollectionListener>();
		}
		return listeners;
	}

	public void addCollectionListener(CollectionListener listener) {
		// Null and duplicate listeners are ignored.
		if (listener != null && !getListeners().contains(listener)) {
			getListeners().add(listener);
		}
	}

	public boolean removeCollectionListener(CollectionListener listener) {
		return getListeners().remove(listener);
	}

	public void notifyCollectionListeners(CollectionChangeEvent event) {
		// While silent, events are discarded, not deferred.
		if (isSilent())
			return;
		for (CollectionListener listener : getListeners()) {
			// Subclass events are matched before the general collectionChanged fallback.
			if (event instanceof CollectionClearEvent) {
				listener.collectionCleared((CollectionClearEvent) event);
			} else if (event instanceof CollectionAddEvent) {
				listener.elementAdded((CollectionAddEvent) event);
			} else if (event instanceof CollectionRemoveEvent) {
				listener.elementRemoved((CollectionRemoveEvent) event);
			} else if (event instanceof CollectionUpdateEvent) {
				listener.elementUpdated((CollectionUpdateEvent) event);
			} else {
				listener.collectionChanged(event);
			}
		}
	}

	public boolean isSilent() {
		return silent;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/**
	 * Force this Collection to broadcast changes. NB: Should only be used in
	 * exceptional circumstances when the Collection cannot broadcast them
	 * itself.
	 */
	public void fireCollectionChanged() {
		notifyCollectionListeners(new CollectionChangeEvent(this));
	}
}
