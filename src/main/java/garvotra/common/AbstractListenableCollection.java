package garvotra.common;

import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A collection that listens for changes to itself. It is listening against
 * <code>Collection</code> changes - see <code>ListenableState</code> for
 * state changes (implemented by elements).
 * <p>
 * This AbstractCollection tries to minimise event broadcasts by "silencing" the
 * source during non-atomic operations (such as 'add/remove collection');
 * correctly implementing this, however, depends entirely on the correctness of
 * the super(AbstractCollection) implementations.
 */
public abstract class AbstractListenableCollection<E> extends AbstractCollection<E> implements ListenableCollection {
	private Collection<CollectionListener> listeners;
	private boolean silent = false;

	protected AbstractListenableCollection() {
		super();
	}

	@Override
	public boolean addAll(Collection<? extends E> c) {
		// Saves the caller's silent flag and restores it afterwards, so an outer silence survives
		// this call. Silencing here stops any per-element events from super.addAll, leaving one
		// CollectionAddEvent.
		boolean wasSilent = isSilent();
		setSilent(true);
		boolean ret = super.addAll(c);
		setSilent(wasSilent);
		// The add event carries the whole argument collection and is sent only when something was
		// added.
		if (ret) {
			notifyCollectionListeners(new CollectionAddEvent(this, c));
		}
		return ret;
	}

	@Override
	public void clear() {
		boolean wasSilent = isSilent();
		setSilent(true);
		super.clear();
		setSilent(wasSilent);
		notifyCollectionListeners(new CollectionClearEvent(this));
	}

	@Override
	public boolean remove(Object o) {
		// Not silenced: one element at most is removed, so there is at most one event, and only
		// when something was removed.
		boolean ret = super.remove(o);
		if (ret) {
			notifyCollectionListeners(new CollectionRemoveEvent(this, o));
		}
		return ret;
	}

	@Override
	public boolean removeAll(Collection<?> c) {
		boolean wasSilent = isSilent();
		setSilent(true);
		// Records the elements of c that are present before removal, because contains can no
		// longer tell afterwards. A duplicate in c is recorded once per occurrence.
		Iterator<?> e = c.iterator();
		Collection r = new ArrayList(size());
		Object o = null;
		while (e.hasNext()) {
			if (contains(o = e.next())) {
				r.add(o);
			}
		}
		boolean ret = super.removeAll(c);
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
		// Records the elements not in c before super.retainAll removes them; r is the payload of
		// the remove event.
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
		// The listener list is created lazily on first use.
		if (listeners == null) {
			listeners = new ArrayList<CollectionListener>();
		}
		return listeners;
	}

	public void addCollectionListener(CollectionListener listener) {
		// Null and already registered listeners are ignored, so each listener receives an event
		// once.
		if (listener != null && !getListeners().contains(listener)) {
			getListeners().add(listener);
		}
	}

	public boolean removeCollectionListener(CollectionListener listener) {
		return getListeners().remove(listener);
	}

	public void notifyCollectionListeners(CollectionChangeEvent event) {
		// Events raised while silent are dropped, not queued.
		if (isSilent())
			return;
		for (CollectionListener listener : getListeners()) {
			// The four subclasses are tested before the plain CollectionChangeEvent, which falls
			// through to collectionChanged.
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
