package garvotra.rv;

/**
 * Factory for discrete domains.
 */
public class DiscreteDomainFactory {

	/**
	 * A static internal pointer to the unique factory instance.
	 */
	private static DiscreteDomainFactory instance;

	/**
	 * Private constructor.
	 */
	private DiscreteDomainFactory() {
	}

	/**
	 * @return the unique instance of this factory
	 */
	public static DiscreteDomainFactory getInstance() {
		// Created on the first call; every later call returns the same object.
		if (instance == null) {
			instance = new DiscreteDomainFactory();
		}
		return instance;
	}

	/**
	 * @return a Set of Boolean elements.
	 */
	public DiscreteDomain<Boolean> createBooleanDomain() {
		// Added as false then true, so iteration yields false first.
		DiscreteDomain<Boolean> ret = new DiscreteDomain<Boolean>();
		ret.add(new Boolean(false));
		ret.add(new Boolean(true));
		return ret;
	}

	/**
	 * @param values
	 *            an array of values to be contained in the domain
	 * @return a Set of Integer elements represented by the <code>values</code>
	 *         array.
	 */
	public DiscreteDomain<Integer> createIntegerDomain(int[] values) {
		DiscreteDomain<Integer> ret = new DiscreteDomain<Integer>();
		// Values keep the array's order, and a value repeated in the array is added twice.
		for (int v : values) {
			ret.add(new Integer(v));
		}
		return ret;
	}

	/**
	 * @return a Set representing integers between <code>min</code> and <code>max</code>
	 * @param min
	 * @param max
	 */
	public DiscreteDomain<Integer> createIntegerDomain(int min, int max) {
		// min == max is allowed and gives one element; for example, (2, 4) gives {2, 3, 4}.
		if (min > max) {
			throw new Error("Error creating Integer domain. min argument is greater than max.");
		}
		DiscreteDomain<Integer> ret = new DiscreteDomain<Integer>();
		for (int v = min; v <= max; v++) {
			ret.add(new Integer(v));
		}
		return ret;
	}
}
