package jbil.util;

import java.util.Arrays;

import org.apache.commons.lang.ArrayUtils;

import umontreal.iro.lecuyer.rng.RandomStream;

/**
 * This class provides utility functions useful when performing random operations.
 */
public class RandomUtilities {

	/**
	 * Swaps the entries of the provided array.
	 * @param v the array.
	 * @param i one position.
	 * @param j other position.
	 */
	private static void swap(int[] v, int i, int j) {
		int sw = v[i];
		v[i] = v[j];
		v[j] = sw;
	}
	
	/**
	 * Returns a shuffled ordering of the integers between 0 and N-1.
	 * @param N the number of integers to be shuffled.
	 * @return the shuffled ordering.
	 */
	public static int[] shuffle(int N){
		// N=0 gives an empty array; a negative N throws NegativeArraySizeException.
		int[] ret = new int[N];
		
		for(int i=0;i<N;i++){
			ret[i] = i;
		}
		
		RandomStream random = RandomManager.getInstance().getRandomStream();

		for(int i=0;i<N;i++){
			// Fisher-Yates swap; nextInt is inclusive, so the pick range [i, N-1] includes i
			// itself, letting an element stay where it is.
			swap(ret,i,random.nextInt(i, N-1));
		}
		
		return ret;
	}

	/**
	 * Shuffles the entries of the provided array.
	 * @param v the array.
	 */
	public static void shuffle(int[] v){
		RandomStream random = RandomManager.getInstance().getRandomStream();

		for(int i=0;i<v.length;i++){
			swap(v,i,random.nextInt(i, v.length - 1));
		}
	}

	/**
	 * Picks at random without repetitions the given number of integers from the set {0,1,2,...,upperLimit-1}. 
	 * @param howMany how many integers to pick at random.
	 * @param upperLimit define the universe {0,1,2,...,upperLimit-1}.
	 * @return the picked integers, sorted.
	 */
	public static int[] pickAtRandom(int howMany, int upperLimit){
		
		// The whole range is shuffled even for a small howMany. If howMany exceeds upperLimit,
		// subarray stops at the array end, so all upperLimit values come back.
		int[] ret = ArrayUtils.subarray(RandomUtilities.shuffle(upperLimit),0,howMany);
		// Sorting discards the draw order.
		Arrays.sort(ret);
		
		return ret;
	}
}
