/*
 * Flattens a map from species pairs to homology file descriptors into three parallel lists that
 * Simple XML can write, and rebuilds the map from them after loading. Each key is paired with a
 * size of 1 when it has a descriptor or 0 when its value is null, and only non-null descriptors
 * are appended to the values list, in the map's iteration order. validate checks that the lists
 * agree with each other, and toMap walks keys and sizes together while a separate cursor advances
 * through values.
 */
package garvotra.project;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jbil.common.Pair;

import garvotra.multispecies.Species;

import org.simpleframework.xml.ElementList;

/**
 * Utility class to streamline the serialisation of 
 * a map with keys of type Pair<Species, Species> and values of type {@link PairwiseHomologyFileDescriptor}.
 * Also after deserialisation, {@link #toMap()}
 * should be called at commit time to reconstruct the actual map.
 * 
 *
 */
public class PairwiseHomologyFilesMapSerialisationAdaptor {
    @ElementList(type=jbil.common.Pair.class)
    List<Pair<Species, Species>> keys;
    
    /**
     * One entry per key, at the same index as that key: 1 if the key has a descriptor, 0 if its
     * value was null.
     */
    @ElementList
    List<Integer> sizes;
    
    @ElementList
    List<PairwiseHomologyFileDescriptor> values;

    public PairwiseHomologyFilesMapSerialisationAdaptor() {
        
    }
    
    public PairwiseHomologyFilesMapSerialisationAdaptor(Map<Pair<Species, Species>,PairwiseHomologyFileDescriptor> adaptee)  {
        keys = new ArrayList<>();
        sizes = new ArrayList<>();
        values = new ArrayList<>();
        for (Map.Entry<Pair<Species, Species>, PairwiseHomologyFileDescriptor> entry : adaptee.entrySet()) {
            keys.add(entry.getKey());
            // A null value adds nothing to values, so values can be shorter than keys; for
            // example, keys A, B, C with B mapped to null give sizes [1, 0, 1] and values [dA,
            // dC].
            if (entry.getValue() != null) {
                sizes.add(1);
                values.add(entry.getValue());
            } else
                sizes.add(0);
        }
    }
    
    public void validate() throws Exception {
        // If any list is absent, the check passes silently, and toMap then returns null.
        if (keys == null || values == null || sizes == null) 
            return;
        if (keys.size() != sizes.size())
            throw new Exception("keys and sizes list lengths do not match");
        int totalSize = 0;
        for (int s : sizes) {
            if (s < 0) 
                throw new Exception("Invalid size (" + s + ").");
            else 
                totalSize += s;
        }
        if (values.size() != totalSize)
            throw new Exception("The actual number of values does not match the total expected from the list of sizes.");
    }
    
    public Map<Pair<Species, Species>,PairwiseHomologyFileDescriptor> toMap() {
        if (keys == null || values == null || sizes == null) 
            return null;
        
        try {
            Map<Pair<Species, Species>,PairwiseHomologyFileDescriptor> ret = new HashMap<>();
            // j moves forward only for keys with a positive size, so with sizes [1, 0, 1] key A
            // takes values[0], B gets null, and C takes values[1].
            int j = 0;
            for (int i = 0; i < keys.size(); i++) {
                
                if (sizes.get(i) > 0) {
                    ret.put(keys.get(i), values.get(j++));
                } else {
                    ret.put(keys.get(i), null);                    
                }
            }
            return ret;
        } catch (Exception ex) {
            // inconsistent serialised lists: no map can be rebuilt
        }
        return null;
    }
    
}
