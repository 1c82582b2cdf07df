/*
 * Holds species in order with unique identifiers and forwards their changes. The list registers
 * itself as the state listener of each species it holds: on add, set and XML loading it registers,
 * and on remove and set it detaches. Each state change of a species is re-fired as a collection
 * change event. Validation requires at least one species and collects the failures of every
 * species.
 */
package garvotra.multispecies;

import java.util.ArrayList;
import java.util.Collection;

import garvotra.common.AbstractListenableList;
import garvotra.common.CollectionAddEvent;
import garvotra.common.CollectionChangeEvent;
import garvotra.common.CollectionRemoveEvent;
import garvotra.common.StateChangeEvent;
import garvotra.common.StateChangeListener;
import garvotra.common.Validatable;
import garvotra.common.ValidationException;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.load.Commit;

public class SpeciesList extends AbstractListenableList<Species> 
        implements StateChangeListener, Validatable{

    @ElementList
    private ArrayList<Species> list;

    public SpeciesList() {
        list = new ArrayList<Species>();
    }

    public Species get(int index) {
        return list.get(index);
    }

    /**
     * Linear scan that compares ids with String.equals, so case matters here, unlike in
     * Species.equals; a null id finds a species whose id is null.
     */
    public Species get(String id) {
        int s = size();
        Species ret = null;
        if(id == null){
            for(int i=0; i<s; i++)
                if((ret = get(i)).getId() == null)
                    return ret;
        } else {
            for(int i=0; i<s; i++)
                if(id.equals((ret = get(i)).getId()))
                    return ret;
        }
        return null;
    }

    public boolean contains(String id) {
        if (get(id) != null) {
            return true;
        } else {
            return false;
        }
    }

    public int size() {
        return list.size();
    }

    public void add(int index, Species spec) {
        if (spec == null) {
            throw new IllegalArgumentException("Cannot add NULL to a species list.");
        }
        // Duplicates are rejected using the exact-case lookup, so "eco" can be added alongside
        // "ECO".
        if (contains(spec.getId())) {
            throw new IllegalArgumentException("Duplicate species identifier '" + spec.getId() + "' not allowed.");
        }
        list.add(index, spec);
        spec.addStateListener(this);
        notifyCollectionListeners(new  CollectionAddEvent(this, spec));
    }

    public Species remove(int index) {
        Species ret = list.remove(index);
        // Listeners are notified before the species is detached from this list.
        notifyCollectionListeners(new CollectionRemoveEvent(this, ret));
        ret.removeStateListener(this);
        return ret;
    }

    public Species set(int index, Species spec) {
        if (spec == null) {
            throw new IllegalArgumentException("Cannot put NULL into a species list.");
        }
        boolean contains = contains(spec.getId());
        if (contains) {
            Species s = list.get(index);
            // An id that is already present is allowed only at the index being replaced; with [A,
            // B], set(0, A2) where A2 has id A passes, while set(0, B2) throws.
            if(spec.getId() == null ? s.getId() != null : !spec.getId().equals(s.getId())) {

                    throw new IllegalArgumentException("Duplicate species identifier '" + spec.getId() + "' not allowed.");
            }
        }
        Species ret = list.set(index, spec);
        ret.removeStateListener(this);
        spec.addStateListener(this);
        // No event fires when the replacement has the same id ignoring case, for example when one
        // A object is swapped for another.
        if (!ret.equals(spec)) {
            notifyCollectionListeners(new CollectionChangeEvent(this, ret));
        }
        return ret;
    }
    
    @Override
    public void stateChanged(StateChangeEvent event){
        // The species' event is wrapped so collection listeners learn which element's state
        // changed.
        notifyCollectionListeners(new CollectionChangeEvent(this, event));
    }

    /**
     * Loading fills the list directly, so the list starts listening to the loaded species here.
     */
    @Commit
    public void loadCommit() {
        for (Species spec : list)
            spec.addStateListener(this);
    }

    public void validate(Object context) throws ValidationException {
        if (list.isEmpty()) {
            throw new ValidationException(this, "Empty species list");
        } else {
            Collection<ValidationException> causes = new ArrayList<ValidationException>();
            for (Species species : list) {
                try {
                    // Every species is validated with this list as context, and all failures are
                    // collected before throwing.
                    species.validate(this);
                } catch (ValidationException vex) {
                    causes.add(vex);
                }
            }
            if (!causes.isEmpty()) {
                throw new ValidationException(this, "Species list has problems", causes);
            }
        }
    }

}
