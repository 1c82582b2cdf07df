/*
 * Shows a pairwise homology data set as a single-selection table of species pairs and their
 * homology files, and lets the user choose a file for a pair. Species cells show a text label plus
 * a colour icon, and file cells show a label with a "..." button. Pressing the editor's button
 * opens a chooser for the row's species pair. It parses the chosen file into a new HomologyGraph
 * and merges the graph's genes into both species' gene lists. It then stores the new descriptor in
 * the data set and in the editor.
 */
package garvotra.gui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import jbil.common.Pair;

import garvotra.io.MapFactory;
import garvotra.io.sequence.PairwiseHomologyFileParser;
import garvotra.multispecies.Gene;
import garvotra.multispecies.HomologyGraph;
import garvotra.multispecies.Species;
import garvotra.multispecies.SpeciesGenePairFactory;
import garvotra.project.PairwiseHomologyDataSet;
import garvotra.project.PairwiseHomologyFileDescriptor;

/**
 * A table displaying a table made of pairs of species and one homology
 * file path.
 */
public class PairwiseHomologyDataSetTableView extends JTable {

  
  /**
   * Renders a species as its id, followed by its name in parentheses when the name is non-null and
   * non-empty, with a 20x10 icon in the colour SpeciesColorMap gives for that id. A null value
   * shows as "Undefined" with no icon.
   */
  private class SpeciesCellRenderer extends DefaultTableCellRenderer {
  
    private static final long serialVersionUID = -7162711596900455821L;

    SpeciesCellRenderer() {
      super();
    }

    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected,
            boolean       hasFocus,
      int           row,
      int           column) {
      Color background;
      Color foreground;
      if (value == null) {
        setText("Undefined");
        setIcon(null);
      } else {
        Species spec = (Species)value;
        setText(spec.getId()+(spec.getName() == null||spec.getName().equals("")?"":" ("+spec.getName()+")"));
        setIcon(IconUtils.getColorIcon(SpeciesColorMap.getInstance().getColor(spec.getId()),20,10));
      }
      // Colours come from the enclosing table, so selected cells match the table's own selection
      // colours.
      if (isSelected) {
        background = PairwiseHomologyDataSetTableView.this.getSelectionBackground();
        foreground = PairwiseHomologyDataSetTableView.this.getSelectionForeground();
      } else {
        background = PairwiseHomologyDataSetTableView.this.getBackground();
        foreground = PairwiseHomologyDataSetTableView.this.getForeground();
      }
      setBackground(background);
      setForeground(foreground);
      // The renderer is shared by all cells, so a cell without focus resets the border.
      setBorder(hasFocus ? BorderFactory.createMatteBorder( 1,1,1,1,PairwiseHomologyDataSetTableView.this.getSelectionBackground())
          : BorderFactory.createEmptyBorder(1, 1, 1, 1));
      return this;
    }

  }
  
  /**
   * Only paints the file cell. A table draws a renderer component as an image rather than a live
   * component, so this button receives no clicks; clicks are handled by the editor's own button.
   */
  private class PairwiseHomologyFileDescriptorCellRenderer extends JPanel implements TableCellRenderer {
    
    private static final long serialVersionUID = -7921648521658449783L;
    private JLabel label;
    private JButton button;
    
    public PairwiseHomologyFileDescriptorCellRenderer() {
      super();
      setLayout(new BorderLayout());
      button = new JButton("...");
      label = new JLabel("");
      add(label, BorderLayout.CENTER);
      add(button, BorderLayout.EAST);
    }

    public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected,
      boolean       hasFocus,
      int           row,
      int           column) {
      Color background;
      Color foreground;
      if (value == null) {
          label.setText("Undefined");
      } else {
          PairwiseHomologyFileDescriptor descriptor = (PairwiseHomologyFileDescriptor)value;
          label.setText(descriptor.getHomologyFile()+"...");
      }
      if (isSelected) {
        background = PairwiseHomologyDataSetTableView.this.getSelectionBackground();
        foreground = PairwiseHomologyDataSetTableView.this.getSelectionForeground();
      } else {
        background = PairwiseHomologyDataSetTableView.this.getBackground();
        foreground = PairwiseHomologyDataSetTableView.this.getForeground();
      }
      setBackground(background);
      setForeground(foreground);
      label.setBackground(background);
      label.setForeground(foreground);
      // With no focus the border is cleared to null, so a focus border drawn for an earlier cell
      // does not remain on this shared panel.
      setBorder(hasFocus ? BorderFactory.createMatteBorder( 1,1,1,1,PairwiseHomologyDataSetTableView.this.getSelectionBackground())
          : null);
      return this;
    }
  }
  
  /**
   * Edits the file column by running a chooser and loading the chosen file. The value handed back
   * to the table is whatever the descriptor field holds when editing stops.
   */
  private class PairwiseHomologyFileDescriptorCellEditor extends AbstractCellEditor implements TableCellEditor, ActionListener {

    private static final long serialVersionUID = -7978662828018124945L;
    
    // ph: pairwise homology
    private final int USE_UNCONVERTED = 0;
    /**
     * These policy values equal the indexes of the options array passed to showOptionDialog, which
     * returns the chosen index, so the answer can be stored as the policy directly.
     */
    private final int DISCARD = 1;
    private final int ALWAYS_USE_UNCONVERTED = 2;
    private final int ALWAYS_DISCARD = 3 ;
    private JPanel panel = new JPanel();
    private JLabel label;
    private JButton button;
    private PairwiseHomologyFileChooser phFileChooser;
    private PairwiseHomologyFileDescriptor descriptor;
    /**
     * The row being edited is kept so that actionPerformed can look up that row's species pair.
     */
    int row;
    
    public PairwiseHomologyFileDescriptorCellEditor() {
      super();
      panel.setLayout(new BorderLayout());
      button = new JButton("...");
      button.addActionListener(this);
      label = new JLabel("");
      panel.add(label, BorderLayout.CENTER);
      panel.add(button, BorderLayout.EAST);
      phFileChooser = new PairwiseHomologyFileChooser();
    }
    
    public Component getTableCellEditorComponent(
      JTable table, Object value, boolean isSelected, int row, int column) {
      // A null value is accepted and shown as "Undefined".
      descriptor = (PairwiseHomologyFileDescriptor)value;
      this.row = row;
      if (descriptor == null) {
          label.setText("Undefined");
      } else {
          label.setText(descriptor.getHomologyFile()+"...");
      }
      // getBackground, getForeground, hasFocus and getSelectionBackground resolve to the enclosing
      // table, since AbstractCellEditor declares none of them.
      panel.setBackground(getBackground());
      panel.setForeground(getForeground());
      label.setBackground(getBackground());
      label.setForeground(getForeground());
      if (hasFocus()) {
        panel.setBorder(BorderFactory.createMatteBorder(1,1,1,1,getSelectionBackground()));
      }
      return panel;
    }

    public Object getCellEditorValue() {
      return descriptor;
    }

    public void actionPerformed(ActionEvent e) {
      // The data set is reached through the table's current model, so the editor works on
      // whichever data set the table shows at click time.
      PairwiseHomologyDataSet dataset = ((PairwiseHomologyDataSetTableModel)getModel()).getDataSet();
      Pair<Species,Species> species = dataset.getSpeciesPair(row);
      // The chooser starts from the cell's current descriptor and is given the ids of the row's
      // two species.
      phFileChooser.setPairwiseHomologyFileDescriptor(descriptor);
      if (phFileChooser.showDialog(PairwiseHomologyDataSetTableView.this,
        new Pair<String,String>(species.first.getId(),species.second.getId()))
          == PairwiseHomologyFileChooser.ACCEPT_OPTION) {
        PairwiseHomologyFileDescriptor newDescriptor = phFileChooser.getPairwiseHomologyFileDescriptor();
        // Extract homology data from the parser and convert it
        int colour = dataset.nextColour();
        try {
          int unconvertedPolicy = USE_UNCONVERTED;
          // The graph is built apart from the data set. Gene lists, the data set and the
          // descriptor field are only touched after the whole file has parsed, so an early return
          // or a caught exception leaves them as they were.
          HomologyGraph stubHG = new HomologyGraph();
          PairwiseHomologyFileParser parser = new PairwiseHomologyFileParser(newDescriptor.getHomologyFile());
          while (!parser.finished()) {
            // Generate clusters (parse and convert gene ids if necessary)
            parser.readNextCluster();
            Species[] clusterSpecies = new Species[2];
            List<Pair<Species,Gene>>[] clusterGenes =
              (List<Pair<Species,Gene>>[])new ArrayList[2];
            clusterGenes[0] = new ArrayList<Pair<Species,Gene>>();
            clusterGenes[1] = new ArrayList<Pair<Species,Gene>>();
            List<Boolean>[] clusterOrthologues =
              (List<Boolean>[])new ArrayList[2];
            clusterOrthologues[0] = new ArrayList<Boolean>();
            clusterOrthologues[1] = new ArrayList<Boolean>();
            // Each cluster has two sides. Each side's species id is matched against the ids of the
            // row's two species, and a side matching neither gets null, which fails the contains
            // check and aborts the whole load.
            for (int i = 0; i<2; i++) {
              clusterSpecies[i] = parser.cluster.species[i].equals(species.first.getId()) ?
                species.first : parser.cluster.species[i].equals(species.second.getId()) ?
                  species.second : null;
              if (!species.contains(clusterSpecies[i])) {
                JOptionPane.showMessageDialog(PairwiseHomologyDataSetTableView.this,
                  "The homology file contains an innappropriate species identifier ("+
                  parser.cluster.species[i]+").\n" +
                  "Expected species identifiers are '"+species.first.getId()+"' and '"+
                  species.second.getId()+"'.\n" +
                  "The operation will be aborted.",
                  "Innappropriate species",
                  JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
                return;
              }
              Map <String,String> geneIdMap = null;
              // When the descriptor names a conversion file for that side's species, its
              // tab-separated map is read; otherwise ids are used as parsed.
              if (newDescriptor.getGeneIdConversionFile(parser.cluster.species[i]) != null) {
                // Get the map from the file
                geneIdMap = MapFactory.mapFromFile(newDescriptor.getGeneIdConversionFile(parser.cluster.species[i]), "\t");
              }
              for (int j = 0; j<parser.cluster.genes[i].size(); j++) {
                String geneId = parser.cluster.genes[i].get(j);
                if (geneIdMap != null) {
                  if (geneIdMap.containsKey(parser.cluster.genes[i].get(j))) {
                    geneId = geneIdMap.get(parser.cluster.genes[i].get(j));
                  } else {
                    // Cannot convert
                    if (unconvertedPolicy == USE_UNCONVERTED || unconvertedPolicy == DISCARD) {
                      // The user is asked on each unconvertible id until an "Always" option is
                      // picked. Closing the dialog returns -1, which matches none of the four
                      // policies, so later unconvertible ids are kept without asking.
                      String[] options = {"Use unconverted","Discard","Always use unconverted","Always discard"};
                      unconvertedPolicy = JOptionPane.showOptionDialog(PairwiseHomologyDataSetTableView.this,
                        "The gene identifier '"+geneId+"' cannot be converted.\n"+
                        "You can choose to use the original (unconverted) Id or\n"+
                        "to simply discard this gene.",
                        "Unable to convert gene identifier!",
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.QUESTION_MESSAGE,
                        IconUtils.getDialogQuestion(),
                        options,
                        options[0]);
                    }
                    // A discarded gene skips both adds below, which keeps clusterGenes and
                    // clusterOrthologues aligned by index for the edge loops.
                    if (unconvertedPolicy == DISCARD || unconvertedPolicy == ALWAYS_DISCARD)
                      continue;
                  }
                }
                clusterGenes[i].add(
                  SpeciesGenePairFactory.getInstance()
                    .createPair(
                      clusterSpecies[i],
                      new Gene(geneId)));
                clusterOrthologues[i].add(parser.cluster.orthologues[i].get(j));
              }
            }
            // Populate graph with genes and inspecies edges
            for (int i = 0; i<2; i++) {
              // Every pair of genes on the same side gets a paralogue edge: a side of 3 genes
              // gives edges 0-1, 0-2 and 1-2.
              for (int j=0; j<clusterGenes[i].size(); j++) {
                stubHG.addVertex(clusterGenes[i].get(j));
                // Add inspecies edges with all genes with lower index in list
                for (int k=0; k<j; k++) {
                  try {
                    stubHG.addParalogueEdge(clusterGenes[i].get(k),clusterGenes[i].get(j),
                      colour);
                  } catch (IllegalArgumentException iae) {
                    // This should never happen ! unless there is a bug.
                    iae.printStackTrace();
                  }
                }
                // Add abstract orthologue edge if applicable (ie. if i=1)
                if (i == 1 && clusterOrthologues[i].get(j)) {
                  // Each orthologue-flagged gene of side 1 is linked to every orthologue-flagged
                  // gene of side 0. For example, 2 flagged genes on side 0 and 3 on side 1 give 6
                  // orthologue edges.
                  for (int k=0; k<clusterGenes[0].size(); k++) {
                    if (clusterOrthologues[0].get(k)) {
                      try {
                        stubHG.addOrthologueEdge(clusterGenes[0].get(k),clusterGenes[1].get(j),
                          colour);
                      } catch (IllegalArgumentException iae) {
                        // This should never happen ! unless there is a bug.
                        iae.printStackTrace();
                      }
                    }
                  }
                }
              }
            }
          }
          // Add all the genes in the graph to the species list
          // We do this after the parsing is over otherwise we're not sure
          // that unconverted gene ids would be reused later in the file
          // ie. the actual species name would not be correctly generated.
            
          // Silence the gene lists so no collection events are fired during the update
          species.first.getGeneList().setSilent(true);
          species.second.getGeneList().setSilent(true);
          // Each vertex either takes the gene list's existing instance for its id or adds its own
          // gene to that list.
          for (Pair<Species,Gene> sg : stubHG.vertexSet()) {
            if (sg.first.getGeneList().contains(sg.second.getId()))
              // This replaces the gene with the one in the gene list
              // This way ALL the gene sets have the SAME gene object instances
              // for one particular species !
              sg.second = sg.first.getGeneList().get(sg.second.getId());
            else
              // This forces the gene list to accept the gene.
              sg.first.getGeneList().add(sg.second);
          }
          // Now assign the new graph to the descriptor
          newDescriptor.setHomologyGraph(stubHG);
          // Now assign the new file descriptor to the dataset
          dataset.set(species,newDescriptor);
          // Re-enable events and notify listeners
          species.first.getGeneList().setSilent(false);
          species.second.getGeneList().setSilent(false);
          // Listeners hear of the gene list changes once per species, after the graph and
          // descriptor are already in the data set.
          species.first.getGeneList().fireCollectionChanged();
          species.second.getGeneList().fireCollectionChanged();
          // Update table column
          label.setText(newDescriptor.getHomologyFile().getPath());
          // Replacing descriptor last makes getCellEditorValue return the new descriptor, but only
          // after a complete load.
          descriptor = newDescriptor;
        } catch (IOException ioe) {
          // On a read or parse failure only a message is shown, and descriptor keeps its previous
          // value.
          JOptionPane.showMessageDialog(PairwiseHomologyDataSetTableView.this,
            ioe.getMessage(),
            "File error",
            JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
        } catch (ParseException pe) {
          JOptionPane.showMessageDialog(PairwiseHomologyDataSetTableView.this,
            pe.getMessage(),
            "Parse error",
            JOptionPane.ERROR_MESSAGE, IconUtils.getDialogError());
        }
      }
    }
  }
  
  private static final long serialVersionUID = 130195117425660316L;

  
  /**
   * Starts with no data set, so the model reports zero rows.
   */
  public PairwiseHomologyDataSetTableView() {
    this(null);
  }
  
  public PairwiseHomologyDataSetTableView(PairwiseHomologyDataSet dataset) {
    // Renderers and the editor are registered by column class, which matches the model's
    // getColumnClass: species for columns 0 and 1, descriptor for column 2.
    super(new PairwiseHomologyDataSetTableModel(dataset));
    setDefaultRenderer(Species.class,new SpeciesCellRenderer());
    setDefaultRenderer(PairwiseHomologyFileDescriptor.class,new PairwiseHomologyFileDescriptorCellRenderer());
    setDefaultEditor(PairwiseHomologyFileDescriptor.class,new PairwiseHomologyFileDescriptorCellEditor());
    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    setEditingColumn(2);
  }
  
}
