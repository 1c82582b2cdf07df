/*
 * Shows a project as a Swing tree of its species, genes, upstream sequences, assays, species tree
 * and metagenes, with a custom renderer that picks each row's label and icon. The constructor
 * wraps the project in a ProjectTreeModel, which registers as the project's state listener and
 * rebuilds its nodes on every change, so the view needs no refresh calls of its own. The renderer
 * reaches the project by casting the view's model back to ProjectTreeModel, so the model must not
 * be replaced with another TreeModel type. For domain objects with a validate method, a passing
 * validation gives the normal icon and a ValidationException gives the matching warning icon.
 */
package garvotra.gui;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

import jbil.common.Pair;
import jbil.sequence.Sequence;

import garvotra.common.ValidationException;
import garvotra.multispecies.Assay;
import garvotra.multispecies.AssayList;
import garvotra.multispecies.Gene;
import garvotra.multispecies.GeneList;
import garvotra.multispecies.MetaGene;
import garvotra.multispecies.MetaGeneList;
import garvotra.multispecies.Species;
import garvotra.multispecies.SpeciesList;
import garvotra.phylogeny.PhyloTree;
import garvotra.project.MultiSpeciesDataScenario;
import garvotra.project.Project;

/**
 * Represents a JTree view of the current project
 */
public class ProjectTreeView extends JTree {
  private static final long serialVersionUID = 4741542020977041690L;

  /**
   * Every type check below runs for every node, and none of them returns early, so when two checks
   * match the same node the later one overwrites the text and icon set by the earlier one; keep
   * the checks mutually exclusive when adding node kinds.
   */
  class ProjectTreeRenderer extends DefaultTreeCellRenderer {
    private static final long serialVersionUID = 2511181160822932302L;

    /**
     * Icons come in pairs, a normal one and a warning one shown when validation fails; metagene
     * nodes have only the normal icon.
     */
    Icon projectIcon = null;
    Icon projectWarnIcon = null;
    Icon pathIcon = null;
    Icon pathWarnIcon = null;
    Icon speciesListIcon = null;
    Icon speciesListWarnIcon = null;
    Icon speciesIcon = null;
    Icon speciesWarnIcon = null;
    Icon phyloTreeIcon = null;
    Icon phyloTreeWarnIcon = null;
    Icon geneListIcon = null;
    Icon geneListWarnIcon = null;
    Icon geneIcon = null;
    Icon geneWarnIcon = null;
    Icon sequenceIcon = null;
    Icon sequenceWarnIcon = null;
    Icon assayListIcon = null;
    Icon assayListWarnIcon = null;
    Icon assayIcon = null;
    Icon assayWarnIcon = null;
    Icon metaGeneListIcon = null;
    Icon metaGeneListWarnIcon = null;
    Icon metaGeneIcon = null;  // TODO: settle on warning for metagene

    /**
     * All icons are loaded once per renderer at the TINY size, so rendering a row only picks a
     * prepared icon.
     */
    public ProjectTreeRenderer() {
      projectIcon = IconUtils.getImageIcon("microscope", IconUtils.TINY);
      projectWarnIcon = IconUtils.getImageIcon("microscope_warn", IconUtils.TINY);
      pathIcon = IconUtils.getImageIcon("folder", IconUtils.TINY);
      pathWarnIcon = IconUtils.getImageIcon("folder_warn", IconUtils.TINY);
      speciesListIcon = IconUtils.getImageIcon("zoo", IconUtils.TINY);
      speciesListWarnIcon = IconUtils.getImageIcon("zoo_warn", IconUtils.TINY);
      speciesIcon = IconUtils.getImageIcon("monkey", IconUtils.TINY);
      speciesWarnIcon = IconUtils.getImageIcon("monkey_warn", IconUtils.TINY);
      phyloTreeIcon = IconUtils.getImageIcon("phylotree", IconUtils.TINY);
      phyloTreeWarnIcon = IconUtils.getImageIcon("phylotree_warn", IconUtils.TINY);
      geneListIcon = IconUtils.getImageIcon("genelist", IconUtils.TINY);
      geneListWarnIcon = IconUtils.getImageIcon("genelist_warn", IconUtils.TINY);
      geneIcon = IconUtils.getImageIcon("gene", IconUtils.TINY);
      geneWarnIcon = IconUtils.getImageIcon("gene_warn", IconUtils.TINY);
      sequenceIcon = IconUtils.getImageIcon("sequence", IconUtils.TINY);
      sequenceWarnIcon = IconUtils.getImageIcon("sequence_warn", IconUtils.TINY);
      assayListIcon = IconUtils.getImageIcon("exprmatrix", IconUtils.TINY);
      assayListWarnIcon = IconUtils.getImageIcon("exprmatrix_warn", IconUtils.TINY);
      assayIcon = IconUtils.getImageIcon("dnaarray", IconUtils.TINY);
      assayWarnIcon = IconUtils.getImageIcon("dnaarray_warn", IconUtils.TINY);
      metaGeneListIcon = IconUtils.getImageIcon("balls_cube", IconUtils.TINY);
      metaGeneListWarnIcon = IconUtils.getImageIcon("balls_cube_warn", IconUtils.TINY);
      metaGeneIcon = IconUtils.getImageIcon("balls", IconUtils.TINY);
    }

    @Override
    public Component getTreeCellRendererComponent(
      JTree tree,
      Object value,
      boolean sel,
      boolean expanded,
      boolean leaf,
      int row,
      boolean hasFocus) {

      // The superclass call sets selection colours, the default leaf or folder icon and the
      // default text, which is the node's toString and so its user object's toString; a node that
      // matches none of the checks below keeps these defaults.
      super.getTreeCellRendererComponent(
        tree, value, sel,
        expanded, leaf, row,
        hasFocus);
        
      // TODO: all the cases should be terminal or else icon is overridden. Combine!
      Project project = ((ProjectTreeModel)ProjectTreeView.this.getModel()).getProject();
      // Null only when the view has no project; the model then keeps only the bare root, so the
      // branches below that dereference this scenario are not reached for a null project.
      MultiSpeciesDataScenario multiSpeciesDataScenario = (project != null) ? project.getMultiSpeciesDataScenario() : null;
      
      // The root holds the Project itself, so its row shows the project name instead of the
      // default toString.
      if (isProject(value)) {
        setText(((Project)((DefaultMutableTreeNode)value).getUserObject()).getName());
        setIcon(projectIcon);
      }
      // Matches string nodes whose text starts with "Path"; only the icon is changed, so the row
      // text stays the superclass default.
      if (isPath(value)) {
        setIcon(pathIcon);
      }
      // The count is read from the scenario's species list, which is the same object the model
      // stored in this node when it last rebuilt.
      if (isSpeciesList(value)) {
        SpeciesList speciesList = (SpeciesList)((DefaultMutableTreeNode)value).getUserObject();
        try {
          // Passing null gives validation no outside context; the text is identical in both
          // branches and only the icon tells the states apart.
          speciesList.validate(null);
          setText(multiSpeciesDataScenario.getSpeciesList().size() + " species");
          setIcon(speciesListIcon);
        } catch (ValidationException vex) {
          setText(multiSpeciesDataScenario.getSpeciesList().size() + " species");
          setIcon(speciesListWarnIcon);
        }
      }
      if (isSpecies(value)) {
        Species species = (Species)((DefaultMutableTreeNode)value).getUserObject();
        try {
          species.validate(null);
          // A species with id "sp1" and name "Alpha" reads "sp1 (Alpha)"; with a null name the row
          // reads just "sp1".
          setText(species.getId() + (species.getName() != null ? " (" + species.getName() + ")" : ""));
          setIcon(speciesIcon);
        } catch (ValidationException vex) {
          setText(species.getId() + (species.getName() != null ? " (" + species.getName() + ")" : ""));
          setIcon(speciesWarnIcon);
        }
      }
      if (isGeneList(value)) {
        GeneList geneList = (GeneList)((DefaultMutableTreeNode)value).getUserObject();
        try {
          geneList.validate(null);
          setText(geneList.size() + " genes");
          setIcon(geneListIcon);
        } catch (ValidationException e) {
          setText(geneList.size() + " genes");
          setIcon(geneListWarnIcon);
        }
      }
      if (isGene(value)) {
        Gene gene = (Gene)((DefaultMutableTreeNode)value).getUserObject();
        try {
          gene.validate(null);
          setText(gene.getId());
          setIcon(geneIcon);
        } catch (ValidationException ve) {
          setText(gene.getId());
          setIcon(geneWarnIcon);
        }
      }
      
      if (isAssayList(value)) {
        AssayList assayList = (AssayList)((DefaultMutableTreeNode)value).getUserObject();
        try {
          assayList.validate(null);
          // The text is the same whether validation passes or fails; only the icon switches to the
          // warning variant.
          setText(assayList.size() + " hibridisation assays");
          setIcon(assayListIcon);
        } catch (ValidationException vex) {
          setText(assayList.size() + " hibridisation assays");
          setIcon(assayListWarnIcon);
        }
      }
      if (isAssay(value)) {
        Assay assay = (Assay)((DefaultMutableTreeNode)value).getUserObject();
        try {
          assay.validate(null);
          // A valid assay with id "a3" holding 12 measurements reads "a3: 12 measurements".
          setText(assay.getId() + ": " + assay.size() + " measurements");
          setIcon(assayIcon);
        } catch (ValidationException vex) {
          setText(assay.getId() + ": " + assay.size() + " measurements");
          setIcon(assayWarnIcon);
        }
      }
      
      // Upstream-sequence nodes hold either a Sequence or the model's placeholder message when the
      // gene had no sequence.
      if (isSequence(value)) {
        // If it is a String, write the missing sequence text
        // otherwise write the sequence
        if (((DefaultMutableTreeNode)value).getUserObject() instanceof Sequence) {
          Sequence seq = (Sequence)((DefaultMutableTreeNode)value).getUserObject();
          // The end passed to toString is capped at 50 to keep rows short: a 120-long sequence is
          // asked for 0 to 50, a 30-long one for 0 to 30.
          setText(seq.toString(0, Math.min(50, seq.length())));
          setIcon(sequenceIcon);
        }
        else if (((DefaultMutableTreeNode)value).getUserObject() instanceof String) {
          // The placeholder message becomes the row text and the warning icon marks the gene's
          // missing sequence.
          setText((String)((DefaultMutableTreeNode)value).getUserObject());
          setIcon(sequenceWarnIcon);
        }
      }
      
      // Metagene lists are not validated, so they always get the normal icon.
      if (isMetaGeneList(value)) {
        setText(((MetaGeneList) ((DefaultMutableTreeNode) value).getUserObject()).size() + " metagenes");
        setIcon(metaGeneListIcon);
      }
      
      if (isMetaGene(value)) {
        // TODO: layout the meta gene node
        MetaGene mg = (MetaGene)((DefaultMutableTreeNode) value).getUserObject();
        setText(mg.size() + " genes");
        setIcon(metaGeneIcon);
      }
      
      // Member nodes hold a species and gene pair; the row shows the gene id, and a 12 by 12
      // colour square, looked up in the shared species colour map by species id, shows which
      // species the gene comes from.
      if (isMetaGeneMember(value)) {
        setText(((Pair<Species, Gene>) ((DefaultMutableTreeNode) value).getUserObject()).second.getId());
        setIcon(IconUtils.getColorIcon(SpeciesColorMap.getInstance().getColor(((Pair<Species, Gene>) ((DefaultMutableTreeNode) value).getUserObject()).first.getId()), 12, 12));
      }
      
      // The tree is validated against the scenario's species list; when the model stored the
      // placeholder string instead of a tree, a fixed message with the warning icon is shown.
      if (isPhyloTree(value)) {
        if (((DefaultMutableTreeNode)value).getUserObject() instanceof PhyloTree) {
          PhyloTree phyloTree = (PhyloTree)((DefaultMutableTreeNode)value).getUserObject();
          try {
            phyloTree.validate(multiSpeciesDataScenario.getSpeciesList());
            setText("Species tree: \'" + multiSpeciesDataScenario.getSpeciesTree().getNewickString() + "\'");
            setIcon(phyloTreeIcon);
          } catch (ValidationException vex) {
            setText("Species tree: \'" + multiSpeciesDataScenario.getSpeciesTree().getNewickString() + "\'");
            setIcon(phyloTreeWarnIcon);
          }
        }
        else {
          setText("Undefined Species tree!");
          setIcon(phyloTreeWarnIcon);
        }
      }
      
      return this;
    }

    /**
     * Each predicate casts the value to DefaultMutableTreeNode, which holds for every node the
     * model builds, and tests only the node's user object.
     */
    protected boolean isProject(Object value) {
      if (((DefaultMutableTreeNode)value).getUserObject() instanceof Project) {
          return true;
      }
      return false;
    }

    protected boolean isPath(Object value) {
      if (
          ((DefaultMutableTreeNode)value).getUserObject() instanceof String && 
          (((String)((DefaultMutableTreeNode)value).getUserObject())).
          indexOf("Path") == 0) {
          return true;
      }
      return false;
    }

    protected boolean isSpeciesList(Object value) {
      if (((DefaultMutableTreeNode)value).getUserObject() instanceof SpeciesList) {
          return true;
      }
      return false;
    }

    protected boolean isSpecies(Object value) {
      if (((DefaultMutableTreeNode)value).getUserObject() instanceof Species) {
          return true;
      }
      return false;
    }
    
    protected boolean isGeneList(Object value) {
      if (((DefaultMutableTreeNode)value).getUserObject() instanceof GeneList) {
          return true;
      }
      return false;
    }

    protected boolean isGene(Object value) {
      if (((DefaultMutableTreeNode)value).getUserObject() instanceof Gene) {
          return true;
      }
      return false;
    }

    /**
     * Only the exact placeholder string from ProjectTreeModel counts, so other message strings,
     * such as the missing-species-tree one, are not treated as sequences.
     */
    protected boolean isSequence(Object value) {
      Object userObject = ((DefaultMutableTreeNode)value).getUserObject(); 
      if (userObject instanceof Sequence || userObject.equals(ProjectTreeModel.NULL_UPSTREAM_SEQUENCE_MSG)) {
          return true;
      }
      return false;
    }
    
    protected boolean isAssayList(Object value) {
      if (((DefaultMutableTreeNode)value).getUserObject() instanceof AssayList) {
          return true;
      }
      return false;
    }

    protected boolean isAssay(Object value) {
      if (((DefaultMutableTreeNode)value).getUserObject() instanceof Assay) {
          return true;
      }
      return false;
    }
    
    protected boolean isMetaGeneList(Object value) {
      if (((DefaultMutableTreeNode)value).getUserObject() instanceof MetaGeneList) {
        return true;
      }
      return false;
    }

    protected boolean isMetaGene(Object value) {
      if (((DefaultMutableTreeNode)value).getUserObject() instanceof MetaGene) {
        return true;
      }
      return false;
    }
    
    protected boolean isMetaGeneMember(Object value) {
      // The Pair is raw, so both elements are type-checked here before the renderer reads them as
      // Species and Gene.
      if (((DefaultMutableTreeNode)value).getUserObject() instanceof Pair &&
          ((Pair)((DefaultMutableTreeNode)value).getUserObject()).first instanceof Species &&
          ((Pair)((DefaultMutableTreeNode)value).getUserObject()).second instanceof Gene) {
        return true;
      }
      return false;
    }
    
    protected boolean isExpressionLevel(Object value) {
      if (
          ((DefaultMutableTreeNode)value).getUserObject() instanceof String && 
          (((String)((DefaultMutableTreeNode)value).getUserObject())).
          indexOf("Expression level") == 0) {
          return true;
      }
      return false;
    }
    
    /**
     * Accepts either a real PhyloTree or the model's missing-tree placeholder, so both reach the
     * species-tree branch of the renderer.
     */
    protected boolean isPhyloTree(Object value) {
      Object userObject = ((DefaultMutableTreeNode)value).getUserObject(); 
      if (userObject instanceof PhyloTree || userObject.equals(ProjectTreeModel.NULL_PHYLOTREE_MSG)) {
        return true;
      }
      return false;
    }
    
  }

  /**
   * Each view builds its own model for the project; the renderer is installed after super so it
   * replaces the default one for all rows.
   */
  public ProjectTreeView(Project project) {
      super(new ProjectTreeModel(project));
      setCellRenderer(new ProjectTreeRenderer());
  }
}
