package jbil.sequence;

import java.util.ArrayList;
import java.util.List;

import jbil.common.Pair;

public class Trie implements KMerCounter {

    private Alphabet alphabet;
    protected TrieNode root;
    protected List<List<TrieNode>> nodesAtHeight;
    protected Alphabet[][] intersectionsMatrix;
    
    protected class TrieNode {
        Symbol label;
        TrieNode parent;
        TrieNode[] children;
        
        // isLeaf is not enough, because it could be that a sequence contains
        // other sequences (ex. AC is contained in ACC)
        int leafCount;
        int terminalCount;
        
        TrieNode(TrieNode parent, Symbol label) {
            this.parent = parent;
            this.label = label;
            children = new TrieNode[alphabet.size()];
            leafCount = 0;
            terminalCount = 0;
        }
        
        void print(int level) {
            for (int i = 0; i < level; i++)
                System.out.print("  ");
            System.out.println("[" + label + ", " + leafCount + ", $" + terminalCount + "]");
            for (int i = 0; i < children.length; i++)
                if (children[i] != null)
                    children[i].print(level+1);
        }
    }
    
    public Trie(Alphabet alphabet) {        
        setAlphabet(alphabet);
        reset();
    }
    
    public Alphabet getAlphabet() {
        return alphabet;
    }
    
    protected void setAlphabet(Alphabet alphabet) {
        if (this.alphabet != alphabet) {
            this.alphabet = alphabet;
            this.intersectionsMatrix = new Alphabet[alphabet.size()][alphabet.size()];
            if (root != null)
                reset();
        }
    }
    
    public void reset() {
        root = new TrieNode(null, new AtomicCharSymbol('\u0000'));
        nodesAtHeight = new ArrayList<List<TrieNode>>();
        nodesAtHeight.add(new ArrayList<TrieNode>());
        nodesAtHeight.get(0).add(root);
    }
    
    protected Alphabet matchIntersection(int indexa, int indexb) {
        Alphabet ret = intersectionsMatrix[indexa][indexb];
        if (ret == null) {
            ret = alphabet.get(indexa).getMatches().intersection(alphabet.get(indexb).getMatches());
            Alphabet[] alphabets = intersectionsMatrix[indexa];
            // Exploit the symmetry of the matrix (intersection(a, b)==intersection(b, a))
            intersectionsMatrix[indexb][indexa] = ret;
            alphabets[indexb] = ret;
        }
        return ret;
    }
    
    public int getHeight() {
        return nodesAtHeight.size()-1;
    }
    
    /**
     * Return an ordered list of all the sequences in the trie
     * @return a List of Sequence objects
     */
    public List<Sequence> getSequenceList() {
        List<Sequence> ret = new ArrayList<Sequence>();
        Sequence seq = SequenceFactory.getInstance().newSequence(getAlphabet());
        visitAndListSequences(root, seq, ret);
        return ret;
    }
    
    private void visitAndListSequences(TrieNode node, Sequence prefix, List<Sequence> list) {
        if (node.terminalCount > 0) {
            for (int c = 0; c < node.terminalCount; c++)
                list.add(prefix.clone());
        }
        for (int c = 0; c < node.children.length; c++) {
            if (node.children[c] != null) {
                prefix.append(alphabet.get(c));
                visitAndListSequences(node.children[c], prefix, list);
                prefix.delete(prefix.length()-1, prefix.length());
            }
        }
    }
    
    public TrieNode addSequence(Sequence sequence) {
        return addSequence(sequence, 0, sequence.length());
    }
    
    public TrieNode addSequence(Sequence sequence, int beginIndex, int endIndex) {
        TrieNode currNode = root;
        for (int symIndex = beginIndex; symIndex < endIndex; /* inc. handled in the loop*/) {
            int childIndex = alphabet.indexOf(sequence.symbolAt(symIndex));
            if (currNode.children[childIndex] != null)
                currNode = currNode.children[childIndex];
            else {
                TrieNode child = new TrieNode(currNode, sequence.symbolAt(symIndex));
                currNode.children[childIndex] = child;
                currNode = child;
                int height = symIndex-beginIndex+1;
                if (nodesAtHeight.size() < height)
                    throw new IllegalStateException(); // A node should be added at the
                                                       // next level only 
                if (nodesAtHeight.size() == height)
                    nodesAtHeight.add(new ArrayList<TrieNode>());
                nodesAtHeight.get(height).add(currNode);
            }
            ++symIndex;
        }
        TrieNode ret = currNode;
        
        // Increase terminal count of the added sequence (used to detect
        // the end of a sequence when building the list of sequence)
        // and leaf count (number of terminal nodes reachable from
        // each node of the current path)
        currNode.terminalCount++;
        int lcIncrease = 1;
        while (currNode != null) {
            currNode.leafCount += lcIncrease;
            lcIncrease*=currNode.label.arity();
            currNode = currNode.parent;
        }
        return ret;
    }
    
    public boolean deleteSequence(Sequence sequence) {
        return deleteSequence(sequence, 0, sequence.length());
    }
    
    public boolean deleteSequence(Sequence sequence, int beginIndex, int endIndex) {
        TrieNode currNode = root;
        int symIndex;
        for (symIndex = beginIndex; symIndex < endIndex; ++symIndex) {
            int childIndex = alphabet.indexOf(sequence.symbolAt(symIndex));
            if (currNode.children[childIndex] == null)
                break;
            currNode = currNode.children[childIndex];
        }
        // Found path with correct length
        if (symIndex == endIndex && currNode.terminalCount > 0) {
            currNode.terminalCount--;
            int lcDecrease = 1;
            while (currNode != null) {
                --symIndex;
                TrieNode father = currNode.parent; 
                currNode.leafCount -= lcDecrease;
                lcDecrease *= currNode.label.arity();
                if (currNode.leafCount == 0 && father != null) {
                    int childIndex = alphabet.indexOf(currNode.label);
                    father.children[childIndex] = null;
                    int height = symIndex-beginIndex+1;
                    if (!nodesAtHeight.get(height).remove(currNode))
                        throw new IllegalStateException();
                    if (nodesAtHeight.get(height).isEmpty()) {
                        nodesAtHeight.remove(height);
                        if (nodesAtHeight.size() > height)
                            throw new IllegalStateException();
                    }
                }
                currNode = father;
            }
            return true;
        }
        else return false;
    }
    
    public Pair<Integer, Integer> countOccurrences(Sequence pattern,
            int beginIndex, int endIndex, TrieNode node) {
        int ret0 = 0;
        int ret1 = 0;
        int len = endIndex - beginIndex;
        if (len > 0) {
            for (int chdIndex = 0; chdIndex < alphabet.size(); chdIndex++) {
                if (node.children[chdIndex] != null) {
                    int intersectionSize = matchIntersection(pattern.indexAt(beginIndex), chdIndex).size();
                    if (intersectionSize > 0) {
                        Pair<Integer, Integer> rc = countOccurrences(pattern, beginIndex + 1, endIndex, node.children[chdIndex]);
                        ret1 += intersectionSize*rc.second;
                        if (len > 1)
                            ret0 += intersectionSize*rc.first;
                    }
                }
            }
        }
        
        // We are in a leaf => we have found a match
        if (len == 0) {
            ret1 = node.leafCount;
        }
        
        // ret[0] counts nodes on level (subkmer size) (k-1)
        if (len == 1) {
            ret0 = node.leafCount;
        }
        return new Pair<Integer, Integer>(ret0, ret1);
    }
    
    public Pair<Integer, Integer> countOccurrences(Sequence pattern, int beginIndex, int endIndex, int offset) {
        Pair<Integer, Integer> ret = new Pair<Integer, Integer>(0, 0);
        if (nodesAtHeight.size() > offset) {
            List<TrieNode> startPoints = nodesAtHeight.get(offset);
            for (TrieNode node : startPoints) {
                Pair<Integer, Integer> occ = countOccurrences(pattern, beginIndex, endIndex, node);
                ret.first += occ.first;
                ret.second += occ.second;
            }
        }
        return ret;
    }
    
    public int sequenceCount() {
        return root.leafCount;
    }
    
    public void print() {
        root.print(0);
    }
}
