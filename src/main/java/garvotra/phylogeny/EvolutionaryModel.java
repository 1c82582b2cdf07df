package garvotra.phylogeny;

import garvotra.rv.DiscreteDomain;

/**
 * An Evolutionary model.
 * 
 *
 * @param <T> The type of the randomness domain of phylogenetic tree data at leaf nodes.
 */
public abstract class EvolutionaryModel<T> {
	
	//
	// Methods
	//
	
	/**
	 * Calculate the transition probability P(X=to | X=from, time)
	 * 
	 * @param from
	 * @param to
	 * @param time
	 * 
	 * @return The conditional probability P(X=to | X=from, time) w.r.t. this Evolutionary Model.
	 */
	protected abstract double transitionProbability(T from, T to, double time);
	
	/**
	 * Calculate the subtree data likelihood P(S | T_v), subtree data likelihood given Phylogenetic domain T 
	 * and data variable (v, S). It is defined recursively as:
	 * <p>
     * <code>
	 * P(S | T_v) = \begin{cases}
     *                \1_{s_v}            & \text{if \f$v\f$ is terminal node } \newline
     *                \sum\nolimits_{s_w} & \text{otherwise} \quad
     *                   P(\text{edge}(v,w)) \cdot
     *                   P(S | T_w)
     *              \end{cases} \newline 
     * </code>
     * </p>
     * <p>
     * Where \f$P(\text{edge}(v,w))\f$ is the probability of an edge connecting nodes v and w,
     * this quantity is domain dependent.
     * </p> 
	 * Phylogenetic domain data is defined and attached to the nodes
     * of the phylogenetic tree. 
     * Data variables (v,S) are {(var,state) : var \f$\in\f$ variables(T_v), state \f$\in\f$ domain(var)},
     * that is the data variables are: all (variable,state) pairs such that variable is a variable which
     * appears in the subtree rooted in node v, state is any of the states in the 
     * domain of variable var.
	 * <br>
	 * In case of Binary CTMC we have:
	 * <p>
	 * \f$
	 * P(S | T_v) = \begin{cases}
     *               1_{s_v}            & \text{if \f$v\f$ is terminal node } \\
     *               \sum\nolimits_{s_w=\{0,1\}} & \text{otherwise} \,\ 
     *                   P(\text{edge}(v,w)) \,\
     *                   P(S | T_w)
     *              \end{cases}
     * \f$
     * </p>
	 * 
	 * @param stRoot The root of the subtree rooted at some node (depending on the recursion). 
	 * @param domainVals The state values
	 * @param rootVal The value at the root of the subtree.
	 *
	 * @return The subtree data likelihood P(S | T_v)
	 */
	protected double subtreeDataLikelihood(PhyloTreeNode stRoot, T[] domainVals, T rootVal) {
		// Sums, over every assignment of domain values to the children, the product of each
		// child's edge transition probability and its subtree likelihood. With n children and d
		// values that is d^n assignments, and each one recurses into all n children.
		double lkhood = 0.0;
		
		if (!stRoot.isLeaf()) {
			// Enumerate every assignment of state values to the children of stRoot.
			int[] indexes = new int[stRoot.getChildrenCount()];
			// dir[p] true means descend to position p+1; false means advance indexes[p]. The last
			// position varies fastest, like an odometer, and the loop ends when indexes[0] wraps
			// back to 0.
			boolean[] dir = new boolean[indexes.length];
			int p = 0;
			dir[p] = true;
			while(p>=0) {
				if (p>=indexes.length) {
					p--;
					if (p>=0)
						dir[p] = false;
				} else if (dir[p]) {
					p++;
					if (p<indexes.length)
						dir[p] = true;
				} else {
					// Advance the state configuration.
					if (p==indexes.length-1) {
						// If this is a new state configuration calculate the likelihood.
						double lp=1.0;
						for (int j=0;j<indexes.length;j++) {
							lp*=transitionProbability(rootVal,domainVals[indexes[j]],stRoot.getChild(j).getInEdgeLength())*
							   subtreeDataLikelihood(stRoot.getChild(j),domainVals,domainVals[indexes[j]]);
						}
						lkhood+=lp;
					}
					// An empty domainVals makes this modulo throw ArithmeticException.
					indexes[p] = (indexes[p]+1)%domainVals.length;
					if (indexes[p]>0) {
						p++;
						if (p<indexes.length)
							dir[p] = true;
					} else {
						p--;
						if (p>=0)
							dir[p] = false;
					}
				}
			}
		} else {
			// if stRoot is a terminal node, return a delta function
			if (rootVal.equals(stRoot.getPhylogenyData())) {
				lkhood = 1.0;
			} else {
				// Also reached when the leaf has no phylogeny data, so such a leaf makes every
				// product, and the whole likelihood, 0.
				lkhood = 0.0;
			}
		}
		
		return lkhood;
	}
	
	/**
     * <p>
     * Calculate the likelihood P(S | phylogenetic domain T), also called phylogenetic 
     * data likelihood given phylogenetic domain T
     * and data variable (v, S). It is defined recursively as:
     * </p>
     * <p>
     * <code>
     * P(S | T) = \sum\nolimits_{s_{root_T}} P(S | T_v)
     * </code>
     * </p>
     * <p>
     * Where \f$T_v\f$ is the phylogenetic domain T with root v=root_T, and data ,
     * data variables (v,S) are {(var,state) : var \f$\in\f$ variables(T), state \f$\in\f$ domain(var)},
     * that is the data variables are: all (variable,state) pairs such that variable is any of
     * the variables which appear in T, state is any of the states in the 
     * domain of variable var.
     * </p>
	 * 
	 * @param tree The phylogenetic tree.
	 * @param domain The phylogenetic data domain.
	 * 
	 * @return The likelihood P(S | phylogenetic domain T) of the dataset and phylogenetic domain, that 
	 *         is the likelihood of the phylogenetic domain with data attached to its leaves.
	 */
	public double dataLikelihood(PhyloTree tree, DiscreteDomain<T> domain) {
		double lkhood = 0.0;
		
		// Sized to domain.size() to hold every domain value; its runtime type stays Object[]
		// behind the unchecked cast.
		Object[] domainValsTemplate = new Object[domain.size()];
		@SuppressWarnings("unchecked")
        T[] domainVals = domain.toArray((T[])domainValsTemplate);
		
		// Each root state is weighted 1, with no prior over root states. Example: a tree that is a
		// single leaf holding true gives 1.0, since only v=true matches.
		for (T v : domain) {
			lkhood+=subtreeDataLikelihood(tree.getRoot(), domainVals, v);
		}

		return lkhood;
	}
}
