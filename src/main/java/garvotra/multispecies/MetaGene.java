package garvotra.multispecies;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import jbil.common.Pair;

/**
 * A set of homologous genes, each with its species: one connected component of the homology
 * graph.
 */
public class MetaGene implements Iterable<Pair<Species, Gene>> {

	private Set<Pair<Species, Gene>> members = new LinkedHashSet<Pair<Species, Gene>>();

	public boolean add(Pair<Species, Gene> member) {
		return members.add(member);
	}

	public int size() {
		return members.size();
	}

	public Iterator<Pair<Species, Gene>> iterator() {
		return members.iterator();
	}

	/**
	 * The genes of one species in the order they were added; empty when there are none.
	 */
	public List<Gene> getBySpecies(Species species) {
		List<Gene> ret = new ArrayList<Gene>();
		for (Pair<Species, Gene> member : members) {
			if (species.equals(member.first)) {
				ret.add(member.second);
			}
		}
		return ret;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof MetaGene && members.equals(((MetaGene) obj).members);
	}

	@Override
	public int hashCode() {
		return members.hashCode();
	}
}
