package jbil.sequence;

import java.util.ArrayList;
import java.util.List;

import jbil.common.Pair;

/**
 * Implementation of a trie of k-mers .
 * It allows to retrieve fast the frequency of a given k-mer 
 * in a given set of sequences.The alphabet of the trie is specified
 * at its construction. From then on, it is possible to add/delete 
 * base sequences and delete them and to obtain the abundance of a
 * k-mer of the trie in each of its base sequences. The choice of
 * the actual value of the k-factors is realized at its construction
 * as well as the choice of the alphabet.
 *
 */
public class FactorTrie extends Trie {

	/**
	 * Size of the factors stored in the trie.
	 */
	private int factorLength;
	
	/**
	 * Base sequences for which the trie has been built.
	 */
	private List<Sequence> baseSequences;
	
	/**
	 * Constructs a FactorTree to hold factors of size <code>factorLength</code>.
	 * No base sequences is initially associated to the trie.
	 * 
	 * @param alphabet the alphabet of the trie.
	 * @param factorLength the size of the factors to be stored in the trie.
	 */
	public FactorTrie(Alphabet alphabet, int factorLength) {
		super(alphabet);
		// A length of zero is accepted. Each base sequence then contributes length()+1 empty
		// factors.
		if (factorLength < 0)
			throw new IllegalArgumentException("Factor size must be non-negative.");
		this.factorLength = factorLength;
		this.baseSequences = new ArrayList<Sequence>();
	}
	
	/**
	 * Constructs a FactorTree to hold factors of size <code>factorLength</code>
	 * drawn from a given base sequence.
	 * 
	 * @param baseSequence the initial base sequence of the trie.
	 * @param factorLength the size of the factors to be stored in the trie.
	 */
	public FactorTrie(Sequence baseSequence, int factorLength) {
		// The trie takes its alphabet from this first sequence. Later base sequences are expected
		// to use the same one.
		this(baseSequence.getAlphabet(), factorLength);
		addBaseSequence(baseSequence);
	}

	/**
	 * Adds a sequence to be explored as a possible base sequence for further
	 * frequency queries.
	 * If the given sequence is already a base sequence, a new copy of the same
	 * sequence is added to the trie.
	 * 
	 * @param baseSequence the base sequence to add.
	 */
	public void addBaseSequence(Sequence baseSequence) {
		// Duplicates are kept. A sequence added twice is listed twice and its factors are counted
		// twice.
		baseSequences.add(baseSequence);
		// One factor per window start. For length 10 and factorLength 4, starts 0..6 give 7
		// factors. A sequence shorter than factorLength adds no factor but is still listed.
		for (int i = 0; i <= baseSequence.length() - factorLength; i++)
			addSequence(baseSequence, i, i + factorLength);
	}
	
	/**
	 * Removes a base sequence from the trie.
	 * @param baseSequence the base sequence to be removed.
	 */
	public void removeBaseSequence(Sequence baseSequence) {
		// Factors are removed only if the sequence was listed. List.remove drops a single entry,
		// so a sequence added twice needs two removals.
		if (baseSequences.remove(baseSequence)) {
			for (int i = 0; i <= baseSequence.length() - factorLength; i++)
				deleteSequence(baseSequence, i, i + factorLength);
		}
	}

	/**
	 * Counts the number of occurrences of a given substring of a pattern sequence
	 * in the collection of base sequences stored in the trie.
	 * In addition to counting occurrences of <code>pattern[beginIndex..endIndex)</code>,
	 * the preceding and following nucleotides (which must be part of <code>pattern</code>)
	 * can be included in the display as well, as specified by <code>offset</code>.
	 *  
	 * @param pattern the pattern sequence.
	 * @param beginIndex the inclusive beginning positional index of the pattern to use.
	 * @param endIndex the exclusive end positional index of the pattern to use.
	 * @param offset number of nucleotides to include before and after the pattern.
	 * @return the number of occurrences of <code>pattern[beginIndex..endIndex)</code>
	 * in the base sequences of the trie.
	 */
	@Override
	public Pair<Integer, Integer> countOccurrences(Sequence pattern, int beginIndex, int endIndex, int offset) {
		// The range [beginIndex, endIndex) must lie inside pattern. An empty range is allowed.
		if (beginIndex < 0 || endIndex > pattern.length() || endIndex < beginIndex)
			throw new IndexOutOfBoundsException();
		int patternLength = endIndex - beginIndex;
		// The trie counts matches at the first position of each factor. The loop moves that range
		// by offset in each base sequence: naive matches at the last offset starts are added, and
		// those at the first offset starts taken away.
		Pair<Integer, Integer> ret = countOccurrences(pattern, beginIndex, endIndex, root);
		for (Sequence sequence : baseSequences) {
			// first uses the pattern without its last symbol (endIndex - 1), while second uses the
			// whole pattern.
			ret.first = ret.first + countMatches(sequence, sequence.length() - factorLength + 1, sequence.length() - factorLength + offset + patternLength - 1, pattern, beginIndex, endIndex - 1);
			ret.first = ret.first - countMatches(sequence, 0, patternLength + offset - 2, pattern, beginIndex, endIndex - 1);

			ret.second = ret.second + countMatches(sequence, sequence.length() - factorLength + 1, sequence.length() - factorLength + offset + patternLength, pattern, beginIndex, endIndex);
			ret.second = ret.second - countMatches(sequence, 0, patternLength + offset - 1, pattern, beginIndex, endIndex);
		}
		return ret;
	}

	/**
	 * Internal naive string matching, used to correct the counting for k-mers
	 * that do not completely fit within the factors, especially for k-mers
	 * at the end of the sequences.
	 * 
	 * @param text sequence in which to search for matches.
	 * @param beginIndex starting position in <code>text</code>, inclusively.
	 * @param endIndex ending position in <code>text</code>, exclusively.
	 * @param pattern pattern to search for.
	 * @param beginPatternIndex starting position in <code>pattern</code>, inclusively.
	 * @param endPatternIndex ending position in <code>pattern</code>, exclusively.
	 * @return the number of occurrences of <code>pattern</code> in <code>text</code>.
	 */
	private int countMatches(Sequence text, int beginIndex, int endIndex, Sequence pattern, int beginPatternIndex, int endPatternIndex) {
		// Naive scan that costs textLength × patternLength comparisons. It returns 0 when the text
		// window is shorter than the pattern.
		int ret = 0;
		int textLength = endIndex - beginIndex;
		int patternLength = endPatternIndex - beginPatternIndex;
		if (textLength >= patternLength) {
			for (int maxI = endIndex - patternLength + 1, i = beginIndex; i < maxI; i++) {
				int j;
				// The loop has an empty body: j advances while symbols are equal, and reaching
				// patternLength means a full match.
				for (j = 0; j < patternLength && text.symbolAt(i + j).equals(pattern.symbolAt(beginPatternIndex + j)); j++);
				if (j == patternLength)
					ret++;
			}
		}
		return ret;
	}

}
