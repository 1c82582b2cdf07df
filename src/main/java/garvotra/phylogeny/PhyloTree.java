package garvotra.phylogeny;

import java.util.HashMap;
import java.util.Set;

import garvotra.common.Validatable;
import garvotra.common.ValidationException;
import garvotra.multispecies.Species;
import garvotra.multispecies.SpeciesList;

/**
 * A Phylogenetic tree.
 * 
 * A phylogenetic tree (or evolutionary tree) is a branching diagram or tree showing
 * the inferred evolutionary relationships among various biological species.
 * 
 */
public class PhyloTree implements Validatable {
	
	//
	// Properties
	//
	private PhyloTreeNode root; // The tree root node
	
	//
	// Methods
	//
	
	public void setRoot(PhyloTreeNode root) {
		this.root = root;
	}
	
	public PhyloTreeNode getRoot() {
		return this.root;
	}
	
	/**
	 * This and the methods below need a root set first; with no root they throw
	 * NullPointerException.
	 */
	public String getNewickString() {
		return root.getNewickString();
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		root.recursiveDumpContent(buffer, 0);
		return buffer.toString();
	}
	
	/**
	 * Attach data corresponding to this phylogenetic tree.
	 * 
	 * NOTES:
	 * It implicitly assumes that non leaf nodes are not to be associated to data 
	 * and observable phylogenetic data is associated to leaf nodes. 
	 * 
	 * @param dataMap Leaf nodes data, indexed by leaf node label.
	 */
	public void attachData(HashMap dataMap) {
		// Every node, internal ones included, gets the value stored under its label, or null when
		// the label is absent; earlier values are overwritten.
		PhyloTreeNodeDataAttacher attacher = new PhyloTreeNodeDataAttacher(dataMap);
		root.traverse(PhyloTreeNode.PRE_ORDER, attacher);
	}
	
	/**
	 * Attach phylogenetic data corresponding to this phylogenetic tree (or phylogenetic domain tree/phylodomain).
	 * This data is sort of a marked graphical abstraction of the tree.
	 * 
	 * NOTES:
	 * It implicitly assumes that some of the phylogenetic data could be associated 
	 * to non leaf nodes, so it can and has also to be set at the root.  
	 * 
	 * @param dataMap Ancestor (non leaf) and leaf nodes phylogenetic data, indexed by node label.
	 */
	public void attachPhylogenyData(HashMap dataMap) {
		// Same rule as attachData but writes phylogeny data; calling it again after changing the
		// map is how new leaf values take effect.
		PhyloTreeNodePhylogenyDataAttacher attacher = new PhyloTreeNodePhylogenyDataAttacher(dataMap);
		root.traverse(PhyloTreeNode.PRE_ORDER, attacher);
	}
	
	/**
	 * Get the set of leaf nodes of this tree in no particular order.
	 * 
	 * @return The set of leaves nodes (PhyloTreeNode instances) of this tree.
	 */
	public Set<PhyloTreeNode> leafSet() {
		return root.leafSet();
	}
	
	/**
	 * Return the total weight length of the tree.
	 */
	public double getLength() {
		// Root edge plus the longest root-to-leaf path, not the sum of all branches. For
		// ((One:6,(Two:3,Three:3):3):4,(Four:5,Five:5):5); this is 0+max(4+6, 4+3+3, 5+5)=10.
		return root.getInEdgeLength() + root.subtreeLength();
	}
	
	//
	//	IMPLEMENTS Validatable interface
	//
	
	/**
	 * Validate that there is an 1-1 correspondence between leaf node labels and
	 * species defined in the given species set.
	 * 
	 * @param context must be an instance of garvotra.multispecies.SpeciesList 
	 * 
	 * @throws ValidationException if there is not a 1-1 correspondence between leaf node labels
	 *                             and species defined in the given species set.
	 * @throws IllegalArgumentException if context is any instance different from garvotra.multispecies.SpeciesList.
	 */
	public void validate(Object context) throws ValidationException 
	{
		SpeciesList species = null;
		if (context instanceof SpeciesList) { 
		   species = (SpeciesList) context; 
		} else
			throw new IllegalArgumentException("Validation context must be an instance of SpeciesList.");
		
		// Equal counts plus every species id matching some leaf label is what this check treats as
		// 1-1; the inner loop keeps scanning after a match.
		Set<PhyloTreeNode> leaves = leafSet();
		// check trivial singleton sets size equality
		if (leaves.size()==species.size()) {
			for (Species s : species) {
				boolean intree = false;
				for (PhyloTreeNode node : leaves) {
					if (s.getId().equals(node.getLabel()))
						intree = true;
				}
				if (!intree) throw new ValidationException(this, "The species at the leaves of the tree are not in 1-1 correspondence with the species set.");
			}
		} else
			throw new ValidationException(this, "The species at the leaves of the tree are not in 1-1 correspondence with the species set.");		
	}

}
