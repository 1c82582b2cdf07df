/*
 * Finds a fixed-length motif in several sequences by Gibbs sampling, repeated over bootstrap
 * subsets of the sequences. run reads every parameter from the algorithm inputs and builds one
 * background model over all sequences. For each subset it places a random window in each sampled
 * sequence, then repeatedly resamples each window in proportion to its motif-to-background
 * likelihood ratio. When a pass changes nothing or reaches the iteration cap, all windows are
 * shifted by one sampled offset to correct their phase. Final positions go into a table with one
 * row per subset, and the motif and background models are output.
 */
package garvotra.sequence;

import java.util.Arrays;
import java.util.List;

import jbil.common.AbstractAlgorithm;
import jbil.common.BadInputException;
import jbil.sequence.Alphabet;
import jbil.sequence.FactorTrie;
import jbil.sequence.MarkovFixedLengthSequenceModel;
import jbil.sequence.Sequence;
import jbil.sequence.SequenceModel;
import jbil.sequence.Trie;
import jbil.sequence.TrieForest;
import jbil.util.ArrayUtilities;
import jbil.util.RandomManager;
import jbil.util.RandomUtilities;

import garvotra.rv.IntegerIntervalDistribution;
import garvotra.util.Combination;

import umontreal.iro.lecuyer.rng.RandomStream;

public class BootstrapGibbsMotifSampler extends AbstractAlgorithm {

	public static final String INPUT_ALPHABET = "Input alphabet";
	public static final String INPUT_SEQUENCES = "Input sequences";
	public static final String MOTIF_SIZE = "Motif size";
	public static final String MOTIF_SCORE_ORDER = "Motif score order";
	public static final String BACKGROUND_SCORE_ORDER = "Background score order";
	public static final String MAX_ITERATIONS = "Max number of iterations";
	public static final String PHASE_CORRECTION_PERIOD = "Phase correction period";
	public static final String PHASE_CORRECTION_SHIFT = "Phase correction window shift";
	public static final String NUMBER_BOOTSTRAP_SAMPLES = "Number of bootstrap samples";
	public static final String BOOTSTRAP_SAMPLE_SIZE = "Bootstrap sample size";

	public static final String MOTIF_POSITIONS = "Motif positions";
	public static final String MOTIF_MODEL = "Motif model";
	public static final String BACKGROUND_MODEL = "Background model";

	Alphabet alphabet;
	List<Sequence> sequences;
	int motifSize;
	int motifScoreOrder;
	int bgScoreOrder;
	int maxIterations;
	int phaseCorrectionPeriod;
	int phaseCorrectionShift;
	int nbBootstrapSamples;
	int bootstrapSampleSize;

	private SequenceModel motifModel;
	private SequenceModel bgModel;

	@Override
	public void run() throws BadInputException {
		RandomStream random = RandomManager.getInstance().getRandomStream();
		alphabet = (Alphabet) getInput(INPUT_ALPHABET);
		sequences = (List<Sequence>) getInput(INPUT_SEQUENCES);
		motifSize = (Integer) getInput(MOTIF_SIZE);
		motifScoreOrder = (Integer) getInput(MOTIF_SCORE_ORDER);
		bgScoreOrder = (Integer) getInput(BACKGROUND_SCORE_ORDER);
		maxIterations = (Integer) getInput(MAX_ITERATIONS);
		phaseCorrectionPeriod = (Integer) getInput(PHASE_CORRECTION_PERIOD);
		phaseCorrectionShift = (Integer) getInput(PHASE_CORRECTION_SHIFT);
		nbBootstrapSamples = (Integer) getInput(NUMBER_BOOTSTRAP_SAMPLES);
		bootstrapSampleSize = (Integer) getInput(BOOTSTRAP_SAMPLE_SIZE);

		/*
		 * Initialize background model
		 */
		clearOutputs();
		// The forest holds one factor trie per sequence, added in list order, so forest index i
		// refers to sequence i; setActiveTrie below depends on this.
		TrieForest bgTrieForest = new TrieForest();
		bgModel = new MarkovFixedLengthSequenceModel(alphabet, motifSize, bgScoreOrder, bgTrieForest);
		for (int i = 0; i < sequences.size(); i++) {
			FactorTrie ft = new FactorTrie(sequences.get(i), motifSize);
			bgTrieForest.addTrie(ft);
		}

		// Each row of the result holds the motif start of every sequence for one bootstrap sample,
		// and -1 marks sequences that the sample never drew.
		List<int[]> bootstrapSamples = Combination.sampleCombinations(nbBootstrapSamples, sequences.size(), bootstrapSampleSize, true);
		int[][] results = new int[nbBootstrapSamples][sequences.size()];
		for (int i = 0; i < nbBootstrapSamples; i++) {
			Arrays.fill(results[i], -1);
		}
		int sampleNo = 0;
		for (int[] sampleIndexes : bootstrapSamples) {

			/*
			 * Initialize motif position randomly.
			 */
			int nbSeq = sampleIndexes.length;
			Trie motifTrie = new Trie(alphabet);
			motifModel = new MarkovFixedLengthSequenceModel(alphabet, motifSize, motifScoreOrder, motifTrie);
			int[] motifPositions = new int[nbSeq];
			for (int i = 0; i < nbSeq; i++) {
				// The upper bound keeps the first window inside the sequence, since a window ends
				// motifSize symbols after its start.
				motifPositions[i] = random.nextInt(0, sequences.get(sampleIndexes[i]).length() - motifSize);
				motifTrie.addSequence(sequences.get(sampleIndexes[i]), motifPositions[i], motifPositions[i] + motifSize);
			}

			/*
			 * Do several passes of position sampling
			 */
			int iteration = 0;
			long oldtime = System.currentTimeMillis();
			while (true) {
				boolean changed = false;
				// Each pass visits the sample's sequences in a fresh random order.
				int[] updateOrder = RandomUtilities.shuffle(nbSeq);
				for (int i : updateOrder) {
					Sequence seqi = sequences.get(sampleIndexes[i]);
					int prevPos = motifPositions[i];
					// The current site leaves the motif counts and the sequence's trie is switched
					// off in the background forest, and both return after resampling, so its
					// windows are scored against models that exclude this site.
					motifTrie.deleteSequence(seqi, prevPos, prevPos + motifSize);
					bgTrieForest.setActiveTrie(sampleIndexes[i], false);
					// There is one score per window start, from 0 to length minus motifSize: a
					// sequence of length 10 with motifSize 4 has 7 windows.
					double[] scores = new double[seqi.length() - motifSize + 1];
					for (int j = 0, maxj = seqi.length() - motifSize; j <= maxj; j++) {
						scores[j] = motifModel.likelihood(seqi, j, j + motifSize) / bgModel.likelihood(seqi, j, j + motifSize);
					}
					// With lower limit 0, the sampled value is the window start itself, drawn with
					// probability proportional to its likelihood ratio.
					IntegerIntervalDistribution distro = new IntegerIntervalDistribution(0, scores);
					int newPos = distro.sample();
					motifTrie.addSequence(seqi, newPos, newPos + motifSize);
					if (newPos != prevPos) {
						motifPositions[i] = newPos;
						changed = true;
					}
					bgTrieForest.setActiveTrie(sampleIndexes[i], true);
				}
				/*
				 * Correct phase once sampling has converged or reached the iteration limit.
				 */
				iteration++;
				long time = System.currentTimeMillis();
				oldtime = time;
				// Phase correction runs on the pass that ends the loop, either a pass with no
				// change or the pass that reaches maxIterations. With a cap of 0 or less, it runs
				// only if that first pass changed nothing.
				if (!changed || (iteration == maxIterations)) {
					// Shifts are bounded so that every shifted window stays inside its sequence:
					// the left bound is the smallest start and the right bound is the smallest
					// room after a window, both capped at phaseCorrectionShift. For example,
					// starts 3 and 7, cap 5, lengths 20 and 15 and motifSize 6 give left 3 and
					// right min(5, 11, 2) = 2, which is six shifts from -3 to 2.
					int maxLeftShift = Math.min(ArrayUtilities.min(motifPositions), phaseCorrectionShift), maxRightShift = phaseCorrectionShift;

					for (int i = 0; i < nbSeq; i++) {
						int sp;
						if ((sp = (sequences.get(sampleIndexes[i]).length() - (motifPositions[i] + motifSize))) < maxRightShift) {
							maxRightShift = sp;
						}
					}

					/*
					 * Compute likelihoods after shifting
					 */
					double shiftedLikelihoods[] = new double[maxLeftShift + maxRightShift + 1];
					int k = 0;
					// For each candidate shift, a fresh motif model is trained on the shifted
					// windows and scored by the sum of log motif-to-background ratios over those
					// windows.
					for (int shift = -maxLeftShift; shift <= maxRightShift; shift++) {
						Trie alternativeMotifTrie = new Trie(alphabet);
						for (int i = 0; i < nbSeq; i++) {
							alternativeMotifTrie.addSequence(sequences.get(sampleIndexes[i]), motifPositions[i] + shift, motifPositions[i] +
									shift +
									motifSize);
						}
						SequenceModel alternativeMotifModel = new MarkovFixedLengthSequenceModel(alphabet, motifSize, motifScoreOrder,
								alternativeMotifTrie);
						double loglkl = 0;
						for (int i = 0; i < nbSeq; i++) {
							loglkl += Math.log(alternativeMotifModel.likelihood(sequences.get(sampleIndexes[i]), motifPositions[i] +
									shift,
									motifPositions[i] + shift + motifSize));
							loglkl -= Math.log(bgModel.likelihood(sequences.get(sampleIndexes[i]), motifPositions[i] + shift, motifPositions[i] +
									shift + motifSize));
						}
						shiftedLikelihoods[k++] = loglkl;
					}
					// Scaled by the largest product; only their proportions count.
					ArrayUtilities.expScaledByMax(shiftedLikelihoods);
					// Lower limit -maxLeftShift makes the sampled value the shift itself, since
					// slot k holds shift k - maxLeftShift.
					IntegerIntervalDistribution distro = new IntegerIntervalDistribution(-maxLeftShift, shiftedLikelihoods);
					int bestShift = distro.sample();
					for (int i = 0; i < nbSeq; i++) {
						// The window moves in the motif counts too, so the model describes the shifted
						// sites.
						Sequence seqi = sequences.get(sampleIndexes[i]);
						motifTrie.deleteSequence(seqi, motifPositions[i], motifPositions[i] + motifSize);
						motifPositions[i] += bestShift;
						motifTrie.addSequence(seqi, motifPositions[i], motifPositions[i] + motifSize);
					}
					System.out.println("Correcting phase by " + bestShift + " positions after considering the interval [-" + maxLeftShift + ","
							+ maxRightShift + "].");
					System.out.printf("%5d) ", iteration);
					for (int i = 0; i < nbSeq; i++) {
						System.out.printf("%d.%d ", sampleIndexes[i], motifPositions[i]);
					}
					System.out.println();
				}
				// Uses >= so that a cap of 0 or less still ends the loop after the first pass.
				if (!changed || (iteration >= maxIterations)) {
					break;
				}
			}
			/*
			 * Record final motif positions
			 */
			for (int i = 0; i < nbSeq; i++) {
				// Positions are stored under the original sequence index, not the index within the
				// sample.
				results[sampleNo][sampleIndexes[i]] = motifPositions[i];
			}
			sampleNo++;
		}
		// One row of positions per bootstrap sample; the models are those of the last sample.
		setOutput(MOTIF_POSITIONS, results);
		setOutput(MOTIF_MODEL, motifModel);
		setOutput(BACKGROUND_MODEL, bgModel);
		// Prints the table one line per bootstrap sample.
		System.out.println("Bootstrap results");
		for (int i = 0; i < nbBootstrapSamples; i++) {
			System.out.println();
			for (int j = 0; j < sequences.size(); j++) {
				System.out.printf("%5d ", results[i][j]);
			}
		}

	}

}
