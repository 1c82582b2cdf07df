/*
 * JUnit 3 tests that drive the library Trie with short DNA sequences and print the trie after each
 * change. No assertion checks the printed structure, so a test fails only when creating a sequence
 * throws InvalidSymbolException, and the output has to be checked by eye. The inputs cover
 * repeated sequences, shared prefixes and sequences with letters other than a, c, g and t.
 */
package garvotra.sequence.test;

import java.util.List;

import jbil.sequence.Alphabet;
import jbil.sequence.AlphabetRegistry;
import jbil.sequence.InvalidSymbolException;
import jbil.sequence.Sequence;
import jbil.sequence.SequenceFactory;
import jbil.sequence.Trie;

import junit.framework.TestCase;

public class TrieTest extends TestCase
{
	
	public void testAddString()
	{
		// Each test builds its own Trie from the registry's DNA alphabet, so no trie state carries
		// over between tests.
		Alphabet dnaAlphabet = AlphabetRegistry.getInstance().getDNAAlphabet();
		
		Trie trie = new Trie(dnaAlphabet);
		
		SequenceFactory factory = SequenceFactory.getInstance();
		
		try
		{
			Sequence dnaSequence1 = factory.createDNASequence("atg");
			trie.addSequence(dnaSequence1);
			
			Sequence dnaSequence2 = factory.createDNASequence("atc");
			trie.addSequence(dnaSequence2);
			
			// atg is added a second time so the printout shows how the trie records a repeated
			// sequence.
			Sequence dnaSequence3 = factory.createDNASequence("atg");
			trie.addSequence(dnaSequence3);
			
			Sequence dnaSequence4 = factory.createDNASequence("tag");
			trie.addSequence(dnaSequence4);
			
			// trg, try and nrg use letters outside a, c, g, t; if the DNA factory rejects one of
			// them, the catch block below fails the test.
			Sequence dnaSequence5 = factory.createDNASequence("trg");
			trie.addSequence(dnaSequence5);
			
			Sequence dnaSequence6 = factory.createDNASequence("try");
			trie.addSequence(dnaSequence6);
			
			Sequence dnaSequence7 = factory.createDNASequence("nrg");
			trie.addSequence(dnaSequence7);
			
			trie.print();
		}
		catch (InvalidSymbolException e)
		{
			e.printStackTrace();
			fail();
		}
		
	}
	
	public void testGetSequenceList()
	{
		Alphabet dnaAlphabet = AlphabetRegistry.getInstance().getDNAAlphabet();
		
		Trie trie = new Trie(dnaAlphabet);
		
		SequenceFactory factory = SequenceFactory.getInstance();
		
		try
		{
			// The two copies each of atgc and atc, plus atg as a prefix of atgc, show whether
			// getSequenceList reports repeats and sequences ending at inner nodes; gatc starts
			// with a different symbol from the rest.
			Sequence dnaSequence1 = factory.createDNASequence("atgc");
			trie.addSequence(dnaSequence1);
			
			Sequence dnaSequence2 = factory.createDNASequence("atgc");
			trie.addSequence(dnaSequence2);
			
			Sequence dnaSequence3 = factory.createDNASequence("atg");
			trie.addSequence(dnaSequence3);
			
			Sequence dnaSequence4 = factory.createDNASequence("atc");
			trie.addSequence(dnaSequence4);
			
			Sequence dnaSequence5 = factory.createDNASequence("atc");
			trie.addSequence(dnaSequence5);
			
			Sequence dnaSequence6 = factory.createDNASequence("gatc");
			trie.addSequence(dnaSequence6);
			
			trie.print();
			
			List<Sequence> list = trie.getSequenceList();
			for(Sequence s : list)
			{
				System.out.println("Sequence: "+s);
			}
			
		}
		catch (InvalidSymbolException e)
		{
			e.printStackTrace();
			fail();
		}
		
	}
	
	public void testDeleteString()
	{
		Alphabet dnaAlphabet = AlphabetRegistry.getInstance().getDNAAlphabet();
		
		Trie trie = new Trie(dnaAlphabet);
		
		SequenceFactory factory = SequenceFactory.getInstance();
		
		try
		{
			Sequence dnaSequence1 = factory.createDNASequence("atg");
			trie.addSequence(dnaSequence1);
			
			Sequence dnaSequence2 = factory.createDNASequence("atc");
			trie.addSequence(dnaSequence2);
			
			Sequence dnaSequence3 = factory.createDNASequence("atg");
			trie.addSequence(dnaSequence3);
			
			Sequence dnaSequence4 = factory.createDNASequence("tag");
			trie.addSequence(dnaSequence4);
			
			Sequence dnaSequence5 = factory.createDNASequence("trg");
			trie.addSequence(dnaSequence5);
			
			Sequence dnaSequence6 = factory.createDNASequence("try");
			trie.addSequence(dnaSequence6);
			
			Sequence dnaSequence7 = factory.createDNASequence("nrg");
			trie.addSequence(dnaSequence7);
			
			System.out.println("Before removal:");
			trie.print();
			
			// Deleting one of the two atg copies first lets the printout show whether the other
			// copy survives; the later deletions remove each remaining addition once, so the last
			// print follows the removal of all seven.
			trie.deleteSequence(dnaSequence3);
			System.out.println("Removed "+dnaSequence3);
			trie.print();
			
			trie.deleteSequence(dnaSequence5);
			System.out.println("Removed "+dnaSequence5);
			trie.print();
			
			trie.deleteSequence(dnaSequence2);
			System.out.println("Removed "+dnaSequence2);
			trie.print();
			
			trie.deleteSequence(dnaSequence4);
			System.out.println("Removed "+dnaSequence4);
			trie.print();
			
			trie.deleteSequence(dnaSequence6);
			System.out.println("Removed "+dnaSequence6);
			trie.print();
			
			trie.deleteSequence(dnaSequence1);
			System.out.println("Removed "+dnaSequence1);
			trie.print();
			
			trie.deleteSequence(dnaSequence7);
			System.out.println("Removed "+dnaSequence7);
			trie.print();
			
		}
		catch (InvalidSymbolException e)
		{
			// The stack trace shows which sequence was rejected before fail ends the test.
			e.printStackTrace();
			fail();
		}
	}

}
