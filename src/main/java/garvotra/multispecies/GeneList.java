package garvotra.multispecies;

/**
 * The genes of a species, with unique ids.
 */
public class GeneList extends IdentifiedList<Gene> {

	public GeneList() {
		super("gene");
	}

	@Override
	protected String getId(Gene gene) {
		return gene.getId();
	}
}
