/*
 * Covers the byte-array and symbol-array sequences over the DNA alphabet. Appending a sequence to
 * itself must double its content, and zero-length sub-sequences must be empty.
 */
package jbil.sequence.test;

import jbil.sequence.Alphabet;
import jbil.sequence.AlphabetRegistry;
import jbil.sequence.ByteArraySequence;
import jbil.sequence.Sequence;
import jbil.sequence.SequenceFactory;
import jbil.sequence.SymbolArraySequence;

import junit.framework.TestCase;

/**
 * The two array-backed sequences: appending a sequence to itself, and empty sub-sequences.
 */
public class ArraySequenceTest extends TestCase {

	public void testAppendToItselfAndEmptySubSequence() {
		Alphabet dna = AlphabetRegistry.getInstance().getDNAAlphabet();
		ByteArraySequence bytes = new ByteArraySequence(dna);
		bytes.append(SequenceFactory.getInstance().createDNASequence("acg"));
		// Appending to itself turns "acg" into "acgacg".
		bytes.append(bytes);
		assertEquals("acgacg", bytes.toString());
		SymbolArraySequence symbols = new SymbolArraySequence(dna);
		symbols.append(bytes);
		// The symbol sequence takes the 6 letters from the byte sequence, and appending to itself
		// doubles them to 12.
		symbols.append(symbols);
		assertEquals("acgacgacgacg", symbols.toString());
		// A start equal to the length (12) and a range with equal ends (3, 3) must both yield
		// empty sequences.
		assertEquals(0, symbols.subSequence(12).length());
		assertEquals(0, symbols.subSequence(3, 3).length());
	}
}
