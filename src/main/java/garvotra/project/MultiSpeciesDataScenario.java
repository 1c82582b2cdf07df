/*
 * Holds one multi-species analysis: a species list, an optional phylogenetic tree, and data sets
 * for upstream sequences, expression and pairwise homology. The constructor gives the same
 * SpeciesList instance to every data set, so each one follows species changes on its own. The
 * scenario relays each species list event and each tree change to its own state listeners. On save
 * the tree is written as a Newick string; on load that string is parsed once in loadValidation to
 * reject bad input and again in loadCommit to rebuild the tree. validate gathers the problems
 * found in the species list and tree into a single ValidationException.
 */
package garvotra.project;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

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
import garvotra.io.phylogeny.NewickTreeParser;
import garvotra.io.phylogeny.ParseException;
import garvotra.multispecies.MetaGeneList;
import garvotra.multispecies.SpeciesList;
import garvotra.phylogeny.PhyloTree;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.load.Commit;
import org.simpleframework.xml.load.Complete;
import org.simpleframework.xml.load.Persist;
import org.simpleframework.xml.load.PersistenceException;
import org.simpleframework.xml.load.Validate;

public class MultiSpeciesDataScenario 
	implements ListenableState, CollectionListener, Validatable
{

	@Element private SpeciesList speciesList;
	
	private PhyloTree speciesTree;
	
	/**
	 * Newick representation of the species tree, used for serialisation.
	 */
	@Element(name = "speciesTree", required = false)
	private String speciesTreeCode;
	

	@Element private SequenceDataSet upstreamSequenceData;
	
	@Element private ExpressionDataSet expressionData;
	
	@Element private PairwiseHomologyDataSet pairwiseHomologyData;
	
	
	private Collection<StateChangeListener> listeners;

	
	public MultiSpeciesDataScenario()
	{
		speciesList = new SpeciesList();
		// The scenario registers before the data sets are built on the same list.
		speciesList.addCollectionListener(this);
		listeners = new Vector<StateChangeListener>();
		speciesTree = null;
		upstreamSequenceData = new SequenceDataSet(speciesList,true);
		expressionData = new ExpressionDataSet(speciesList);
		pairwiseHomologyData = new PairwiseHomologyDataSet(speciesList);
	}
	
	public SpeciesList getSpeciesList()
	{
		return speciesList;
	}
	
	public PhyloTree getSpeciesTree()
	{
		return speciesTree;
	}
	
	public void setSpeciesTree(PhyloTree phyloTree)
	{
		// A null tree is allowed here, but validate then reports it as a problem.
		this.speciesTree = phyloTree;
		notifyStateListeners(new StateChangeEvent(this));
	}
	
	public SequenceDataSet getUpstreamSequencesDataSet()
	{
		return this.upstreamSequenceData;
	}

	public ExpressionDataSet getExpressionDataSet()
	{
		return this.expressionData;
	}

	public PairwiseHomologyDataSet getPairwiseHomologyDataSet()
	{
		return this.pairwiseHomologyData;
	}
	
	/**
	 * The homology data set rebuilds its metagenes only when its data changed since the last
	 * build, so repeated calls are cheap.
	 */
	public MetaGeneList getMetaGenes()
	{
		return this.pairwiseHomologyData.getMetaGenes();
	}

	
	/**
	 *
	 * ListenableState methods
	 *
	 */
	public boolean isSilent() {
		return false;
	}

	public void setSilent(boolean quiet) {
		
	}

	public void addStateListener(StateChangeListener listener) {
		// Null listeners are ignored and duplicates are skipped, so each listener gets one event
		// per notification.
		if (listener==null) return;
		if (!listeners.contains(listener)) listeners.add(listener);
	}

	public void removeStateListener(StateChangeListener listener) {
		listeners.remove(listener);
		
	}

	public void notifyStateListeners(StateChangeEvent event) {
		for (StateChangeListener listener: listeners)
			listener.stateChanged(event);
		
	}
	
	public void fireStateChanged()
	{
		notifyStateListeners(new StateChangeEvent(this));
	}

	
	/**
	 * 
	 * CollectionListener methods
	 *
	 */
	
	public void collectionCleared(CollectionClearEvent event) {
		// Each species list event is passed on inside a StateChangeEvent with this scenario as
		// source, so listeners of the scenario see species changes without registering on the
		// list.
		this.notifyStateListeners(new StateChangeEvent(this,event));
		
	}

	public void elementAdded(CollectionAddEvent event) {
		this.notifyStateListeners(new StateChangeEvent(this,event));
		
	}

	public void elementRemoved(CollectionRemoveEvent event) {
		this.notifyStateListeners(new StateChangeEvent(this,event));
		
	}

	public void elementUpdated(CollectionUpdateEvent event) {
		this.notifyStateListeners(new StateChangeEvent(this,event));
		
	}

	public void collectionChanged(CollectionChangeEvent event) {
		this.notifyStateListeners(new StateChangeEvent(this,event));
	}
	
	
	/**
	 * Validatable methods
	 */
	
	public void validate(Object context) throws ValidationException 
	{
		// Problems are collected instead of thrown at once, so one exception can report every
		// failing part together.
		List<ValidationException> causes = new ArrayList<ValidationException>();
		try
		{
			speciesList.validate(null);
		} catch(ValidationException vex)
		{
			causes.add(vex);
		}
		
		// A scenario with no tree is never valid.
		if (this.speciesTree==null)
		{
			causes.add(new ValidationException(this.speciesTree, "Undefined speciesList tree"));
		} else
		{
			try
			{
				speciesTree.validate(context);
			} catch (ValidationException vex)
			{
				causes.add(vex);
			}
		}
		
		
		// Returns normally only when neither the species list nor the tree reported a problem.
		if (!causes.isEmpty())
		{
			throw new ValidationException(this,	"MultiSpeciesDataScenario has problems", causes);
		}
	}	
	
	
	/*
	 * Methods used for save and load
	 */
	
	@Persist
	public void savePrepare()
	{
		// A null tree is stored as null, which the optional speciesTree element allows.
		this.speciesTreeCode = 
			this.speciesTree != null? speciesTree.getNewickString(): null;
			
	}
	
	@Complete
	public void saveComplete()
	{
		
	}
	
	@Validate
	public void loadValidation()
		throws PersistenceException
	{
		// A missing tree is accepted on load; the scenario then has a null tree.
		if (speciesTreeCode != null)
		{
			try
			{
				// The parsed tree is discarded here; this step only checks that the string parses,
				// so a bad string stops the load with a PersistenceException.
				NewickTreeParser.parseString(speciesTreeCode);
			}
			catch (ParseException e)
			{
				throw new PersistenceException(e,"Error loading the species tree", new Object[0]);
			}
		}
	}
	
	@Commit
	public void loadCommit()
	{
		// The loaded species list is new, so this scenario starts listening to it here.
		speciesList.addCollectionListener(this);
		if (speciesTreeCode != null)
		{
			try
			{
				this.speciesTree = NewickTreeParser.parseString(speciesTreeCode);
			} catch (ParseException e)
			{
				// Because loadValidation already parsed the same string successfully, this branch
				// is expected not to run; if it does, the trace is printed and the process ends
				// with status 1.
				e.printStackTrace();
				System.exit(1);
				// The code should not reach this section.
			}
		}
	}

	
}
