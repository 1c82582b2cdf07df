package garvotra.phylogeny;

import java.util.HashMap;

/**
 * PhyloTreeNode visitor utility, mainly for tree traversal.
 * 
 * 
 */
public final class PhyloTreeNodeDataAttacher implements PhyloTreeNodeVisitor {
	
	//
	// Properties
	//
	private HashMap dataMap;
	
	//
	// Constructor
	//
	
	public PhyloTreeNodeDataAttacher(HashMap dataMap) {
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
		// A label missing from the map, or a null label unless the map holds a null key, sets the
		// data to null.
		node.setData(dataMap.get(node.getLabel()));
	}
}
