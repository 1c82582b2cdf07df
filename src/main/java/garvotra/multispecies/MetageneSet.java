package garvotra.multispecies;

import java.util.List;
import java.util.Set;

import jbil.common.Pair;

import org.jgrapht.alg.ConnectivityInspector;

/**
 * A class to build metagenes, given the Homology graph.
 * 
 */ 
public class MetageneSet {

    /**
     * One entry per connected component of the homology graph. A component's position here is its
     * position in the binary array.
     */
    private List<Set<Pair<Species,Gene>>> metagenes;
    
    public MetageneSet(HomologyGraph homologyGraph){
        ConnectivityInspector<Pair<Species, Gene>, HomologyGraphEdge> cinsp = new ConnectivityInspector<Pair<Species, Gene>, HomologyGraphEdge>(homologyGraph);
        metagenes = cinsp.connectedSets();
    }
    
    /*
     * Returns an array of booleans which works
     * as a binary value for a meta-gene, identifying 
     * the metagenes present on the input set.
     * 
     */
    public boolean[] toBinaryArray(Set<String> geneSet){
        boolean[] ret = new boolean[metagenes.size()]; // 0-filled
        // Position i stands for metagenes.get(i). A flag set by one input gene is never cleared by
        // another.
        for(String g : geneSet){
            int i = 0;
            for(Set<Pair<Species,Gene>> mg : metagenes){
                for(Pair<Species,Gene> member : mg)
                    if(g.equals(member.second.getId()))
                        ret[i]=true;
                i++;
            }
        }
        return ret;
    }
    
}
