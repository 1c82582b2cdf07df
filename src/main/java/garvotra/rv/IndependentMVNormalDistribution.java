/*
 * Computes the density of a multivariate normal with independent coordinates as the product of
 * one-dimensional normal densities, each with its own mean and variance.
 */
package garvotra.rv;

public class IndependentMVNormalDistribution implements MVDistribution {

	int dim;
	double[] mean;
	double[] var;

	public IndependentMVNormalDistribution(int dim, double[] mean, double[] var) {
		if (dim <= 0)
			throw new IllegalArgumentException("Dimension must be greater than 0");
		if (mean.length != dim)
			throw new IllegalArgumentException("Bad mean vector size");
		if (var.length != dim)
			throw new IllegalArgumentException("Bad variance vector size");
		this.dim = dim;
		this.mean = mean;
		this.var = var;
	}

	@Override
	public double likelihood(double[] point) {
		// A point of the wrong dimension gets density 0 instead of an exception.
		if (point.length != dim)
			return 0;
		double ret = 1f;
		for (int i = 0; i < dim; i++)
			ret *= 1 / Math.sqrt(2 * Math.PI * var[i]) * Math.exp(-Math.pow(point[i] - mean[i], 2) / (2 * var[i]));
		return ret;
	}

}
