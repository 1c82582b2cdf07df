/*
 * Stores a symbol sequence in a bit array, giving each symbol a fixed number of bits that hold its
 * alphabet index, most significant bit first. Appending encodes a symbol's index and adds its bits
 * at the end, and reading decodes the bits of one position back into an index. Substrings, clones
 * and text views are built by decoding symbols one at a time, and the insert, prepend, delete and
 * whole-sequence append methods throw UnsupportedOperationException.
 */
package garvotra.sequence;

import jbil.sequence.Alphabet;
import jbil.sequence.InvalidSymbolException;
import jbil.sequence.Sequence;
import jbil.sequence.Symbol;

import garvotra.common.BitArray;

public class BitArraySequence extends Sequence {

	private Alphabet alphabet = null;
	private BitArray sequence = null;
	private int length;
	private int bps;
	/**
	 * Scratch fields that every encode and decode call overwrites, so no value carries over
	 * between calls.
	 */
	private int _sindex;
	private int _pow; // scratch power of two

	public BitArraySequence(Alphabet alphabet) {
		this.alphabet = alphabet;
		bps = 0; // bits per base-symbol
		_pow = 1;
		// Finds the smallest width whose power of two covers the alphabet: 4 symbols give 2 bits,
		// 5 symbols give 3.
		while (_pow < alphabet.size()) {
			bps++;
			_pow *= 2;
		}
		sequence = new BitArray();
		length = 0;
	}

	@Override
	public void append(Sequence sequence) {
		throw new UnsupportedOperationException("Not yet implemented!");
	}

	@Override
	public void append(Symbol e) {
		// Bits start false and are set from the last slot backwards, so index 5 with 3 bits
		// becomes true,false,true, and index 0 leaves every bit false.
		boolean[] sindexcode = new boolean[bps];
		_sindex = alphabet.indexOf(e);
		int i = 0;
		while (_sindex > 0) {
			sindexcode[bps - i - 1] = (_sindex % 2 == 1);
			_sindex /= 2;
			i++;
		}
		sequence.append(sindexcode);
		length++;
	}

	@Override
	public void delete(int beginIndex, int endIndex) {
		throw new UnsupportedOperationException("Not yet implemented!");
	}

	@Override
	public void insert(int pos, Symbol s) {
		throw new UnsupportedOperationException("Not yet implemented!");
	}

	@Override
	public void insert(int pos, Sequence sequence) {
		throw new UnsupportedOperationException("Not yet implemented!");
	}

	@Override
	public int length() {
		return length;
	}

	@Override
	public void prepend(Symbol e) {
		throw new UnsupportedOperationException("Not yet implemented!");
	}

	@Override
	public void prepend(Sequence sequence) {
		throw new UnsupportedOperationException("Not yet implemented!");
	}

	@Override
	public Symbol symbolAt(int position) {
		if ((position < 0) || (position >= length)) {
			throw new IndexOutOfBoundsException();
		}
		// Symbol p occupies bits p*bps up to p*bps+bps, because each append adds exactly bps bits.
		boolean[] sindexcode = sequence.get(position * bps, position * bps
				+ bps);
		_sindex = 0;
		_pow = 1;
		// Reads the bits from the last slot backwards with growing powers of two, which reverses
		// the encoding in append.
		for (int i = 0; i < bps; i++) {
			_sindex += sindexcode[bps-i-1] ? _pow : 0;
			_pow *= 2;
		}
		return alphabet.get(_sindex);
	}

	@Override
	public void setSymbolAt(int position, Symbol e) {
		if ((position < 0) || (position >= length)) {
			throw new IndexOutOfBoundsException();
		}
		if (!alphabet.contains(e)) {
			throw new InvalidSymbolException("The symbol "
					+ e
					+ " does not belong to the base alphabet of this sequence.");
		}
		boolean[] sindexcode = new boolean[bps];
		_sindex = alphabet.indexOf(e);
		int i = 0;
		while (_sindex > 0) {
			sindexcode[bps - i - 1] = (_sindex % 2 == 1);
			_sindex /= 2;
			i++;
		}
		// Overwrites the bits of that position in place, so the length does not change.
		sequence.set(position*bps, sindexcode);
	}

	@Override
	public BitArraySequence subSequence(int beginIndex) {
		return subSequence(beginIndex, length);
	}

	@Override
	public BitArraySequence subSequence(int beginIndex, int endIndex) {
		if (beginIndex < 0) {
			throw new IndexOutOfBoundsException(
					"Start position must be non-negative.");
		}
		if ((endIndex > length) || (endIndex < beginIndex)) {
			throw new IndexOutOfBoundsException(
					"End position must be no smaller than the start position and no bigger than the length of the sequence.");
		}
		BitArraySequence ret = new BitArraySequence(alphabet);
		try {
			for (int i = beginIndex; i < endIndex; i++) {
				ret.append(symbolAt(i));
			}
		} catch (InvalidSymbolException e) {
			e.printStackTrace();
		}
		return ret;
	}

	@Override
	public String toString(int from, int to) {
		
		if (from < 0) {
			throw new IndexOutOfBoundsException(
					"Start position must be non-negative.");
		}
		if ((to > length) || (to < from)) {
			throw new IndexOutOfBoundsException(
					"End position must be no smaller than the start position and no bigger than the length of the sequence.");
		}

		StringBuffer sb = new StringBuffer(length);
		// Ellipses mark a non-empty range that starts after 0 or ends before the length: with
		// length 10, from 2 and to 5, the three symbols are framed by "..." on both sides.
		if ((from > 0) && (from < to)) {
			sb.append("...");
		}
		for (int i = from; i < to; i++) {
			sb.append(symbolAt(i).toString());
		}
		if ((to < length) && (from < to)) {
			sb.append("...");
		}
		return sb.toString();
	}

	@Override
	public BitArraySequence clone() {
		// Copies by decoding and re-appending every symbol, then carries over the name.
		BitArraySequence ret = subSequence(0, length);
		ret.setName(getName());
		return ret;
	}

	@Override
	public Alphabet getAlphabet() {
		return alphabet;
	}
}
