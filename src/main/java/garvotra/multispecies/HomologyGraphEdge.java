package garvotra.multispecies;

import org.jgrapht.graph.DefaultEdge;

/**
 * A homology edge. Its colour tells which homology file it comes from; it joins either paralogues
 * (genes of one species) or orthologues. Edges keep identity equality, so equal-looking parallel
 * edges all stay in a graph.
 */
public class HomologyGraphEdge extends DefaultEdge {

	private static final long serialVersionUID = 1L;

	private int colour;
	private boolean orthologue;

	public HomologyGraphEdge(int colour, boolean orthologue) {
		this.colour = colour;
		this.orthologue = orthologue;
	}

	public int getColour() {
		return colour;
	}

	public boolean isOrthologue() {
		return orthologue;
	}
}
