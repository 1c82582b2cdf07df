package garvotra.rv;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

/**
 * Represents a set of elements in a discrete random variable's domain of
 * values.
 * <p>
 * <i>Warning:</i> Make sure that the elements of a Domain are different,
 * (i.e. <code>e0.equals(e1) == false</code> for any two different elements
 * <code>e1,e2</code> of the domain. Failing to insure this may lead to
 * undesired behavior in classes that use this class.
 * 
 * @param <E>
 *            the class of elements belonging to the domain
 * @see DiscreteDomainFactory
 */
public class DiscreteDomain<E> extends Domain implements Collection<E> {

	/**
	 * Backing store that every Collection method delegates to. Nothing here rejects duplicates, so
	 * keeping elements distinct is up to the caller.
	 */
	private Collection<E> values;

	public DiscreteDomain() {
		super(DISCRETE);
		values = new Vector<E>();
	}

	/**
	 * Keeps the given collection itself rather than a copy, so later changes to it show through
	 * this domain.
	 */
	DiscreteDomain(Collection<E> values) {
		super(DISCRETE);
		this.values = values;
	}

	/**
	 * Copies the array elements in order into a new Vector, so later changes to the array do not
	 * affect the domain.
	 */
	DiscreteDomain(E[] values) {
		super(DISCRETE);
		this.values = new Vector<E>();
		for (E e : values) {
			this.values.add(e);
		}
	}

	/**
	 * @return the <code>DiscreteDomainFactory</code> singleton
	 */
	public static DiscreteDomainFactory getFactory() {
		// Same object as DiscreteDomainFactory.getInstance().
		return DiscreteDomainFactory.getInstance();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#addAll(java.util.Collection)
	 */
	@Override
	public boolean addAll(Collection<? extends E> c) {
		return values.addAll(c);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#add(java.lang.Object)
	 */
	@Override
	public boolean add(E o) {
		return values.add(o);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#clear()
	 */
	@Override
	public void clear() {
		values.clear();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#containsAll(java.util.Collection)
	 */
	@Override
	public boolean containsAll(Collection<?> c) {
		return values.containsAll(c);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#contains(java.lang.Object)
	 */
	@Override
	public boolean contains(Object o) {
		return values.contains(o);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		return values.isEmpty();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#iterator()
	 */
	@Override
	public Iterator<E> iterator() {
		return values.iterator();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#removeAll(java.util.Collection)
	 */
	@Override
	public boolean removeAll(Collection<?> c) {
		return values.removeAll(c);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#remove(java.lang.Object)
	 */
	@Override
	public boolean remove(Object o) {
		return values.remove(o);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#retainAll(java.util.Collection)
	 */
	@Override
	public boolean retainAll(Collection<?> c) {
		return values.retainAll(c);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#size()
	 */
	@Override
	public int size() {
		return values.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#toArray(T[])
	 */
	@Override
	public <T> T[] toArray(T[] a) {
		return values.toArray(a);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.Collection#toArray()
	 */
	@Override
	public Object[] toArray() {
		return values.toArray();
	}

}
