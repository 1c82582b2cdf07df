package garvotra.rv;

/**
 * Represents the domain of a random variable.
 */
public abstract class Domain {

	/**
	 * Indicates that values in this domain belong to a discrete set.
	 */
	public static final byte DISCRETE = 0;

	/**
	 * Indicates that values in this domain belong to a continuous set.
	 */
	public static final byte CONTINUOUS = 1;
	
	/**
	 * Unique identifier of the type of the domain
	 */
	private byte type;
	
	/**
	 * The type is fixed at construction; DiscreteDomain always passes DISCRETE.
	 */
	protected Domain(byte type) {
		this.type = type;
	}
	
	/**
	 * @return true if the type of this domain is discrete. 
	 */
	public boolean isDiscrete() { 
		// Any type other than DISCRETE, including CONTINUOUS, reports false.
		if (type == DISCRETE) {
			return true;
		} else {
			return false;
		}
	}

}
