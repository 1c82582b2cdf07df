package garvotra.common;

/**
 * A dynamic array of bits, packed eight to a byte, that can grow at either end
 * by appending or prepending values.
 */
public class BitArray {
	private static final int DEFAULT_CAPACITY = 32;
	private static final double DEFAULT_GROWTH_FACTOR = 1.5;

	private static final byte ONE = 1;
	private static final int MSB = 1 << 7;

	/**
	 * Invariant: stored bits occupy positions offset to offset + length - 1. Position pos is bit
	 * pos % 8 of byte pos / 8, counted from the most significant bit.
	 */
	private int length;
	private byte[] bytes;
	private int offset;

	/**
	 * Default constructor creates a BitArray with DEFAULT_CAPACITY bits
	 * pre-allocated.
	 */
	public BitArray() {
		this(DEFAULT_CAPACITY);
	}

	/**
	 * Constructor creates a BitArray with provided capacity in bits.
	 * 
	 * @param initialCapacity
	 */
	public BitArray(int initialCapacity) {
		if (initialCapacity >= 0) {
			// Rounds up to whole bytes, e.g. 10 bits gives 2 bytes and 0 bits gives an empty
			// array.
			int byteCapacity = (int) Math.ceil(initialCapacity / 8.0);
			bytes = new byte[byteCapacity];
			length = 0;
			offset = 0;
		} else {
			throw new IllegalArgumentException("Cannot create a bit array with negative capacity");
		}
	}

	/**
	 * Simply the count of bits in the array; not the bytes used to store it.
	 * 
	 * @return
	 */
	public int length() {
		return length;
	}

	/**
	 * Grows the storage at the front until at least nbBits free bits precede
	 * the first stored bit.
	 * 
	 * @param nbBits
	 */
	private void checkAndGrowLeft(int nbBits) {
		int newByteCapacity = bytes.length;
		// The int *= double truncates, so small arrays can fail to grow (0 or 1 byte times 1.5),
		// hence the +4. Example: 0 -> 4 -> 6 -> 9 bytes.
		while ((newByteCapacity - bytes.length) * 8 + offset < nbBits) {
			newByteCapacity *= DEFAULT_GROWTH_FACTOR;
			if (newByteCapacity == bytes.length) {
				newByteCapacity += 4;
			}
		}

		if (newByteCapacity != bytes.length) {
			byte[] newbytes = new byte[newByteCapacity];
			// Old bytes are copied to the right end of the new array. For 4 -> 6 bytes, offset
			// increases by 16 bits, so existing indices keep their meaning.
			for (int i = 1; i <= bytes.length; i++) {
				newbytes[newbytes.length - i] = bytes[bytes.length - i];
			}
			offset += ((newbytes.length - bytes.length) * 8);
			bytes = newbytes;
		}
	}

	private void checkAndGrowRight(int nbBits) {
		int newByteCapacity = bytes.length;
		// Grows until at least nbBits free bits follow the last stored bit; offset is unchanged.
		while ((newByteCapacity * 8) - length - offset < nbBits) {
			newByteCapacity *= DEFAULT_GROWTH_FACTOR;
			if (newByteCapacity == bytes.length) {
				newByteCapacity += 4;
			}
		}

		if (newByteCapacity != bytes.length) {
			byte[] newbytes = new byte[newByteCapacity];
			for (int i = 0; i < bytes.length; i++) {
				newbytes[i] = bytes[i];
			}
			bytes = newbytes;
		}
	}

	private void growRight() {
		int newcapacity = (int) (bytes.length * DEFAULT_GROWTH_FACTOR);
		if (newcapacity == bytes.length) {
			newcapacity += 4;
		}
		byte[] newbytes = new byte[newcapacity];
		for (int i = 0; i < bytes.length; i++) {
			newbytes[i] = bytes[i];
		}
		bytes = newbytes;
	}

	public boolean get(int index) {
		if (index >= 0 && index < length) {
			int pos = index + offset;
			// Shifting left by pos % 8 brings the wanted bit to bit 7, where MSB (128) tests it.
			// Example: pos 10 reads byte 1 shifted by 2.
			if ((bytes[pos / 8] << (pos % 8) & MSB) != 0) {
				return true;
			} else {
				return false;
			}
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	/**
	 * Get contiguous range of values, with beginIndex inclusive and endIndex
	 * exclusive.
	 * 
	 * @param beginIndex
	 * @param endIndex
	 * @return
	 */
	public boolean[] get(int beginIndex, int endIndex) {
		// An empty range (begin == end) returns an empty array.
		if (beginIndex >= 0 && endIndex <= length && endIndex >= beginIndex) {
			int startPos = beginIndex + offset;
			int endPos = endIndex + offset;
			boolean[] ret = new boolean[endPos - startPos];
			for (int pos = startPos; pos < endPos; pos++) {
				ret[pos - startPos] = (bytes[pos / 8] << (pos % 8) & MSB) != 0;
			}

			return ret;
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	/**
	 * Only replaces values within the existing array length space.
	 * 
	 * @param index
	 * @param value
	 */
	public void set(int index, boolean value) {
		if (index >= 0 && index < length) {
			int pos = index + offset;
			if (value) {
				// Subtraction binds tighter than shift, so the mask is 1 << (7 - pos % 8): pos % 8
				// == 0 gives 128, 7 gives 1. This matches the bit get reads.
				bytes[pos / 8] |= 1 << (8 - (pos % 8)) - 1;
			} else {
				bytes[pos / 8] &= ~(1 << (8 - (pos % 8)) - 1);
			}
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	/**
	 * Only replaces values within the existing array length space.
	 * 
	 * @param index
	 * @param values
	 */
	public void set(int index, boolean[] values) {
		// The whole values run must fit within the current length; an empty array at index ==
		// length passes.
		if (index >= 0 && index <= length - values.length) {
			int pos = 0;
			for (int i = 0; i < values.length; i++) {
				pos = index + i + offset;
				if (values[i]) {
					bytes[pos / 8] |= 1 << (8 - (pos % 8)) - 1;
				} else {
					bytes[pos / 8] &= ~(1 << (8 - (pos % 8)) - 1);
				}
			}
		} else {
			throw new IndexOutOfBoundsException();
		}
	}

	public void append(boolean value) {
		checkAndGrowRight(1);
		// The first free bit after the last stored bit.
		int pos = length + offset;
		if (value) {
			bytes[pos / 8] |= 1 << (8 - (pos % 8)) - 1;
		} else {
			bytes[pos / 8] &= ~(1 << (8 - (pos % 8)) - 1);
		}
		length++;
	}

	public void append(boolean[] values) {
		checkAndGrowRight(values.length);
		// length is incremented in the loop update, so each pos lands one bit further right.
		for (int i = 0, pos = 0; i < values.length; i++, length++) {
			pos = length + offset;
			if (values[i]) {
				bytes[pos / 8] |= 1 << (8 - (pos % 8)) - 1;
			} else {
				bytes[pos / 8] &= ~(1 << (8 - (pos % 8)) - 1);
			}
		}
	}

	public void prepend(boolean value) {
		checkAndGrowLeft(1);
		// checkAndGrowLeft guarantees offset >= 1, so offset - 1 is a free bit before the first
		// one.
		int pos = offset - 1;
		if (value) {
			bytes[pos / 8] |= 1 << (8 - (pos % 8)) - 1;
		} else {
			bytes[pos / 8] &= ~(1 << (8 - (pos % 8)) - 1);
		}
		length++;
		offset--;
	}

	public void prepend(boolean[] values) {
		checkAndGrowLeft(values.length);
		// Writing from the last value backwards leaves values[0] at index 0.
		for (int i = values.length - 1, pos = 0; i >= 0; i--, length++, offset--) {
			pos = offset - 1;
			if (values[i]) {
				bytes[pos / 8] |= 1 << (8 - (pos % 8)) - 1;
			} else {
				bytes[pos / 8] &= ~(1 << (8 - (pos % 8)) - 1);
			}
		}
	}
}
