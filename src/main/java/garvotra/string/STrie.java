package garvotra.string;

import java.lang.reflect.Array;
import java.util.Arrays;

import jbil.util.ArrayUtilities;

/**
 * A trie over the symbols of an {@link SAlphabet}. Each node keeps the number
 * of sequences ending at it and the number of leaves in its sub-trie; nodes
 * whose leaf count drops to zero are removed on deletion.
 */

public class STrie
{
	/**
	 * Inner class for nodes.
	 */
	protected class STrieNode
	{
		char label;
		STrieNode parent;
		STrieNode[] children;
		int leafCount; //Number of leaves in the sub-trie where this node is root
		int terminalCount; //number of times that the sequence ends at this node

		STrieNode(STrieNode parent, char label)
		{
			super();
			this.parent = parent;
			this.label = label;
			// A node's children array is sized by the alphabet in force when it is created, so
			// changing the alphabet needs a new root.
			children = new STrieNode[alphabet.size()];
			leafCount = 0;
			terminalCount = 0;
		}

		void print(int level)
		{
			for(int i = 0; i < level; i++)
				System.out.print("  ");
			// Prints label, leaf count and, after '$', terminal count, indented two spaces per
			// level.
			System.out.println("[" + label + ", " + leafCount + ", $"
					+ terminalCount + "]");
			for(int i = 0; i < children.length; i++)
				if(children[i] != null)
					children[i].print(level + 1);
		}
	}

	/**
	 * The alphabet used by this trie
	 */
	protected SAlphabet alphabet;

	/**
	 * The char at root is not used, its children are all the letters in the
	 * alphabet.
	 */
	protected STrieNode root;
	
	/**
	 * A matrix that for each pair of indexes stores their matches intersection.
	 */
	protected char[][][] intersectionsMatrix;

	/**
	 * Create an empty STrie of the specified alphabet
	 */
	public STrie(SAlphabet alphabet)
	{
		super();
		setAlphabet(alphabet);
		reset();
	}
	
	/**
	 * Sets a different alphabet for this Trie.
	 */
	protected void setAlphabet(SAlphabet alphabet)
	{
		// The constructor calls reset itself, so the reset here runs only when an existing trie
		// changes alphabet; all stored data is then dropped.
		if(this.alphabet != alphabet)
		{
			this.alphabet = alphabet;
			int[] dim = new int[2];
			Arrays.fill(dim,alphabet.size());
			// Gives an n-by-n array of null entries; null marks a pair not yet computed.
			intersectionsMatrix = (char[][][]) Array.newInstance(char[].class,dim);
			if(root != null) //not the first time
				reset();
		}
	}
	
	/**
	 * Reset: remove all the data from this Trie.
	 */
	protected void reset()
	{
		root = new STrieNode(null, (char) 0);		
	}
	
	/**
	 * Call the intersection method in ArrayUtilities but with memoization: intersections
	 * previously calculated are stored and not recalculated again.
	 * @param indexa The first character's index.
	 * @param indexb The second character's index.
	 * @return An array containing its intersection matches
	 */
	protected char[] matchIntersection(int indexa, int indexb)
	{
		char[] ret = intersectionsMatrix[indexa][indexb];
		
		if(ret==null)
		{
			ret = ArrayUtilities.intersection(
					alphabet.getMatches(indexa),alphabet.getMatches(indexb));
			char[][] cs = intersectionsMatrix[indexa];
			// Intersection is symmetric, so one computation fills both [a][b] and [b][a].
			intersectionsMatrix[indexb][indexa] = ret;
			cs[indexb] = ret;
		}
		
		return ret;
	}
	
	/**
	 * Adds the whole sequence to this string Trie.
	 * @param sequence
	 *            a sequence
	 * @return the last STrieNode or terminal node in the trie.
	 */
	public STrieNode addSequence(String sequence)
	{
		return addSequence(sequence,0,sequence.length());
	}

	/**
	 * Adds the substring of <code>sequence</code> starting from position
	 * <code>beginIndex</code> until (not including) position
	 * <code>endIndex</code> to this string Trie.
	 * @param sequence
	 *            a sequence
	 * @param beginIndex
	 *            the offset where to start taking the substring.
	 * @param endIndex
	 *            the offset up to which the substring will be taken.
	 * @return the last STrieNode or terminal node in the trie.
	 */
	public STrieNode addSequence(String sequence, int beginIndex, int endIndex)
	{
		STrieNode currNode = root;
		
		for(int symIndex = beginIndex; symIndex < endIndex; symIndex++)
		{
			// Every symbol must be in the alphabet; indexOf returns -1 otherwise and the array
			// access throws.
			int childIndex = alphabet.indexOf(sequence.charAt(symIndex));
			if(currNode.children[childIndex] != null)
				currNode = currNode.children[childIndex];
			else
			{ // Add a new node
				STrieNode child = new STrieNode(currNode, sequence
						.charAt(symIndex));
				currNode.children[childIndex] = child;
				currNode = child;
			}
		}

		// update terminal and leaf nodes counts
		STrieNode ret = currNode;
		// An empty range ends at the root, so the root's terminal count goes up.
		currNode.terminalCount += 1;
		int lcIncrease = 1;
		while(currNode != null)
		{
			// Each node counts the plain-symbol strings its stored suffixes expand to: adding
			// "?a", with '?' matching 4 symbols, adds 1 at 'a', 1 at '?' and 4 at the root.
			currNode.leafCount += lcIncrease;
			if(currNode != root)
				lcIncrease *= alphabet.getMatches(currNode.label).length;
			currNode = currNode.parent;
		}
		
		return ret;
	}

	/**
	 * Deletes the <code>sequence</code> from this STrie.
	 * @param sequence
	 *            the sequence to delete.
	 * @return true if the deletion could be done, false otherwise.
	 */
	public boolean deleteSequence(String sequence)
	{
		return deleteSequence(sequence,0,sequence.length());
	}
	
	/**
	 * Deletes the substring of <code>sequence</code> from position <code>beginIndex</code>
	 * up to but not including position <code>endIndex</code>
	 * @param sequence
	 *            the sequence to delete.
	 * @param beginIndex
	 *            offset from which will the substring be taken
	 * @param endIndex
	 *            index up to which the substring will not be taken
	 * @return true if the deletion could be done, false otherwise.
	 */
	public boolean deleteSequence(String sequence, int beginIndex, int endIndex)	{
		STrieNode currNode = root;
		int symIndex;
		for(symIndex = beginIndex ; symIndex<endIndex ; symIndex++)
		{
			int childIndex = alphabet.indexOf(sequence.charAt(symIndex));
			if(currNode.children[childIndex] != null)
				currNode = currNode.children[childIndex];
			else
				break;
		}
		// A path that exists only as a prefix of stored sequences has terminalCount 0 and is not
		// deleted.
		if(symIndex == endIndex && currNode.terminalCount > 0)
		{
			// update counts up to the root, unlinking nodes left without leaves
			currNode.terminalCount--;
			int lcDecrease = 1;
			while(currNode != null)
			{
				STrieNode father = currNode.parent;
				currNode.leafCount -= lcDecrease;
				if(currNode != root)
					lcDecrease *= alphabet.getMatches(currNode.label).length;
				// Unlinks a node once no leaves remain below it; the root is never unlinked, and
				// the walk goes on upward through the saved parent.
				if(currNode.leafCount == 0 && father != null)
				{
					int childIndex = alphabet.indexOf(currNode.label);
					father.children[childIndex] = null;
				}
				currNode = father;
			}
			return true;
		}
		return false;
	}

	/**
	 * Print the trie
	 */
	public void print()
	{
		System.out.println("-------- TRIE ---------");
		root.print(0);
	}
}
