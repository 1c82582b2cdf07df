package garvotra.util;

/**
 * A class to compute possible functions over arrays/vectors.
 */
public class ArrayFunction {

	/**
	 * Sums over the elements in an array at the given positions.
	 * 
	 * @param v
	 *            an array of double values.
	 * @param indexes
	 *            the positions of the elements in the array to be summed. Must
	 *            be in the range [0,..,v.length-1]
	 * @return the sum over the desired elements in the array.
	 */
	public static double sum(double[] v, int[] indexes) {
		// Empty indexes give 0. A repeated index is added once per occurrence, and an index
		// outside the array throws ArrayIndexOutOfBoundsException.
		double ret = 0;
		for (int i : indexes)
			ret += v[i];
		return ret;
	}

	/**
	 * Calculates the mean value over the elements in an array at the given
	 * positions.
	 * 
	 * @param v
	 *            an array of double values.
	 * @param indexes
	 *            the positions of the elements in the array to be taken. Must
	 *            be in the range [0,..,v.length-1]
	 * @return the calculated average value over the desired elements in the
	 *         array.
	 */
	public static double mean(double[] v, int[] indexes) {
		// With empty indexes this is 0.0 / 0, which gives NaN rather than throwing.
		return (sum(v, indexes) / indexes.length);
	}

}
