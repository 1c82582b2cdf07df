package garvotra.multispecies;

import jbil.sequence.Sequence;

import garvotra.common.Validatable;
import garvotra.common.ValidationException;

/**
 * A gene of one species. Genes are equal when their ids are, so one gene can be looked up, or
 * replaced, by id in lists, maps and homology graphs.
 */
public class Gene implements Validatable {

	private String id;
	private Sequence upstreamSequence;

	/**
	 * Any string is a valid id, spaces included.
	 */
	public Gene(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * May be null when no sequence has been loaded.
	 */
	public Sequence getUpstreamSequence() {
		return upstreamSequence;
	}

	public void setUpstreamSequence(Sequence upstreamSequence) {
		this.upstreamSequence = upstreamSequence;
	}

	/**
	 * A gene without an upstream sequence is invalid. The context argument is not used.
	 */
	public void validate(Object context) throws ValidationException {
		if (upstreamSequence == null) {
			throw new ValidationException(this, "Gene '" + id + "' has no upstream sequence");
		}
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof Gene && (id == null ? ((Gene) obj).getId() == null : id.equals(((Gene) obj).getId()));
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
