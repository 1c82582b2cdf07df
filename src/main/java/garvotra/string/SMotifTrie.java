package garvotra.string;

import jbil.common.Pair;

/**
 * A MotifTrie is a Trie that allows to keep a measure of the number of times that
 * every possible {K,M}-motif occurs in an set of sequences.
 */

public class SMotifTrie extends STrie
{
	/**
	 * The character to represent don't care symbols in a {K,M}-motif
	 */
	char wildcard = '?';
	
	public SMotifTrie(SAlphabet alphabet)
	{
		// super() builds a root sized for the plain alphabet; setAlphabet below replaces it with
		// one sized for the extended alphabet, because root is then non-null.
		super(alphabet);
		
		//replace trivial alphabet by extended one (plus wildcard)
		SAlphabet extAlphabet = new SAlphabet("Extended",alphabet.size() + 1);
		for(int i = 0; i < alphabet.size(); i++)
		{
			char ci = alphabet.get(i);
			extAlphabet.set(i,ci);
			// setMatches must follow set, since set resets the matches to the symbol alone.
			extAlphabet.setMatches(ci,alphabet.getMatches(ci));
		}
		// The wildcard takes the last index and matches every plain symbol; for DNA the extended
		// size is 5 and '?' matches 4 symbols.
		extAlphabet.set(alphabet.size(),wildcard);
		extAlphabet.setMatches(wildcard,alphabet.toArray());
		setAlphabet(extAlphabet);
	}
	
	/**
	 * Return one of the expression for the probability that a particular word appears
	 * given the distribution observed of a {K,M}-motif.
	 * @param word The word from which the probability is being calculated.
	 * @param indexes The array of indexes representing the same word in numeric notation.
	 * @param k The order of the distribution for calculation.
	 * @return The MLLScore.
	 */
	public double MLLScore(String word, int[] indexes, int k)
	{
		return MLLScore(word,indexes,0,word.length(),k);
	}
	
	public double MLLScore(String word, int[] indexes, int beginIndex, int endIndex, int k)
	{
		double ret = 1.0;
		
		if(k<0) throw new IllegalArgumentException("(MotifTrie) Order K of Markov Score must be a positive integer.");
		
		StringBuffer numSeq = new StringBuffer(word.length());
		
		//Calculate using mostlikelymarkovprob(local) using motif trie
		for(int i = beginIndex; i<endIndex; i++)
		{
			numSeq.append(word.charAt(i));
			if(i-k-1>=beginIndex)
			{
				// Keeps only the last k+1 symbols concrete: for k=1 and beginIndex 0 the pattern
				// goes "x0", "x0x1", "?x1x2", "??x2x3".
				numSeq.setCharAt(i-k-1-beginIndex,wildcard);
			}
			String numStr = numSeq.toString();
			Pair<Integer,Integer> occ = countOccurrences(numStr,SSequenceUtils.toIndexArray(alphabet,numStr),0,numSeq.length(),root);
			
			// Pseudocounts use the extended alphabet size; with k=1 and size 5 the first symbol
			// adds 5 and 25, later ones 1 and 5, so each factor estimates the last symbol given
			// the rest of the pattern.
			double occDen = occ.first.intValue() + Math.pow(alphabet.size(),1+(k+1-Math.min(i+1-beginIndex,k+1)));
			double occNum = occ.second.intValue() + Math.pow(alphabet.size(),k+1-Math.min(i+1-beginIndex,k+1));
			
			
			ret *= occNum/occDen;
		}
		return ret;
	}
	
	/**
	 * Counts the number of leaves in the sub-trie below <code>node</code> that
	 * match the pattern from position <code>beginIndex</code> up to (not including)
	 * position <code>endIndex</code>.
	 * @param pattern The {K,M}-pattern whose occurrences will be counted.
	 * @param indexes the index representation of 'pattern'
	 * @param beginIndex The offset from which the pattern starts.
	 * @param endIndex The offset up to which the pattern is taken.
	 * @param node The node from which the search starts.
	 * @return A pair with first: the number of occurrences of pattern
	 * {$^{len-1},m}, where $ represents wildcards and second: the number of occurrences
	 * of pattern {$^{len},m}.
	 */
	public Pair<Integer,Integer> countOccurrences(String pattern, int[] indexes,
			int beginIndex, int endIndex, STrieNode node)
	{
		int ret0 = 0;
		int ret1 = 0;
		int len = endIndex - beginIndex;
		if(len > 0)
		{
			for(int chdIndex = 0; chdIndex < alphabet.size(); chdIndex++)
			{
				// A wildcard in the pattern meets every child; each branch is weighted by the
				// intersection size, which is 1 when stored sequences hold plain symbols only.
				if(node.children[chdIndex] != null)
				{
					int intersectionSize = matchIntersection(indexes[beginIndex],chdIndex).length;
					if(intersectionSize>0)
					{
						Pair<Integer,Integer> rc = countOccurrences(pattern,indexes,beginIndex+1,endIndex,node.children[chdIndex]);	
						ret1 += intersectionSize * rc.second.intValue();
						if(len > 1)
						{
							ret0 += intersectionSize * rc.first.intValue();
						}
							
					}
				}
			}
		}
		// first counts the pattern without its last symbol and second the whole pattern; at len 1,
		// first is this node's whole leaf count.
		if(len==0)
			ret1 = node.leafCount;
		if(len==1)
			ret0 = node.leafCount;
		
		return new Pair<Integer,Integer>(ret0,ret1);
	}
	
}
