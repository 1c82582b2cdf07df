package jbil.common;

import org.simpleframework.xml.Element;

/**
 * Stores a pair of objects of arbitrary type.
 * @param <E> The type of the first element of the pair.
 * @param <F> The type of the second element of the pair.
 */
public class Pair<E,F>{
	/**
	 * Public and mutable; changing a side while the pair is a key in a hash collection changes its
	 * hash code.
	 */
	@Element(required=false)
	public E first;	
	@Element(required=false)
	public F second;
	
	/** Builds an empty pair. */
	public Pair(){
		this(null,null);
	}
	
	/**
	 * Builds a pair with the elements listed in the argument.
	 */
	public Pair(E first, F second){
		this.first = first;
		this.second = second;
	}
	
	/**
	 * This method provides one way to iterate over a pair considering it
	 * as a list of two objects.
	 * @param index The index of the element which value should be returned.
	 * @return The value of the selected element.
	 */
	public Object get(int index){
		if (index == 0) return first;
		if (index == 1) return second;
		// Any index other than 0 or 1 is rejected, so callers can loop over 0 and 1 only.
		throw new IndexOutOfBoundsException("Trying to acces element index " + 
				index + " of a pair.");
	}
	
	/**
	 * Returns the reverse pair of me.
	 * @return A new pair, with the first side equal to my second side.
	 * and the second side equal to my first side.
	 */
	public Pair<F,E> invert(){
		return new Pair<F,E>(second,first);
	}
	
	static private boolean equals(Object x, Object y)
    {
	// Two nulls are equal, and a null never equals a non-null, so equals is never called on null.
	return (x == null && y == null) || (x != null && x.equals(y));
    }
	
	public boolean equals(Object other)
    {
	// Accepts any Pair whatever its type parameters, since generic types are erased at run time.
	if (other instanceof Pair &&
	    equals(this.first, ((Pair) other).first) &&
	    equals(this.second, ((Pair) other).second))
	    return true;
	else
	    return false;
    }
	
	 /**
     * <p>Returns a hash value for the pair. If using an element type in a hash based
     * collection, its <code>hashCode()</code> method should conform with its
     * <code>equals()</code> method.</p>
     *
     * <p>When both sides are non-null, the hash code is defined to be the hash
     * code of the first side multiplied by 17, plus the hash code of the
     * second side.</p>
     *
     * @return The hash value for this object.
     */
    public int hashCode()
    {
	// Each null pattern gets its own offset so (null, x) and (x, null) differ: a side hashing to 5
	// gives 6 in the first and 7 in the second. Equal pairs always hash equally.
	if (this.first == null)
	    if (this.second == null)
		return 0;
	    else
		return this.second.hashCode() + 1;
	else
	    if (this.second == null)
		return this.first.hashCode() + 2;
	    else
		return this.first.hashCode() * 17 + this.second.hashCode();
    }
    
    /**
     * Determines if an object is either the first or the second element
     * of a pair.
     * @param o The object to search for.
     * @return True if the object is in the pair, false otherwise.
     */
    public boolean contains(Object o)
    {
	// A null argument is found when either side is null.
	if (o == null)
	    {
		if (this.first == null || this.second == null)
		    return true;
		else
		    return false;
	    }
	else if (o.equals(this.first) || o.equals(this.second))
	    return true;
	else
	    return false;
    }
    
}
