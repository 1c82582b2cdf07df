package jbil.sequence.test;

import jbil.common.Pair;
import jbil.sequence.FactorTrie;
import jbil.sequence.Sequence;
import jbil.sequence.SequenceFactory;
import jbil.sequence.Trie;
import jbil.sequence.TrieForest;

import junit.framework.TestCase;

import garvotra.string.SDNAAlphabet;
import garvotra.string.SMotifTrie;
import garvotra.string.SSequenceUtils;

public class KMerCountingTest extends TestCase {

	private Sequence dna(String s) {
		return SequenceFactory.getInstance().createDNASequence(s);
	}

	private void assertCounts(int first, int second, Pair<Integer, Integer> counts) {
		assertEquals(first, counts.first.intValue());
		assertEquals(second, counts.second.intValue());
	}

	/**
	 * A count gives the occurrences of the pattern less its last symbol, then of the whole
	 * pattern, starting at the given depth of the aligned words.
	 */
	public void testTrieCountsAlignedWords() {
		Trie trie = new Trie(dna("").getAlphabet());
		trie.addSequence(dna("acgt"));
		trie.addSequence(dna("acga"));
		trie.addSequence(dna("ttgtcc"), 0, 4);
		assertEquals(3, trie.sequenceCount());
		assertCounts(2, 1, trie.countOccurrences(dna("acgt"), 0, 4, 0));
		assertCounts(3, 2, trie.countOccurrences(dna("gt"), 0, 2, 2));
		trie.deleteSequence(dna("acgt"));
		assertCounts(1, 0, trie.countOccurrences(dna("acgt"), 0, 4, 0));
		assertEquals(2, trie.getSequenceList().size());
	}

	/**
	 * A factor trie holds every k-long window of its base sequences.
	 */
	public void testFactorTrieCountsEveryWindow() {
		Sequence base = dna("acgtacgtta");
		FactorTrie factors = new FactorTrie(base, 3);
		assertEquals(8, factors.sequenceCount());
		assertCounts(2, 2, factors.countOccurrences(dna("acg"), 0, 3, 0));
		factors.addBaseSequence(dna("tacg"));
		assertCounts(3, 3, factors.countOccurrences(dna("acg"), 0, 3, 0));
		factors.removeBaseSequence(base);
		assertEquals(2, factors.sequenceCount());
	}

	/**
	 * At an offset, a factor trie counts a word where it starts that far into a window: in
	 * "acacac" with 4-long windows, offset 1 covers starts 1 to 3 and offset 2 starts 2 to 4.
	 */
	public void testFactorTrieCountsAtAnOffset() {
		FactorTrie factors = new FactorTrie(dna("acacac"), 4);
		assertCounts(1, 1, factors.countOccurrences(dna("ac"), 0, 2, 1));
		assertCounts(2, 2, factors.countOccurrences(dna("ac"), 0, 2, 2));
	}

	public void testTrieForestSumsItsActiveTries() {
		TrieForest forest = new TrieForest();
		forest.addTrie(new FactorTrie(dna("aacaa"), 2));
		forest.addTrie(new FactorTrie(dna("caca"), 2));
		assertCounts(3, 3, forest.countOccurrences(dna("ca"), 0, 2, 0));
		forest.setActiveTrie(1, false);
		assertCounts(1, 1, forest.countOccurrences(dna("ca"), 0, 2, 0));
		assertEquals(7, forest.sequenceCount());
	}

	/**
	 * With order 1 the score of "acg" is P(a) P(c|a) P(g|?c), '?' matching any symbol, with
	 * pseudocounts over the 5 symbols of the extended alphabet: 8/29 * 3/8 * 4/8.
	 */
	public void testMotifTrieCountsWildcardPatterns() {
		SDNAAlphabet alphabet = new SDNAAlphabet("DNA", 4);
		SMotifTrie trie = new SMotifTrie(alphabet);
		for (String site : new String[] { "acg", "aag", "ccg", "acg" })
			trie.addSequence(site);
		assertEquals(3. / 58, trie.MLLScore("acg", SSequenceUtils.toIndexArray(alphabet, "acg"), 1), 1e-12);
		trie.deleteSequence("ccg");
		assertEquals(8. / 28 * 3 / 8 * 3 / 7, trie.MLLScore("acg", SSequenceUtils.toIndexArray(alphabet, "acg"), 1), 1e-12);
	}
}
