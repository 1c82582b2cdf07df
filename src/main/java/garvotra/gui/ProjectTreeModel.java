package garvotra.gui;

import java.util.EventListener;

import javax.swing.event.TreeModelListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import jbil.common.Pair;

import garvotra.common.StateChangeEvent;
import garvotra.common.StateChangeListener;
import garvotra.multispecies.Assay;
import garvotra.multispecies.AssayList;
import garvotra.multispecies.Gene;
import garvotra.multispecies.GeneList;
import garvotra.multispecies.MetaGene;
import garvotra.multispecies.MetaGeneList;
import garvotra.multispecies.Species;
import garvotra.multispecies.SpeciesList;
import garvotra.phylogeny.PhyloTree;
import garvotra.project.Project;

/**
 * Wraps a DefaultTreeModel and rebuilds it whenever the project reports a state change. While a
 * project is set, the root holds the project and always has three children in a fixed order:
 * species list at 0, species tree at 1 and metagene list at 2. updateModel reads these children
 * back by those indices.
 */
public class ProjectTreeModel implements StateChangeListener, TreeModel {
	public final static String NULL_PROJECT_MSG = "Undefined Project!";
	public final static String NULL_PHYLOTREE_MSG = "Undefined species tree!";
	public final static String NULL_UPSTREAM_SEQUENCE_MSG = "Undefined upstream sequence!";
	
	private Project project;
	private DefaultTreeModel model;

	/**
	 * Creates a tree model for a particular project object
	 * @param project  specifies the project object for which the model is created
	 */
	public ProjectTreeModel(Project project) {
		setProject(project);
	}
	
	/**
	 * Sets the project for tree model.
	 * @param project the project object for which the tree model is set
	 */
	public void setProject(Project project) {
		// Detaches from the previous project first, so its later changes no longer rebuild this
		// model.
		if (this.project != null) {
			this.project.removeStateListener(this);
		}
		this.project = project;
		if (this.project != null) {
			this.project.addStateListener(this);
		}
		// On the first call this also creates the model, which every delegating method below needs
		// to be non-null.
		updateModel();
	}
	
	/**
	 * Return the project corresponding to this model.
	 * @return the project
	 */
	public Project getProject() {
		return project;
	}
	
	/**
	 * Keeps one DefaultTreeModel and one root node for the life of this object and fills or
	 * empties them in place. Listeners registered through addTreeModelListener therefore stay
	 * attached across project changes.
	 */
	private void updateModel() {
		System.out.println("update multiSpeciesDataScenario tree model");
		// If project is not null, 
		// set the model so it corresponds to this project
		if (this.project != null) {
			// project is not null, so all these should exist (at least a root object)
			SpeciesList speciesList = project.getMultiSpeciesDataScenario().getSpeciesList();
			PhyloTree speciesTree = project.getMultiSpeciesDataScenario().getSpeciesTree();
			MetaGeneList metageneList = project.getMultiSpeciesDataScenario().getMetaGenes();
			
			DefaultMutableTreeNode speciesListNode, metageneListNode;
			
			if (model == null) {
				DefaultMutableTreeNode root = new DefaultMutableTreeNode(project);
				model = new DefaultTreeModel(root);
				speciesListNode = new DefaultMutableTreeNode(speciesList);
				model.insertNodeInto(speciesListNode, root, 0);
				DefaultMutableTreeNode speciesTreeNode = (speciesTree != null) ? 
						new DefaultMutableTreeNode(speciesTree) : new DefaultMutableTreeNode(NULL_PHYLOTREE_MSG);
				model.insertNodeInto(speciesTreeNode, root, 1);
				metageneListNode = new DefaultMutableTreeNode(metageneList);
				model.insertNodeInto(metageneListNode, root, 2);
			}
			else {
				// There are two options: model is 
				// 1. a null project model; or
				// 2. a non-null project model
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
								
				// The root carries NULL_PROJECT_MSG only after the null-project branch, which also
				// removed all its children, so the three fixed children must be inserted again
				// here.
				if (root.getUserObject().equals(NULL_PROJECT_MSG)) {
					// 1. Was set to null; need to 
					// add nodes to root node, in addition to resetting user object
					root.setUserObject(project);
					speciesListNode = new DefaultMutableTreeNode(speciesList);
					model.insertNodeInto(speciesListNode, root, 0);
					DefaultMutableTreeNode speciesTreeNode = (speciesTree != null) ? 
							new DefaultMutableTreeNode(speciesTree) : new DefaultMutableTreeNode(NULL_PHYLOTREE_MSG);
					model.insertNodeInto(speciesTreeNode, root, 1);
					metageneListNode = new DefaultMutableTreeNode(metageneList);
					model.insertNodeInto(metageneListNode, root, 2);
				}
				else {
					// 2. Was non-null; need only reset user objects
					root.setUserObject(project);
					// Reuses the existing child nodes rather than creating new ones, so the tree
					// keeps the same node objects. This depends on the 0, 1, 2 order set when they
					// were first inserted.
					speciesListNode = (DefaultMutableTreeNode) model.getChild(root, 0);
					speciesListNode.setUserObject(speciesList);
					DefaultMutableTreeNode speciesTreeNode = (DefaultMutableTreeNode) model.getChild(root, 1);
					speciesTreeNode.setUserObject(speciesTree != null ? speciesTree : NULL_PHYLOTREE_MSG);
					metageneListNode = (DefaultMutableTreeNode) model.getChild(root, 2);
					metageneListNode.setUserObject(metageneList);
				}
			}
			
			// From this point on, the model has all nodes in place (species list, species tree, metagene list)
			
			// Remove all species nodes (if any) before building the model
			while (model.getChildCount(speciesListNode) > 0) {
				model.removeNodeFromParent((MutableTreeNode)speciesListNode.getChildAt(0));
			}
			
			// Build species data for each species
			for(int i = 0; speciesList != null && i < speciesList.size(); i++) {
				DefaultMutableTreeNode speciesNode = new DefaultMutableTreeNode(speciesList.get(i));
				model.insertNodeInto(speciesNode, speciesListNode, i);
				
				// Add gene-list node
				GeneList geneList = speciesList.get(i).getGeneList();
				DefaultMutableTreeNode geneListNode = new DefaultMutableTreeNode(geneList);
				// Each species node has its gene list at index 0 and its assay list at index 1. A
				// null list still gets a node, just with no children.
				model.insertNodeInto(geneListNode, speciesNode, 0);
				// Add genes
				for(int j = 0; geneList != null && j < geneList.size(); j++) {
					Gene gene = geneList.get(j);
					DefaultMutableTreeNode geneNode = new DefaultMutableTreeNode(gene);
					model.insertNodeInto(geneNode, geneListNode, j);
					// Add upstream sequence
					DefaultMutableTreeNode sequenceNode = (gene.getUpstreamSequence() != null) ?
							new DefaultMutableTreeNode(gene.getUpstreamSequence()) :
								new DefaultMutableTreeNode(NULL_UPSTREAM_SEQUENCE_MSG);
					// Every gene node has exactly one child: its upstream sequence, or
					// NULL_UPSTREAM_SEQUENCE_MSG when none is set.
					model.insertNodeInto(sequenceNode, geneNode, 0);
				}
				
				// Add assay-list node
				AssayList assayList = speciesList.get(i).getAssayList();
				DefaultMutableTreeNode assayListNode = new DefaultMutableTreeNode(assayList);
				model.insertNodeInto(assayListNode, speciesNode, 1);
				// Add assays
				for(int j = 0; assayList != null && j < assayList.size(); j++) {
					Assay assay = assayList.get(j);
					DefaultMutableTreeNode assayNode = new DefaultMutableTreeNode(assay);
					model.insertNodeInto(assayNode, assayListNode, j);
					// TODO: insert reference to data points? Probably not.
				}
			}
			
			// Remove all metagenes (if any) before building 
			while (model.getChildCount(metageneListNode) > 0) {
				model.removeNodeFromParent((MutableTreeNode)metageneListNode.getChildAt(0));
			}
			// Build metagene nodes
			for(int i = 0; metageneList != null && i < metageneList.size(); i++) {
				MetaGene metaGene = metageneList.get(i);
				DefaultMutableTreeNode metaGeneNode = new DefaultMutableTreeNode(metaGene);
				model.insertNodeInto(metaGeneNode, metageneListNode, i);
				// Add gene that make up this metagene
				int k = 0;
				for (Pair<Species, Gene> sg : metaGene) {
					DefaultMutableTreeNode sgNode = new DefaultMutableTreeNode(sg);
					model.insertNodeInto(sgNode, metaGeneNode, k++);
				}
			}
			
		}
		
		// If a project is null,
		// check if it is already reset, otherwise, set it to null
		else {
			// This is less costly than the costruction of the full model
			if (model != null) {
				// Empties the existing root instead of replacing it, so the model instance and its
				// listeners are kept.
				DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
				// This removes all child nodes of the root, also removing species list, etc.
				while (model.getChildCount(root) > 0) {
					model.removeNodeFromParent((MutableTreeNode)root.getChildAt(0));
				}
				root.setUserObject(NULL_PROJECT_MSG);
				// Need to notify that root node changed
		    model.nodeChanged(root);
			}
			// Model was not initialized, so initialize
			else {
				DefaultMutableTreeNode root = new DefaultMutableTreeNode(NULL_PROJECT_MSG);
				model = new DefaultTreeModel(root);
				// No need to notify: a change did not occur
			}			
		}
    // model has changed; need to signal update
    model.nodeStructureChanged((TreeNode) model.getRoot());
	}
	
	/**
	 * Any state change, whatever its kind, rebuilds the whole tree.
	 */
	public void stateChanged(StateChangeEvent e) {
    // Rebuild the model of the project tree
		updateModel();
	}

	public void addTreeModelListener(TreeModelListener l) {
		model.addTreeModelListener(l);
	}
	
	public boolean asksAllowsChildren() {
		return model.asksAllowsChildren();
	}
	
	public Object getChild(Object parent, int index) {
		return model.getChild(parent, index);
	}
	
	public int getChildCount(Object parent) {
		return model.getChildCount(parent);
	}
	
	public int getIndexOfChild(Object parent, Object child) {
		return model.getIndexOfChild(parent, child);
	}
	
	public <T extends EventListener> T[] getListeners(Class<T> listenerType) {
		return model.getListeners(listenerType);
	}
	
	public TreeNode[] getPathToRoot(TreeNode aNode) {
		return model.getPathToRoot(aNode);
	}
	
	public Object getRoot() {
		return model.getRoot();
	}
	
	public TreeModelListener[] getTreeModelListeners() {
		return model.getTreeModelListeners();
	}
	
	@Override
	public int hashCode() {
		return model.hashCode();
	}
	
	public void insertNodeInto(MutableTreeNode newChild, MutableTreeNode parent, int index) {
		model.insertNodeInto(newChild, parent, index);
	}
	
	public boolean isLeaf(Object node) {
		return model.isLeaf(node);
	}
	
	public void nodeChanged(TreeNode node) {
		model.nodeChanged(node);
	}
	
	public void nodesChanged(TreeNode node, int[] childIndices) {
		model.nodesChanged(node, childIndices);
	}
	
	public void nodeStructureChanged(TreeNode node) {
		model.nodeStructureChanged(node);
	}
	
	public void nodesWereInserted(TreeNode node, int[] childIndices) {
		model.nodesWereInserted(node, childIndices);
	}
	
	public void nodesWereRemoved(TreeNode node, int[] childIndices, Object[] removedChildren) {
		model.nodesWereRemoved(node, childIndices, removedChildren);
	}
	
	public void reload() {
		model.reload();
	}
	
	public void reload(TreeNode node) {
		model.reload(node);
	}
	
	public void removeNodeFromParent(MutableTreeNode node) {
		model.removeNodeFromParent(node);
	}
	
	public void removeTreeModelListener(TreeModelListener l) {
		model.removeTreeModelListener(l);
	}
	
	public void setAsksAllowsChildren(boolean newValue) {
		model.setAsksAllowsChildren(newValue);
	}
	
	/**
	 * updateModel casts the root to DefaultMutableTreeNode and expects the fixed child layout, so
	 * a replacement root must follow that layout.
	 */
	public void setRoot(TreeNode root) {
		model.setRoot(root);
	}
	
	public void valueForPathChanged(TreePath path, Object newValue) {
		model.valueForPathChanged(path, newValue);
	}
	
}
