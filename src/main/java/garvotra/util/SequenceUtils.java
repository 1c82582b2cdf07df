/*
 * Generates random symbol sequences and scores a set of equal-length sequences by how far their
 * per-position symbol frequencies depart from a uniform background. Random draws come from the
 * shared RandomManager stream.
 */
package garvotra.util;

import java.util.Arrays;
import java.util.List;

import jbil.sequence.Alphabet;
import jbil.sequence.ByteArraySequence;
import jbil.sequence.InvalidSymbolException;
import jbil.sequence.Sequence;
import jbil.util.RandomManager;

import umontreal.iro.lecuyer.rng.RandomStream;

public class SequenceUtils {

	public static Sequence randomSequence(Alphabet alphabet, int size) {
		RandomStream random = RandomManager.getInstance().getRandomStream();
		Sequence ret = new ByteArraySequence(alphabet);
		try {
			// Each symbol is drawn uniformly; nextInt bounds are inclusive, so every alphabet
			// index is reachable.
			for (int i = 0; i < size; i++)
				ret.append(alphabet.get(random
						.nextInt(0, alphabet.size() - 1)));
		} catch (InvalidSymbolException e) {
			// A failing append stops generation, and the shorter sequence is still returned.
			e.printStackTrace();
		}

		return ret;
	}

	public static double relativeEntropy(List<Sequence> seqs) {
		double epsilon = 0.00001;
		// The alphabet and length come from the first sequence, so an empty list throws, and every
		// sequence must be at least this long.
		Alphabet alphabet = seqs.get(0).getAlphabet();
		int len = seqs.get(0).length();
		double[] Q = new double[alphabet.size()];
		Arrays.fill(Q, 1.0 / alphabet.size());
		double[][] P = new double[alphabet.size()][len];
		for (int i = 0; i < alphabet.size(); i++)
			Arrays.fill(P[i], 0);
		for (Sequence s : seqs) {
			for (int j = 0; j < len; j++)
				P[s.indexAt(j)][j] += 1.0;
		}
		double ret = 0;
		for (int i = 0; i < alphabet.size(); i++)
			for (int j = 0; j < len; j++) {
				// A small pseudocount keeps every probability positive: with 10 sequences and a
				// count of 0, P is about 1e-6, so log never receives zero.
				P[i][j] = (P[i][j] + epsilon)
						/ (seqs.size() * (1 + epsilon));
				ret += P[i][j] * Math.log(P[i][j] / Q[i]);
			}
		return ret;
	}
}
