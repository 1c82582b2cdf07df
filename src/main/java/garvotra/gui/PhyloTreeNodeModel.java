/*
 * Holds one node of a tree being laid out for plotting: the node it stands for, its children in
 * order, and its x and y coordinates, with a text dump of the whole subtree for inspection.
 */
package garvotra.gui;

import java.util.Vector;

import garvotra.phylogeny.PhyloTreeNode;

public class PhyloTreeNodeModel {

    double vX;
    double vY;
    private PhyloTreeNode phyloTreeNode;
    private Vector<PhyloTreeNodeModel> children;
    
    public PhyloTreeNodeModel(PhyloTreeNodeModel parent, PhyloTreeNode adaptee) {
        this.phyloTreeNode = adaptee;
        // The children vector is sized to the node's child count; the parent argument is not kept.
        this.children  = new Vector<PhyloTreeNodeModel>(adaptee.getChildrenCount());
    }
    
    public PhyloTreeNode getPhyloTreeNode() {
        return phyloTreeNode;
    }
    
    public void setPhyloTreeNode(PhyloTreeNode adaptee) {
        this.phyloTreeNode = adaptee;
    }
    
    public Vector<PhyloTreeNodeModel> getChildren() {
        return children;
    }

    public double getVX() {
        return vX;
    }

    public void setVX(double vx) {
        vX = vx;
    }

    public double getVY() {
        return vY;
    }

    public void setVY(double vy) {
        vY = vy;
    }

    /**
     * Writes the subtree depth first, one line per node indented two spaces per level; a negative
     * level prints a warning and the output continues without indentation.
     */
    public void recursiveDumpContent(StringBuffer buffer, int level) {
        if (level < 0) System.err.println("Error printing tree: node level < 0");
        buffer.append("\n");
        for (int i=0; i < level; i++) buffer.append("  ");
        buffer.append("[label=" + phyloTreeNode.getLabel() + " len=" + phyloTreeNode.getInEdgeLength() + " vX=" + vX + " vY=" + vY + "]");
        for (PhyloTreeNodeModel chd:children) {
            chd.recursiveDumpContent(buffer, level+1);
        }
    }

}
