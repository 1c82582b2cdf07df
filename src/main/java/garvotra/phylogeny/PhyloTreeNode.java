/*
 * Holds one node of a mutable rooted tree: a label, the length of the edge from its parent, a
 * parent link, an ordered list of children, and two untyped payloads (`data` and `phylogenyData`)
 * filled by visitors. Methods recurse over the children to visit nodes, collect leaves, measure
 * path lengths and build Newick or debug text. `addChild` is what links a child back to its
 * parent, and `isRoot` and the Newick ";" depend on that link.
 */
package garvotra.phylogeny;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

/**
 * A node of a Phylogenetic tree.
 * 
 */
public class PhyloTreeNode {
	/**
	 * Tree traversal visiting order parameters.
	 */
	public static final int PRE_ORDER  = 0;
	/**
	 * `traverse` compares only with `PRE_ORDER` and `POST_ORDER`, so any other value still
	 * recurses but visits no node.
	 */
	public static final int POST_ORDER = 2;
	
	//
	// Properties
	//
	private String label; // Node label
	/**
	 * `getNewickString` leaves out the ":length" suffix when this is exactly 0.
	 */
	private double inEdgeLength;   // The length of the edge down to this node from its parent.
	private PhyloTreeNode parent;        // Parent node.
	private Vector <PhyloTreeNode> children = new Vector <PhyloTreeNode>();  // Children nodes
	private Object data;
	/**
	 * At leaves, `EvolutionaryModel.subtreeDataLikelihood` compares this value with `equals`.
	 */
	private Object phylogenyData; // Phylogenetic domain data associated to this node.
	                              // Might be interpreted differently depending on the actual 
	                              // phylogenetic domain implementation it is associated to.
	
	//
	// Methods
	//
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public double getInEdgeLength() {
		return inEdgeLength;
	}
	
	public void setInEdgeLength(double inEdgeLength) {
		this.inEdgeLength = inEdgeLength;
	}
	
	public PhyloTreeNode getParent() {
		return parent;
	}
	
	public void setParent(PhyloTreeNode parent) {
		this.parent = parent;
	}
	
	public Object getData() {
		return data;
	}
	
	public void setData(Object data) {
		this.data = data;
	}
	
	public Object getPhylogenyData() {
		return phylogenyData;
	}

	public void setPhylogenyData(Object phylogenyData) {
		this.phylogenyData = phylogenyData;
	}

	public boolean isRoot() {
		if (parent==null) return true;
		else return false;
	}
	
	public boolean isLeaf(){
		return children.isEmpty();
	}
	
	public int getChildrenCount(){
		return children.size();
	}
	
	public Iterator<PhyloTreeNode> childrenIterator(){
		return children.iterator();
	}
	
	public PhyloTreeNode getChild(int pos){
		return children.elementAt(pos);
	}
	
	/**
	 * The parent is set before the child is stored, so the child's `isRoot` is false from then on.
	 */
	public void addChild(PhyloTreeNode child){
		child.setParent(this);
		children.add(child);
	}
	
	public void removeChild(int pos){
		children.remove(pos);
	}
	
	public void recursiveDumpContent(StringBuffer buffer, int level){
		if (level<0) System.err.println("Error printing tree: node level < 0");
    	buffer.append("\n");
    	for(int i=0; i<level; i++) buffer.append("  ");
    	buffer.append("[label="+this.label+" len="+this.inEdgeLength+" nchild="+children.size()+" phylodata="+this.phylogenyData+" data="+this.data+"]");
    	for(PhyloTreeNode chd : children) {
    		chd.recursiveDumpContent(buffer, level+1);
    	}
    }
	
	/**
	 * Children are visited in insertion order, before this node for `PRE_ORDER` or after it for
	 * `POST_ORDER`.
	 */
	public void traverse(int order, PhyloTreeNodeVisitor visitor) {
		if (order==PhyloTreeNode.PRE_ORDER) visitor.visit(this);
		for (PhyloTreeNode child : children) {
			child.traverse(order,visitor);
		}
		if (order==PhyloTreeNode.POST_ORDER) visitor.visit(this);
	}
	
	/**
	 * Returns the longest path down to a leaf, not the sum of edges. For example, children with
	 * edges 1+2 and 1+3 give 4. A leaf gives 0.
	 */
	public double subtreeLength() {
		double ret = 0.0;
		double clen;
		for (PhyloTreeNode chd : children) {
			if ((chd.getInEdgeLength()+(clen=chd.subtreeLength())) > ret) 
				ret = chd.getInEdgeLength()+clen;
		}
		return ret;
	}
	
	/**
	 * Two unlabelled-parent leaves A and B with length 1 under a root of length 0 give
	 * "(A:1.0,B:1.0);".
	 */
	public String getNewickString() {
		if (isLeaf()) 
		    return (label==null?"":label)+(inEdgeLength!=0?":"+inEdgeLength:"");
		else {
			String ret = "(";
			boolean first = true;
			for (PhyloTreeNode chd : children) {
				ret = ret + (first?"":",")+chd.getNewickString();
				first = false;
			}
			ret = ret+")";
			ret = ret+(label==null?"":label)+(inEdgeLength!=0?":"+inEdgeLength:"");
			ret = ret+(isRoot()?";":"");
			return ret;
		}
	}
	
	public Set<PhyloTreeNode> leafSet() {
		Set<PhyloTreeNode> ret = new HashSet<PhyloTreeNode>();
		if (!isLeaf()) {
			for (PhyloTreeNode chd : children) {
				ret.addAll(chd.leafSet());
			}
		} else {
			ret.add(this);
		}
		return ret;
	}
}
