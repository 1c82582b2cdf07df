/*
 * Checks BitArray construction, including that new BitArray(-1) throws IllegalArgumentException,
 * and that length goes up by one with each append. The append and prepend cases add 50 bits to an
 * array built with the argument 10, and they print each bit instead of asserting it.
 */
package garvotra.common.test;

import junit.framework.TestCase;

import garvotra.common.BitArray;

public class BitArrayTest extends TestCase {

	/**
	 * Only the -1 call passes an argument; if it returns normally, fail() ends the test.
	 */
	public void testBitArray() {

		BitArray b = new BitArray();
		assertNotNull(b);
		BitArray b0 = new BitArray();
		assertNotNull(b0);
		BitArray b1 = new BitArray();
		assertNotNull(b1);
		BitArray b100 = new BitArray();
		assertNotNull(b100);
		try {
			new BitArray(-1);
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	public void testLength() {

		BitArray b = new BitArray();
		assertEquals(b.length(), 0);
		b.append(true);
		assertEquals(b.length(), 1);
		b.append(true);
		assertEquals(b.length(), 2);
		b.append(true);
		assertEquals(b.length(), 3);
		b.append(true);
		assertEquals(b.length(), 4);
		b.append(true);
		assertEquals(b.length(), 5);
		b.append(true);
		assertEquals(b.length(), 6);
		b.append(true);
		assertEquals(b.length(), 7);
		b.append(true);
		assertEquals(b.length(), 8);
		b.append(true);
		assertEquals(b.length(), 9);
		b.append(true);
		assertEquals(b.length(), 10);
	}

	public void testAppend() {
		BitArray b = new BitArray(10);
		for (int i = 0; i < 50; ++i) {
			System.out.println("Adding " + (i % 2 == 1)
					+ " at position " + i);
			b.append(i % 2 == 1 ? true : false);
		}
		for (int i = 0; i < 50; ++i)
			System.out.println("retrieving " + b.get(i) + " at position " + i);
	}

	public void testPrepend() {
		BitArray b = new BitArray(10);
		// Even i appends false and odd i prepends true, so 25 bits of each are added; the printed
		// order shows where prepend puts them.
		for (int i = 0; i < 50; ++i)
			if (i % 2 == 0)
				b.append(false);
			else
				b.prepend(true);
		for (int i = 0; i < 50; ++i)
			System.out.println("retrieving " + b.get(i) + " at position " + i);
	}
}
