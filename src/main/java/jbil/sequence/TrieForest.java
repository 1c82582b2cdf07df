/*
 * Combines several k-mer counters into one by summing what each held Trie reports, and lets single
 * tries be switched off without removing them. The two lists are parallel: tries.get(i) is counted
 * only when activeTries.get(i) is true, and addTrie and removeTrie change both lists at the same
 * index to keep them aligned.
 */
package jbil.sequence;

import java.util.ArrayList;
import java.util.List;

import jbil.common.Pair;

public class TrieForest implements KMerCounter {

    private List<Trie> tries = new ArrayList<Trie>();
    private List<Boolean> activeTries = new ArrayList<Boolean>();
    
    public void addTrie(Trie trie) {
        tries.add(trie);
        activeTries.add(true);
    }
    
    public Trie removeTrie(Trie trie) {
        int index = tries.indexOf(trie);
        if (index >= 0) {
            activeTries.remove(index);
            return tries.remove(index);
        }
        else return null;
    }
    
    public boolean isActiveTrie(int index) {
        return activeTries.get(index);
    }
    
    public void setActiveTrie(int index, boolean active) {
        activeTries.set(index, active);
    }
    
    /**
     * Only active tries contribute; the first and second counts of each pair are summed
     * separately.
     */
    public Pair<Integer, Integer> countOccurrences(Sequence pattern, int beginIndex, int endIndex, int offset) {
        Pair<Integer, Integer> ret = new Pair<Integer, Integer>(0, 0);
        for (int i = 0; i < tries.size(); i++) {
            if (activeTries.get(i)) {
                Pair<Integer, Integer> pc = tries.get(i).countOccurrences(pattern, beginIndex, endIndex, offset);
                ret.first += pc.first;
                ret.second += pc.second;
            }
        }
        return ret;
    }

    /**
     * Counts the sequences of every trie, active or not.
     */
    public int sequenceCount() {
        int ret = 0;
        for (Trie t : tries) {
            ret += t.sequenceCount();
        }
        return ret;
    }
}
