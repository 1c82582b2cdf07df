package garvotra.phylogeny;

import java.util.HashMap;

/**
 * PhyloTreeNode visitor utility, mainly for tree traversal.
 * 
 * 
 */
public class PhyloTreeNodePhylogenyDataAttacher implements PhyloTreeNodeVisitor {
	
	//
	// Properties
	//
	private HashMap dataMap; // An hashmap of phylogenetic domain type (leaf nodes and ancestral) data, by node label.
	
	//
	// Constructor
	//
	
	/**
	 * Create a PhyloTreeNodePhylogenyDataAttacher utility. 
	 * 
	 * @param dataMap An hashmap of phylogenetic domain type (leaf nodes and ancestral) data, by node label.
	 */
	public PhyloTreeNodePhylogenyDataAttacher(HashMap dataMap) {
		super();
		this.dataMap = dataMap;
	}
	
	//
	// Methods
	//
	
	public HashMap getDataMap() {
		return dataMap;
	}

	public void setDataMap(HashMap dataMap) {
		this.dataMap = dataMap;
	}

	//
	// Override/implement abstract methods
	//
	
	public void visit(PhyloTreeNode node) {
		// Overwrites any earlier value; a label absent from the map clears the node's phylogeny
		// data to null, which makes a leaf score 0 in the likelihood.
		node.setPhylogenyData(dataMap.get(node.getLabel()));
	}
}
