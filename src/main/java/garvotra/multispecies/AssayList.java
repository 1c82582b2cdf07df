package garvotra.multispecies;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The assays of a species, with unique ids.
 */
public class AssayList extends IdentifiedList<Assay> {

	private Species species;

	/**
	 * Only stores the species, which may still be under construction.
	 */
	public AssayList(Species species) {
		super("assay");
		this.species = species;
	}

	@Override
	protected String getId(Assay assay) {
		return assay.getId();
	}

	public Species getSpecies() {
		return species;
	}

	/**
	 * The assays with the given ids, in that order; absent ids are skipped.
	 */
	public Collection<Assay> get(List<String> ids) {
		Collection<Assay> ret = new ArrayList<Assay>();
		for (String id : ids) {
			Assay assay = get(id);
			if (assay != null) {
				ret.add(assay);
			}
		}
		return ret;
	}
}
