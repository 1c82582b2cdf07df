package jbil.sequence;

import java.util.List;

import jbil.common.AbstractAlgorithm;
import jbil.common.BadInputException;
import jbil.rv.IntIntervalDist;
import jbil.rv.IntIntervalGen;
import jbil.util.ArrayUtilities;
import jbil.util.RandomManager;
import jbil.util.RandomUtilities;

import umontreal.iro.lecuyer.rng.RandomStream;

/**
 * Gibbs sampler that keeps one motif site per input sequence. Each sweep takes one sequence's site
 * out, scores every window by the motif/background likelihood ratio, and draws a new site in
 * proportion to that ratio. After burn-in, the sites are shifted once and every later sweep is
 * added to the output model.
 */
public class GibbsMotifSiteSampler extends AbstractAlgorithm {

	////////////////////// INPUTS //////////////////////
	public static final String INPUT_ALPHABET = "Input alphabet";
	public static final String INPUT_SEQUENCES = "Input sequences";
	public static final String MOTIF_LENGTH = "Motif size";
	public static final String MOTIF_ORDER = "Motif model order";
	public static final String BACKGROUND_ORDER = "Background model order";
	public static final String BURN_IN = "Burn-in size";
	public static final String SAMPLE_SIZE = "Sample size";
	public static final String MAX_RESTARTS = "Max number of restarts";
	
	////////////////////// OUTPUTS /////////////////////
	public static final String MOTIF_MODEL = "Motif model";
	public static final String CONVERGED = "Converged";
	public static final String JOINT_LOG_LKL = "Joint log-likelihoods";

	private Alphabet alphabet;
	private List<Sequence> sequences;
	private int motifLength;
	private int motifOrder;
	private int bgOrder;
	private int phaseCorrectionShift;
	private int burnIn;
	private int sampleSize;
	private int maxRestarts;
	private SequenceModel motifModel;
	private SequenceModel bgModel;
	private SequenceModel outputModel;
	private boolean converged;
	private int iteration;
	private double[] alphabetSizePowers;
	private double[] loglkl;

	/**
	 * Always returns true, so burn-in always ends in the phase-correction branch.
	 */
	private boolean converged() {
		//For now, stop after simply a number of iterations.
		return true;
	}
	
	private void loadInputs() {
		try {
			alphabet = (Alphabet) getInput(INPUT_ALPHABET);
		} catch (ClassCastException cce) {
			throw new BadInputException("Bad input: "+INPUT_ALPHABET);
		}
		try {
			// The cast only checks that the input is a List. Element types are not checked here.
			sequences = (List<Sequence>) getInput(INPUT_SEQUENCES);
		} catch (ClassCastException cce) {
			throw new BadInputException("Bad input: "+INPUT_SEQUENCES);
		}
		if (sequences.isEmpty())
			throw new BadInputException("Bad input: empty set of sequences.");
		try {
			motifLength = (Integer) getInput(MOTIF_LENGTH);
		} catch (ClassCastException cce) {
			throw new BadInputException("Bad input: "+MOTIF_LENGTH);
		}
		if (motifLength <= 0)
			throw new BadInputException("Bad input: motif length must be greater than zero.");
		try {
			motifOrder = (Integer) getInput(MOTIF_ORDER);
		} catch (ClassCastException cce) {
			throw new BadInputException("Bad input: "+MOTIF_ORDER);
		}
		if (motifOrder < 0)
			throw new BadInputException("Bad input: motif model order must be non-negative.");
		try {
			bgOrder = (Integer) getInput(BACKGROUND_ORDER);
		} catch (ClassCastException cce) {
			throw new BadInputException("Bad input: "+BACKGROUND_ORDER);
		}
		if (bgOrder < 0)
			throw new BadInputException("Bad input: background model order must be non-negative.");
		try {
			burnIn = (Integer) getInput(BURN_IN);
		} catch (ClassCastException cce) {
			throw new BadInputException("Bad input: "+BURN_IN);
		}
		if (burnIn < 0)
			throw new BadInputException("Bad input: burn-in size must be non-negative.");
		try {
			sampleSize = (Integer) getInput(SAMPLE_SIZE);
		} catch (ClassCastException cce) {
			throw new BadInputException("Bad input: "+SAMPLE_SIZE);
		}
		if (sampleSize <= 0)
			throw new BadInputException("Bad input: sample size must be greater than zero.");
		try {
			maxRestarts = (Integer) getInput(MAX_RESTARTS);
		} catch (ClassCastException cce) {
			throw new BadInputException("Bad input: "+MAX_RESTARTS);
		}
		if (maxRestarts < 0)
			throw new BadInputException("Bad input: max number of restarts must be non-negative.");
	}
	
	@Override
	public void run() throws BadInputException {
		RandomStream random = RandomManager.getInstance().getRandomStream();
		
		// Load inputs
		loadInputs();

		// Initialize outputs
		clearOutputs();
		
		// Compute alphabet size powers for positional count conversion to probabilities.
		alphabetSizePowers = new double[motifLength + 1];
		// Entry i holds size^i. For an alphabet of 4 and motifLength 3, this gives 1, 4, 16, 64.
		for (int i = 0; i < alphabetSizePowers.length; i++)
			alphabetSizePowers[i] = Math.pow(alphabet.size(), i);
		
		// Initialize motif model
		Trie motifTrie = new Trie(alphabet);
		// motifModel is never rebuilt. The loop edits motifTrie in place and relies on the model
		// reading it.
		motifModel = new MarkovFixedLengthSequenceModel(alphabet, motifLength, motifOrder, motifTrie);
		((MarkovFixedLengthSequenceModel)motifModel).setObservedDataWeight(Double.POSITIVE_INFINITY);
		
		// Initialize background model
		TrieForest bgTrieForest = new TrieForest();
		// One FactorTrie per sequence, so a sequence's background data can be switched off by its
		// index while that sequence is being resampled.
		bgModel = new MarkovFixedLengthSequenceModel(alphabet, motifLength, bgOrder, bgTrieForest);
		((MarkovFixedLengthSequenceModel)bgModel).setObservedDataWeight(Double.POSITIVE_INFINITY);
		
		// Initialize output model
		// This trie will not be involved in the model of the algorithm, but 
		// will allow to build the motif model solution after convergence is reached.
		Trie outputTrie = new Trie(alphabet);
		// Kept apart from motifTrie so that burn-in sweeps never reach the output model.
		outputModel = new MarkovFixedLengthSequenceModel(alphabet, motifLength, motifOrder, outputTrie);
		
		// Set phase.
		int nbSeq = sequences.size();
		// One entry per sweep. A restart resets iteration to 0, so earlier entries get
		// overwritten.
		loglkl = new double[burnIn + sampleSize];
		//TODO: support for other phases than 0
		int[] motifPositions = new int[nbSeq];
		for (int i = 0; i < nbSeq; i++) {
			// Initialize motif positions randomly
			motifPositions[i] = random.nextInt(0, sequences.get(i).length() - motifLength);
			motifTrie.addSequence(sequences.get(i), motifPositions[i], motifPositions[i] + motifLength);
			
			//add the sequence to the background model dataset
			FactorTrie ft = new FactorTrie(sequences.get(i), motifLength);
			bgTrieForest.addTrie(ft);
		}
		iteration = 0;
		
		int restart = 1;
		converged = false;
		do { //Replacement iteration loop (until convergence or reaching max restarts)
			
			// Main loop
				boolean changed = false;
				// Sequences are visited in a fresh random order on each sweep.
				int[] updateOrder = RandomUtilities.shuffle(nbSeq);
				for (int i : updateOrder) {
					Sequence seqi = sequences.get(i);
					
					//1: erase sequence i
					int prevPos = motifPositions[i];
					// The site of sequence i is removed from both models before scoring, so it
					// does not influence its own new position.
					motifTrie.deleteSequence(seqi, prevPos, prevPos + motifLength);
					bgTrieForest.setActiveTrie(i, false);
					
					//2: compute likelihoods of all possible match positions
					//between the motif model and the background model.
					double[] scores = new double[seqi.length() - motifLength + 1];
					for (int j = 0, maxj = seqi.length() - motifLength; j <= maxj; j++) {
						//TODO: implement version of likelihood model that returns unscaled.
						scores[j] = motifModel.likelihood(seqi, j, j + motifLength) / bgModel.likelihood(seqi, j, j + motifLength);
					}

					//3: Choose a new motif position according to the weights found.
					IntIntervalGen gen = new IntIntervalGen(random, new IntIntervalDist(0, scores));
					int newPos = gen.nextInt();
					
					//4: update the motif model dataset with the new match position.
					motifTrie.addSequence(seqi, newPos, newPos + motifLength);
					if (newPos != prevPos) {
						motifPositions[i] = newPos;
						changed = true;
					}
					
					//5: update the background model dataset with the new positions.
					bgTrieForest.setActiveTrie(i, true);
					
					//TODO: compute new model weights? (according to distance from previous
					//model (first weight given to observed data vs prior))
					//TODO: print model information on screen when loading.
					
				}
				
				// Joint log-likelihood of the current sites under the motif model alone. The
				// background is not included.
				loglkl[iteration] = 0;
				for (int i = 0; i < sequences.size(); i++) {
					loglkl[iteration] += Math.log(motifModel.likelihood(sequences.get(i), motifPositions[i], motifPositions[i] + motifLength));
				}
				
				// Incremented before the burn-in test, so the test fires after exactly burnIn
				// sweeps. With burnIn 0 it never fires: no phase correction happens and every
				// sweep is recorded.
				iteration++;
				//TODO: Thorough logging facility
				System.out.printf("%5d) ", iteration);
				for (int i = 0; i < sequences.size(); i++)
					System.out.printf("%5d ", motifPositions[i]);
				System.out.println();
				
				// End of burn-in period.
				//TODO: check convergence before burn-in time is over.
				//TODO: recheck if the code below can applied to k > 0.
				if (iteration == burnIn) {
					// Compute convergence information.
					if (!converged()) {
						System.out.print("Burn-in time elapsed without convergence on tentative " + restart + "...");
						// Replace problem (random restart) and start over if maximum number of restarts
						//has not been reached.
						
						if (restart < maxRestarts) {
							restart++;
							iteration = 0;
							motifTrie.reset();
							// The background forest is left as is, since it does not depend on the
							// sites.
							for (int i = 0; i < nbSeq; i++) {
								motifPositions[i] = random.nextInt(0, sequences.get(i).length() - motifLength);
								motifTrie.addSequence(sequences.get(i), motifPositions[i], motifPositions[i] + motifLength);
							}
							System.out.println("restarting.");
							
							// continue the re-convergence loop
							continue;
						}
						
						System.out.println("aborting.");
						break;
						
					} else {
						// Compute phase correction.
						//Two first positions: no way of knowing where the actual
						//motif intron-exon junction lies. Just assuming it is not
						//too far from the motif model consensus. This distance
						//depends on the structure of the motif model k-mer, and its
						//total information content.
						//fixed for now to half of the size of the motif model.
						phaseCorrectionShift = motifLength / 2;
						
						//Two last positions: can be inferred from the 
						//remaining minimum sequence distance to the end and max_shift.
						int maxLeftShift = Math.min(ArrayUtilities.min(motifPositions), phaseCorrectionShift);
						int maxRightShift = phaseCorrectionShift;
						for (int i = 0; i < sequences.size(); i++) {
							int sp;
							if ((sp = sequences.get(i).length() - (motifPositions[i] + motifLength)) < maxRightShift)
								maxRightShift = sp;
						}
						
						//Compute likelihoods over the motif window examined.
						double[] shiftedLikelihoods = new double[maxLeftShift + maxRightShift + 1];
						for (int k = 0, shift = -maxLeftShift; shift <= maxRightShift; shift++) {
							//Build a temporary trie with shifted positions
							Trie alternativeMotifTrie = new Trie(alphabet);
							for (int i = 0; i < sequences.size(); i++)
								alternativeMotifTrie.addSequence(sequences.get(i), motifPositions[i] + shift, motifPositions[i] + shift + motifLength);
							SequenceModel alternativeMotifModel = new MarkovFixedLengthSequenceModel(alphabet, motifLength, motifOrder, alternativeMotifTrie);
							//sum the likelihood of all positions
							double llkl = 0;
							for (int i = 0; i < sequences.size(); i++) {
								llkl += Math.log(alternativeMotifModel.likelihood(sequences.get(i), motifPositions[i] + shift, motifPositions[i] + shift + motifLength));
								llkl -= Math.log(bgModel.likelihood(sequences.get(i), motifPositions[i] + shift, motifPositions[i] + shift + motifLength));
							}
							// The exponential of the summed log ratios equals the product of the
							// per-sequence likelihood ratios.
							shiftedLikelihoods[k++] = llkl;
						}
						// Scaled by the largest product; only their proportions count.
						ArrayUtilities.expScaledByMax(shiftedLikelihoods);
						
						//Choose a shift according to the probabilities computed
						IntIntervalGen gen = new IntIntervalGen(random, new IntIntervalDist(-maxLeftShift, shiftedLikelihoods));
						int bestShift = gen.nextInt();
						
						//Correct motif trie with this shift
						for (int i = 0; i < sequences.size(); i++) {
							// Delete at the old position before moving, so motifTrie always
							// matches motifPositions.
							motifTrie.deleteSequence(sequences.get(i), motifPositions[i], motifPositions[i] + motifLength);
							motifPositions[i] += bestShift;
							motifTrie.addSequence(sequences.get(i), motifPositions[i], motifPositions[i] + motifLength);
						}
						
						System.out.println("Correcting phase by " + bestShift + " positions after considering the interval [-" + maxLeftShift + "," + maxRightShift + "].");
						System.out.printf("%5d) ", iteration);
						for (int i = 0; i < sequences.size(); i++)
							System.out.printf("%5d ", motifPositions[i]);
						System.out.println();
						
						converged = true;
					}
				}
				
				// After burn-in time, store the current configuration in the output model.
				//TODO: process as out-of-phase (only) configurations after phase correction has
				//been performed on burn-in configurations.
				//TODO: log in an external annotation (raw position file) the positions of the 
				//configurations with all score.
				if (iteration > burnIn) {
					for (int i = 0; i < nbSeq; i++)
						outputTrie.addSequence(sequences.get(i), motifPositions[i], motifPositions[i] + motifLength);
				}
				
				// End of batch: continue until sample size configurations have been logged.
			} while (iteration < burnIn + sampleSize);

			// Assign outputs
			setOutput(CONVERGED, converged);
			setOutput(MOTIF_MODEL, outputModel);
			setOutput(JOINT_LOG_LKL, loglkl);
	}

}
