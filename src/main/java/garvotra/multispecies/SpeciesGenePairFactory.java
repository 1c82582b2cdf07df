package garvotra.multispecies;

import java.util.HashMap;
import java.util.Map;

import jbil.common.Pair;

public class SpeciesGenePairFactory {
    
    Map<String,Map<String, Pair<Species, Gene>>> map;
    /**
     * Created lazily on the first getInstance call and shared afterwards.
     */
    private static SpeciesGenePairFactory instance;

    public static SpeciesGenePairFactory getInstance(){
        if(instance == null)
            return (instance = new SpeciesGenePairFactory());
        else return instance;
    }
    
    private SpeciesGenePairFactory(){
        map = new HashMap();
    }
    
    // returns the cached pair for the species and gene ids, creating it on first request
    public Pair<Species, Gene> createPair(Species species, Gene gene){
        if(!map.containsKey(species.getId()))
            map.put(species.getId(), new HashMap());
        // Pairs are cached by ids. A later call with different Gene objects carrying the same ids
        // returns the pair holding the first gene; a pair of another Species object (one of an
        // earlier project) is replaced.
        if(!map.get(species.getId()).containsKey(gene.getId())
                || map.get(species.getId()).get(gene.getId()).first != species)
            map.get(species.getId()).put(gene.getId(), new Pair<Species, Gene>(species, gene));
        return map.get(species.getId()).get(gene.getId());
    }
    
    
}
