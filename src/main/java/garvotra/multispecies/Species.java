/*
 * Represents one species with an identifier, an optional name, and its own gene and assay lists.
 * The species listens to both lists and re-announces each of their collection events, as well as
 * name changes, as state change events to its own listeners. Equality and hash codes follow the
 * identifier with case ignored. Validation gathers the problems of both lists into one exception.
 * A static counter stamps each new object with its creation order.
 */
package garvotra.multispecies;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import garvotra.common.CollectionAddEvent;
import garvotra.common.CollectionChangeEvent;
import garvotra.common.CollectionClearEvent;
import garvotra.common.CollectionListener;
import garvotra.common.CollectionRemoveEvent;
import garvotra.common.CollectionUpdateEvent;
import garvotra.common.ListenableState;
import garvotra.common.StateChangeEvent;
import garvotra.common.StateChangeListener;
import garvotra.common.Validatable;
import garvotra.common.ValidationException;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class Species implements ListenableState, CollectionListener, Validatable{

    /**
     * Shared by every Species object and incremented in both constructors; the first object
     * created gets order 0.
     */
    private static long objCount = 0;
    private long order;
    
    @Attribute
    private String id;
    
    @Element(required=false)
    private String name;
    
    private GeneList geneList;
    private AssayList assayList;

    private List<StateChangeListener> listeners;

    /**
     * Sets no id or name and runs no id validation; those fields are filled through their XML
     * annotations.
     */
    private Species() {
        geneList = new GeneList();
        // Registering here lets changes in the gene list reach this species' own listeners through
        // the handlers below.
        geneList.addCollectionListener(this);
        assayList = new AssayList(this);
        assayList.addCollectionListener(this);
        listeners = new ArrayList<StateChangeListener>();
        order = objCount++;
    }

    public Species(String id, String name) {
        validateId(id);
        this.id = id;
        this.name = name;
        geneList = new GeneList();
        geneList.addCollectionListener(this);
        assayList = new AssayList(this);
        assayList.addCollectionListener(this);
        listeners = new ArrayList<StateChangeListener>();
        order = objCount++;
    }
    
    /**
     * Letters and digits are tested with Character, so non-ASCII letters and digits also pass; for
     * example, "E_coli-2" passes and "E coli" fails at the space.
     */
    private void validateId(String id){
        if(id == null)
            throw new IllegalArgumentException("Species identifier must be non-null.");
        if(id.length() == 0)
            throw new IllegalArgumentException("Species identifier must be non-empty.");
        for(int i=0; i<id.length(); i++){
            char ch = id.charAt(i);
            if(!Character.isLetter(ch) && !Character.isDigit(ch) && ch != '_' && ch != '-')
                throw new IllegalArgumentException("The informed identifier contains illegal characters.\n" +
                                                   "Allowed characters are letters, digits, '_' and '-'.\n" +
                                                   "Spaces are not allowed.");
        }
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
        notifyStateListeners(new StateChangeEvent(this));
    }

    public GeneList getGeneList() {
        return geneList;
    }

    public AssayList getAssayList() {
        return assayList;
    }

    @Override
    public boolean equals(Object obj) {
        // "Eco" and "ECO" are equal; objects of other types, and null, are not.
        if (obj instanceof Species && id.equalsIgnoreCase(((Species) obj).getId())) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Consistent with equals: ids that differ only in case give the same hash code.
     */
    @Override
    public int hashCode() {
        return id.toLowerCase().hashCode();
    }
    
    /**Creation order.
     */
    public long order(){
        return order;
    }

    /**
     * Each collection handler wraps the list event in a state change event, so listeners see this
     * species as the source along with the event that caused the change.
     */
    public void collectionCleared(CollectionClearEvent event) {
        notifyStateListeners(new StateChangeEvent(this, event));
    }

    public void elementAdded(CollectionAddEvent event) {
        notifyStateListeners(new StateChangeEvent(this, event));       
    }

    public void elementRemoved(CollectionRemoveEvent event) {
        notifyStateListeners(new StateChangeEvent(this, event));
    }

    public void elementUpdated(CollectionUpdateEvent event) {
        notifyStateListeners(new StateChangeEvent(this, event));
    }

    public void collectionChanged(CollectionChangeEvent event) {
        notifyStateListeners(new StateChangeEvent(this, event));      
    }

    /**
     * setSilent does nothing, so this species always notifies its listeners.
     */
    public boolean isSilent() {
        return false;
    }

    public void setSilent(boolean quiet) {
    }
    
    public void addStateListener(StateChangeListener listener){
        // Null and already registered listeners are ignored, so each listener is called once per
        // event, in registration order.
        if(listener != null && (!listeners.contains(listener)))
            listeners.add(listener);
    }

    public void removeStateListener(StateChangeListener listener) {
        listeners.remove(listener);
    }

    public void notifyStateListeners(StateChangeEvent event) {
        for(StateChangeListener listener : listeners)
            listener.stateChanged(event);
    }
    
    public void fireStateChanged(){
        notifyStateListeners(new StateChangeEvent(this));
    }

    /**
     * Both lists are checked even when the first fails, each with a null context, and all failures
     * are returned as causes of one exception.
     */
    public void validate(Object context) throws ValidationException {
        Collection<ValidationException> causes = new ArrayList<ValidationException>();
        try {
            geneList.validate(null);
        } catch (ValidationException vex) {
            causes.add(vex);
        }
        try {
            assayList.validate(null);
        } catch (ValidationException vex) {
            causes.add(vex);
        }
        if (!causes.isEmpty()) {
            throw new ValidationException(this, "Species has problems", causes);
        }
    }
}
