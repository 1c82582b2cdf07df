/*
 * Computes plotting coordinates for a phylogenetic tree by mirroring it as a tree of
 * PhyloTreeNodeModel nodes. A node's x is the sum of edge lengths from the root down to it, leaves
 * take y values one unit apart in visiting order, and an internal node sits halfway between its
 * lowest and highest child. The mirror is rebuilt whenever a tree is set, and the width, height
 * and longest leaf label are kept for scaling.
 */
package garvotra.gui;

import garvotra.phylogeny.PhyloTree;
import garvotra.phylogeny.PhyloTreeNode;

public class PhyloTreeModel {
    
	private final double vertLeafSep  = 1.0;
    private double leafHeight;   // in vertical leaf separations
    private double treeLength;   // in original edge length units
    private double minEdgeLen;
    private int    maxLabelLength; 
    private PhyloTree phyloTree = null;
    private PhyloTreeNodeModel root = null;
    
    public PhyloTreeModel(PhyloTree adaptee) {
        phyloTree = adaptee;
        build();
    }
    
    /**
     * Resets every running total before the walk, because buildNode adds to them; a null tree
     * leaves root null.
     */
    private void build() {
        leafHeight = 0;
        treeLength = (phyloTree == null ? 0 : phyloTree.getLength());
        root = null;
        minEdgeLen = Double.MAX_VALUE;
        maxLabelLength = 0;
        if (phyloTree != null) {
            root = buildNode(null, phyloTree.getRoot());
        }
    }
    
    private PhyloTreeNodeModel buildNode(PhyloTreeNodeModel parent, PhyloTreeNode node) {
        
        PhyloTreeNodeModel ret = new PhyloTreeNodeModel(parent, node);
        
        // set node x
        ret.setVX((parent != null ? parent.getVX() : 0) + node.getInEdgeLength());
        if (!node.isRoot() && node.getInEdgeLength() < minEdgeLen)
            minEdgeLen = node.getInEdgeLength();

       // Children are built before this node's y is set, so leaves get y values in left-to-right
       // order and parents can read their children's y.
       for (int i = 0; i < node.getChildrenCount(); i++) {
           ret.getChildren().add(buildNode(ret, node.getChild(i)));
       }

        // set node y
        
        if (!node.isLeaf()) {  // node is internal
            
            double minVY = Double.MAX_VALUE;
            double maxVY = 0;
            for (PhyloTreeNodeModel c:ret.getChildren()) {
                double vY = c.getVY();
                if (vY < minVY) minVY = vY;
                if (vY > maxVY) maxVY = vY;
            }
            // Internal y is the midpoint of the children's extremes, e.g. children at 0, 1 and 3
            // give 1.5.
            ret.setVY((minVY + maxVY)/2);
            
        } else {              // node is leaf
                        
            ret.setVY(leafHeight);
            leafHeight += vertLeafSep;
            
            if (node.getLabel().length() > maxLabelLength)
                maxLabelLength = node.getLabel().length();
        }

        return ret;
    }    
    
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        root.recursiveDumpContent(buffer, 0);
        return buffer.toString();
    }

    public PhyloTree getPhyloTree() {
        return phyloTree;
    }

    public void setPhyloTree(PhyloTree adaptee) {
        this.phyloTree = adaptee;
        build();
    }

    public PhyloTreeNodeModel getRoot() {
        return root;
    }

    public double getHeight() {
        // With n leaves the y values run from 0 to n minus 1, so 4 leaves give height 3; one leaf
        // or none gives 1 so the height is never zero.
        return leafHeight > vertLeafSep ? (leafHeight - vertLeafSep) : vertLeafSep; 
    }

    public double getWidth() {
        return treeLength > 0 ? treeLength : 1.0;
    }

    public int getMaxLabelLength() {
        return maxLabelLength;
    }
    
}
