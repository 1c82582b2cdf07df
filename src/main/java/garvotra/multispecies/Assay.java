package garvotra.multispecies;

import java.util.LinkedHashMap;
import java.util.Map;

import garvotra.common.Validatable;
import garvotra.common.ValidationException;

/**
 * One hybridisation assay: an expression value per measured gene.
 */
public class Assay implements Validatable {

	private String id;
	private Map<Gene, Double> values = new LinkedHashMap<Gene, Double>();

	public Assay(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/**
	 * Puts or replaces the gene's value; null is allowed.
	 */
	public void setValue(Gene gene, Double value) {
		values.put(gene, value);
	}

	/**
	 * Null when the gene was not measured.
	 */
	public Double getValue(Gene gene) {
		return values.get(gene);
	}

	/**
	 * The measurements in the order they were first set.
	 */
	public Iterable<Map.Entry<Gene, Double>> getMeasurements() {
		return values.entrySet();
	}

	public int size() {
		return values.size();
	}

	/**
	 * An assay without measurements is invalid. The context argument is not used.
	 */
	public void validate(Object context) throws ValidationException {
		if (values.isEmpty()) {
			throw new ValidationException(this, "Assay '" + id + "' has no measurements");
		}
	}
}
