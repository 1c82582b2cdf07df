/*
 * JUnit 3 tests of BitArraySequence over the DNA alphabet: construction, appending each alphabet
 * symbol in index order and reading it back with symbolAt, and range deletion on sequences built
 * by SequenceFactory.
 */
package garvotra.sequence.test;

import jbil.sequence.AlphabetRegistry;
import jbil.sequence.InvalidSymbolException;
import jbil.sequence.Sequence;
import jbil.sequence.SequenceFactory;

import junit.framework.TestCase;

import garvotra.sequence.BitArraySequence;

public class BitArraySequenceTest extends TestCase {

	/*
	 * Test method for 'garvotra.sequence.BitArraySequence.BitArraySequence(Alphabet)'
	 */
	public void testBitArraySequence() {
		Sequence s = new BitArraySequence(AlphabetRegistry.getInstance().getDNAAlphabet());
		assertNotNull(s);
	}

	/*
	 * Test method for 'garvotra.sequence.BitArraySequence.append(Symbol)'
	 */
	public void testAppendSymbol() {
		Sequence seq = new BitArraySequence(AlphabetRegistry.getInstance().getDNAAlphabet());
		assertNotNull(seq);
		try{
			// Appends the symbols in the alphabet's own index order, so position i of the sequence
			// must hold symbol i when read back below; any InvalidSymbolException fails the test.
			for (int i=0;i<AlphabetRegistry.getInstance().getDNAAlphabet().size();i++) {
				seq.append(AlphabetRegistry.getInstance().getDNAAlphabet().get(i));
			}
		} catch (InvalidSymbolException e) {
			e.printStackTrace();
			fail();
		}
		for (int i=0;i<AlphabetRegistry.getInstance().getDNAAlphabet().size();i++) {
			assertEquals(seq.symbolAt(i), AlphabetRegistry.getInstance().getDNAAlphabet().get(i));
		}
	}
	
	/*
	 * Test method for 'garvotra.sequence.BitArraySequence.delete(int, int)'
	 */
	public void testDelete() {
		try {
			Sequence base=SequenceFactory.getInstance().createDNASequence("agctagctagct");
			System.out.println("base="+base);
			base.delete(0,0); //deleting nothing from the beggining (onset)
			assertEquals(base.toString(),"agctagctagct");
			base=SequenceFactory.getInstance().createDNASequence("agctagctagct");
			// The end index is exclusive: delete(3, 8) removes positions 3 to 7, leaving "agc"
			// followed by "agct" from positions 8 to 11.
			base.delete(3, 8); //through-out deletion
			assertEquals(base.toString(), "agcagct");
			base=SequenceFactory.getInstance().createDNASequence("agctagctagct");
			base.delete(5, 10);
			assertEquals(base.toString(), "agctact");
			base=SequenceFactory.getInstance().createDNASequence("agctagctagct");
			// Removes positions 5 and 6, the "gc", so "agcta" joins "tagct".
			base.delete(5, 7); //small chunk deletion
			assertEquals(base.toString(), "agctatagct");
		} catch (InvalidSymbolException e) {
			e.printStackTrace();
			fail();
		}
	}

}
