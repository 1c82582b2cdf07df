/*
 * Keeps an ordered list of metagenes, each iterated as species–gene pairs, together with the
 * species those pairs belong to. Every add, remove or set updates a per-species pair count. A
 * species joins the species list when its first pair arrives and leaves when its count drops to
 * zero, so the species list follows the stored metagenes. After XML loading, loadCommit rebuilds
 * the count map from the stored metagenes. Each change to the metagene list is reported to
 * collection listeners.
 */
package garvotra.multispecies;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jbil.common.Pair;

import garvotra.common.AbstractListenableList;
import garvotra.common.CollectionAddEvent;
import garvotra.common.CollectionRemoveEvent;
import garvotra.common.CollectionUpdateEvent;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.load.Commit;

public class MetaGeneList extends AbstractListenableList<MetaGene>{
    
    @Element
    private SpeciesList speciesList;
    
    @ElementList
    private List<MetaGene> list = new ArrayList<MetaGene>();
    
    /**
     * Number of pairs per species across all stored metagenes; a species with pairs in several
     * metagenes is counted once for each pair. Keys are matched with Species.equals, which ignores
     * the case of the id.
     */
    private Map<Species, Integer> speciesGeneCount;

    public MetaGeneList(){
        speciesList = new SpeciesList();
        speciesGeneCount = new Hashtable<Species, Integer>();
    }

    public MetaGene get(int index) {
        return list.get(index);
    }

    public int size() {
        return list.size();
    }

    public void add(int index, MetaGene metaGene) {
        list.add(index, metaGene);
        // A null metagene is still stored and announced, but it adds nothing to the counts.
        if(metaGene != null)
            for(Pair<Species,Gene> g : metaGene){
                // A new species starts at 0 so the increment below gives 1; for example, adding
                // pairs (A,g1), (A,g2), (B,g3) leaves A at 2 and B at 1.
                if(!speciesList.contains(g.first.getId())){
                    speciesList.add(g.first);
                    speciesGeneCount.put(g.first, 0);
                } 
                speciesGeneCount.put(g.first, speciesGeneCount.get(g.first)+1);
            }
        notifyCollectionListeners(new CollectionAddEvent(this, metaGene));
    }

    public MetaGene remove(int index) {
        MetaGene ret = list.remove(index);
        if(ret != null)
            for(Pair<Species,Gene> g : ret){
                // Reverses the counting done by add; removing that same metagene takes A to 1 then
                // 0 and B to 0, so both leave speciesList.
                speciesGeneCount.put(g.first, speciesGeneCount.get(g.first)-1);
                if(speciesGeneCount.get(g.first) <= 0){
                    speciesGeneCount.remove(g.first);
                    speciesList.remove(g.first);
                }
            }
        notifyCollectionListeners(new CollectionRemoveEvent(this, ret));
        return ret;
    }

    public MetaGene set(int index, MetaGene metaGene) {
        MetaGene ret = list.set(index, metaGene);
        // Old pairs are uncounted before new ones are counted, so a species present in both can
        // briefly reach 0, leave speciesList and be added again, firing events on that list.
        if(ret != null)
            for(Pair<Species,Gene> g : ret){
                speciesGeneCount.put(g.first, speciesGeneCount.get(g.first)-1);
                if(speciesGeneCount.get(g.first) <= 0){
                    speciesGeneCount.remove(g.first);
                    speciesList.remove(g.first);
                }
            }
        if(metaGene != null)
            for(Pair<Species,Gene> g : metaGene){
                if(!speciesList.contains(g.first.getId())){
                    speciesList.add(g.first);
                    speciesGeneCount.put(g.first, 0);
                } 
                speciesGeneCount.put(g.first, speciesGeneCount.get(g.first)+1);
            }
        // The update event carries the old element and fires only when the old and new metagenes
        // differ by equals.
        if(ret == null ? metaGene != null : !ret.equals(metaGene)){
            notifyCollectionListeners(new CollectionUpdateEvent(this, ret));
        }
        return ret;
    }

    /**
     * The counts are not saved, so loading rebuilds them from the loaded metagenes. Species
     * without a counted pair then leave speciesList.
     */
    @Commit
    public void loadCommit() {
        for(MetaGene metaGene : list)
            if(metaGene != null)
                for(Pair<Species,Gene> g : metaGene)
                    speciesGeneCount.put(g.first, speciesGeneCount.containsKey(g.first) ? speciesGeneCount.get(g.first)+1 : 1);
        // Matching uses Species.equals, so ids are compared ignoring case.
        speciesList.retainAll(speciesGeneCount.keySet());
    }

    public SpeciesList getSpecies() {
        return speciesList;
    }
    
    
    
    
}
