package garvotra.phylogeny;

/**
 * PhyloTreeNode visitor utility, mainly for tree traversal.
 * 
 * 
 */
public interface PhyloTreeNodeVisitor {
	
	//
	// Methods
	//
	
	public void visit(PhyloTreeNode node);
}
