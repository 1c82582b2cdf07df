/*
 * Stores a growable sequence of symbols in an array whose used part, from offset up to
 * offset+length, can sit anywhere inside it, so appending and prepending never shift the symbols
 * already there. Appends write past the used part after checkAndGrowRight makes room at the right
 * end. Prepends step offset down after checkAndGrowLeft makes room at the left end. Every index a
 * caller passes counts from the first symbol, so reads, copies and string building all add offset
 * before touching the array.
 */
package jbil.sequence;

public class SymbolArraySequence extends Sequence {

    private static final int DEFAULT_CAPACITY = 50;
    private static final double DEFAULT_GROWTH_FACTOR = 1.5;
    
    private Alphabet alphabet = null;
    private Symbol[] symbols = null;
    /**
     * Array index of the first symbol; the slots below it are free room for prepending.
     */
    private int offset;
    /**
     * Number of symbols held; the slots from offset+length to the array end are free room for
     * appending.
     */
    private int length; 
    
    public SymbolArraySequence(Alphabet alphabet) {
        this(alphabet, DEFAULT_CAPACITY);
    }
    
    public SymbolArraySequence(Alphabet alphabet, int initialCapacity) {
        if (initialCapacity <= 0)
            throw new IllegalArgumentException(
                    "Initial capacity must be positive");
        this.alphabet = alphabet;
        this.symbols = new Symbol[initialCapacity];
        this.length = 0;
        this.offset = 0;
    }

    /**
     * Makes sure at least n free slots lie below offset. Capacity grows by the factor 1.5, or by
     * 50 when truncation leaves it unchanged, until the added slots plus the current offset reach
     * n; with capacity 50, offset 0 and n 1 the new capacity is 75. The old contents are copied to
     * the tail of the new array, so offset moves up by the 25 added slots.
     */
    private void checkAndGrowLeft(int n) {
        int newCapacity = symbols.length;
        while ((newCapacity - symbols.length + offset) < n) {
            newCapacity = (int) (newCapacity * DEFAULT_GROWTH_FACTOR);
            // Casting truncates, so a capacity of 1 gives 1 again; adding 50 lets the loop make
            // progress, turning 1 into 51.
            if (newCapacity == symbols.length)
                newCapacity += DEFAULT_CAPACITY;
        }
        if (newCapacity != symbols.length) {
            Symbol[] newSymbols = new Symbol[newCapacity];
            for (int i = 1; i <= symbols.length; i++)
                newSymbols[newSymbols.length - i] = symbols[symbols.length - i];
            offset += (newSymbols.length - symbols.length);
            symbols = newSymbols;
        }
        
    }
    
    /**
     * Makes sure at least n free slots lie after offset+length. Capacity grows as on the left
     * side, but the old array is copied to the same indices, so offset stays valid and all new
     * slots land at the right end.
     */
    private void checkAndGrowRight(int n) {
        int newCapacity = symbols.length;
        while ((newCapacity - length - offset) < n) {
            newCapacity = (int) (newCapacity * DEFAULT_GROWTH_FACTOR);
            if (newCapacity == symbols.length)
                newCapacity += DEFAULT_CAPACITY;
        }
        if (newCapacity != symbols.length) {
            Symbol[] newSymbols = new Symbol[newCapacity];
            for (int i = 0; i < symbols.length; i++)
                newSymbols[i] = symbols[i];
            symbols = newSymbols;
        }
        
    }
    
    public void append(Symbol s) {
        checkAndGrowRight(1);
        // Writes into the first free slot after the used part, then counts it.
        symbols[length++ + offset] = s;
    }

    public void append(Sequence sequence) {
        checkAndGrowRight(sequence.length());
        // The length is read once, so a sequence can be appended to itself.
        for (int i = 0, n = sequence.length(); i < n; i++)
            symbols[length++ + offset] = sequence.symbolAt(i);
    }

    /**
     * Copies the whole backing array, spare slots included, so the copy keeps this offset and
     * capacity; the Symbol objects themselves are shared between both sequences.
     */
    public Sequence clone() {
        SymbolArraySequence ret = new SymbolArraySequence(alphabet,
                symbols.length);
        ret.length = this.length;
        ret.offset = this.offset;
        for (int i = 0; i < symbols.length; i++)
            ret.symbols[i] = this.symbols[i];
        return ret;
    }

    public void insert(int index, Symbol s) {
        throw new UnsupportedOperationException("Not yet implemented!");
    }

    public void insert(int index, Sequence sequence) {
        throw new UnsupportedOperationException("Not yet implemented!");
    }

    public int length() {
        return length;
    }

    public void prepend(Symbol s) {
        checkAndGrowLeft(1);
        // offset is decremented first, so the symbol goes into the free slot just below the old
        // first symbol.
        symbols[--offset] = s;
        ++length;
    }

    public void prepend(Sequence sequence) {
        checkAndGrowLeft(sequence.length());
        // Walks the source from its last symbol to its first, each step moving offset down by one,
        // so the symbols keep their order: putting AB in front of XY yields ABXY.
        for (int i = sequence.length()-1; i >= 0 ; i--)
            symbols[--offset] = sequence.symbolAt(i);
        length += sequence.length();
    }

    public void setSymbolAt(int index, Symbol s) {
        // An index equal to length extends the sequence by one; any other index overwrites in
        // place and must lie below length.
        if (index == length)
            append(s);
        else
            symbols[index + offset] = s;
    }

    public Sequence subSequence(int beginIndex) {
        return subSequence(beginIndex, length);
    }

    public Sequence subSequence(int beginIndex, int endIndex) {
        if (beginIndex < 0 || endIndex > length || endIndex < beginIndex)
            throw new IndexOutOfBoundsException();
        // The copy starts at offset 0 with capacity endIndex-beginIndex, and at least 1, which the
        // constructor asks for.
        SymbolArraySequence ret = new SymbolArraySequence(alphabet, Math.max(1, endIndex-beginIndex));
        ret.length = endIndex - beginIndex;
        int ri = 0;
        // si walks the backing array from the requested start while ri fills the copy from its
        // slot 0.
        int si = beginIndex + offset;
        for (int i = beginIndex; i < endIndex; i++)
            ret.symbols[ri++] = symbols[si++];
        return ret;
    }

    public Symbol symbolAt(int index) {
        // Index 0 is always the slot at offset, so after a prepend every earlier symbol's index
        // grows by one.
        return symbols[offset+index];
    }

    public String toString(int beginIndex, int endIndex) {
        
        if (beginIndex < 0 || endIndex > length || endIndex < beginIndex)
            throw new IndexOutOfBoundsException();
        // The buffer is sized for one character per symbol; longer symbol strings only make it
        // grow.
        StringBuffer sb = new StringBuffer(endIndex - beginIndex);
        int si = beginIndex + offset;
        for (int i = beginIndex; i < endIndex; i++)
            sb.append(symbols[si++].toString());
        return sb.toString();
    }
    
    public Alphabet getAlphabet() {
        return alphabet;
    }

    public void delete(int beginIndex, int endIndex) {
        throw new UnsupportedOperationException("Not yet implemented!");
    }

}
