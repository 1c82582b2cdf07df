package jbil.sequence;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Implementation of the Alphabet abstraction as a list of Symbols.
 * The Alphabet ensures indexed access to the symbols that compose it.
 * Each symbol belongs to one index; the indexes range from 0 to
 * <code>size() - 1</code>.
 *
 */
public class Alphabet extends AbstractList<Symbol>{
	
	/** Default capacity of a new Alphabet. */
	private static final int DEFAULT_CAPACITY = 16;

	/** The underlying ArrayList instance. */
	private ArrayList<Symbol> list;
	
	/**
	 * A lookup map for Symbols to indexes; It is used to speed up
	 * indexOf and contains calls, which are very often used by
	 * SequenceModels.
	 */
	private Map<Symbol,Integer> lookupMap;
	
	/** Tells if the Alphabet is locked or not. */
	private boolean locked = false;
	
	/**
	 * Creates a new empty Alphabet with the default initial capacity.
	 * @see #DEFAULT_CAPACITY
	 */
	public Alphabet(){
		this(DEFAULT_CAPACITY);
	}
	
	/**
	 * Creates a new empty Alphabet with the given capacity.
	 * @param initialCapacity The initial number of symbols this Alphabet
	 * can store before growing.
	 */
	public Alphabet(int initialCapacity){
		list = new ArrayList<Symbol>(initialCapacity);
		// Hashtable accepts no null key, so contains(null) and indexOf(null) throw
		// NullPointerException instead of returning false or -1.
		lookupMap = new Hashtable<Symbol,Integer>(initialCapacity);
	}
	
	/**
	 * Creates a new Alphabet from a List of Symbols.
	 */
	public Alphabet(List<? extends Symbol> symbols){
		this(symbols.size());
		// addAll goes through add(int, Symbol), so a null or a repeated symbol in the list throws.
		addAll(symbols);
	}
	
	public boolean contains(Object o){
		return lookupMap.containsKey(o);
	}
	
	public Symbol get(int index){
		return list.get(index);
	}
	
	public int indexOf(Object o){
		Integer i = lookupMap.get(o);
		return i != null ? i.intValue() : -1;
	}
			
	public int size(){
		return list.size();
	}
	
	public void add(int index, Symbol symbol){
		if (locked)
			throw new UnsupportedOperationException("The alphabet is locked");
		if (symbol == null){
			throw new IllegalArgumentException("Cannot add a null symbol to an alphabet.");
		}
		if (lookupMap.containsKey(symbol)){
			throw new IllegalArgumentException("Alphabet already contains symbol " + symbol);
		}
		// lookupMap must always map each symbol to its current list index; each mutator rewrites
		// the entries that shift.
		list.add(index,symbol);
		lookupMap.put(symbol,index);
		// Symbols after the insertion point moved one place right. Example: inserting at 0 into
		// [a, c] moves a to 1 and c to 2.
		for (int i=index+1; i<size(); i++)
		{
			lookupMap.put(get(i),i);
		}
	}
	
	/**
	 * Sets the symbol <code>index</code> to the given <code>symbol</code>.
	 * The <code>symbol</code> must not be redundant. Replacing a symbol by itself
	 * (being <code>symbol</code> an existing symbol) is allowed.
	 * @param index The position which <code>symbol</code> should be put in.
	 * @param symbol The <code>symbol</code> that will be put in the position
	 * 'index'
	 * @return The replaced symbol.
	 * @throws UnsupportedOperationException If this alphabet is locked.
	 * @throws IllegalArgumentException If the <code>symbol</code> already exists in
	 * the alphabet.
	 * @see Alphabet#add(int, Symbol)
	 */
	public Symbol set(int index, Symbol symbol){
		if (locked)
			throw new UnsupportedOperationException("The alphabet is locked");
		// Putting a symbol back at its own position is allowed; any other existing symbol would
		// become a duplicate.
		if (contains(symbol) && !get(index).equals(symbol)) {
			throw new IllegalArgumentException("Alphabet already contains symbol " + symbol);
		}
		Symbol ret = list.set(index,symbol);
		// The old entry is removed before the new one is put, so replacing a symbol by itself
		// keeps its entry.
		lookupMap.remove(ret);
		lookupMap.put(symbol,index);
		return ret;
	}
	
	public Symbol remove(int index){
		if (locked)
			throw new UnsupportedOperationException("The alphabet is locked");
		Symbol ret = list.remove(index);
		lookupMap.remove(ret);
		// update lookup map.
		for (int i=index; i<size(); i++)
		{
			lookupMap.put(get(i),i);
		}
		return ret;
	}

	public Alphabet intersection(Alphabet other){
		// The result keeps this alphabet's order and is left unlocked.
		Alphabet ret = new Alphabet(Math.min(size(),other.size()));
		for (Symbol s: this){
			if (other.contains(s))
				ret.add(s);
		}
		return ret;
	}
	
	
	/**
	 * Locks this alphabet, that is, sets it as unmodifiable permanently.
	 * Once done, the alphabet won't be able to receive any more symbols.
	 */
	public void lock(){
		// add, set and remove check this flag; nothing here clears it again.
		locked = true;
	}
	
	/**
	 * Tells if this Alphabet is locked.
	 * @return I am locked iff <code>true</code>
	 */
	public boolean isLocked(){
		return locked;
	}
}
