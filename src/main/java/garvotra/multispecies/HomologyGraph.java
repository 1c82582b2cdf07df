package garvotra.multispecies;

import jbil.common.Pair;

import org.jgrapht.Graphs;
import org.jgrapht.graph.Multigraph;

/**
 * Undirected homology graph between (species, gene) pairs. Parallel edges of different colours
 * are kept; loops are refused.
 */
public class HomologyGraph extends Multigraph<Pair<Species, Gene>, HomologyGraphEdge> {

	private static final long serialVersionUID = 1L;

	public HomologyGraph() {
		super(HomologyGraphEdge.class);
	}

	/**
	 * Joins two genes of one species.
	 * @throws IllegalArgumentException if a vertex is missing or both are the same.
	 */
	public HomologyGraphEdge addParalogueEdge(Pair<Species, Gene> a, Pair<Species, Gene> b, int colour) {
		return addEdge(a, b, colour, false);
	}

	/**
	 * Joins two genes of different species.
	 * @throws IllegalArgumentException if a vertex is missing or both are the same.
	 */
	public HomologyGraphEdge addOrthologueEdge(Pair<Species, Gene> a, Pair<Species, Gene> b, int colour) {
		return addEdge(a, b, colour, true);
	}

	private HomologyGraphEdge addEdge(Pair<Species, Gene> a, Pair<Species, Gene> b, int colour, boolean orthologue) {
		HomologyGraphEdge edge = new HomologyGraphEdge(colour, orthologue);
		addEdge(a, b, edge);
		return edge;
	}

	/**
	 * Adds all vertices and edges of another graph to this one; null adds nothing.
	 */
	public void addSubGraph(HomologyGraph graph) {
		if (graph != null) {
			Graphs.addGraph(this, graph);
		}
	}
}
