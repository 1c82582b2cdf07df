/*
 * Density of a multivariate distribution evaluated at a point.
 */
package garvotra.rv;

public interface MVDistribution {
	public double likelihood(double[] point);
}
