package garvotra.sequence;

import java.util.List;

import jbil.common.AbstractAlgorithm;
import jbil.common.BadInputException;
import jbil.rv.IntIntervalDist;
import jbil.rv.IntIntervalGen;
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

import umontreal.iro.lecuyer.rng.RandomStream;

/**
 * Gibbs site sampler that places exactly one occurrence of each motif in every sequence and
 * resamples those starts sweep by sweep. Each motif m has its own motif model, background model
 * and output model.
 */
public class GibbsMultiMotifSiteSampler extends AbstractAlgorithm {
  public static final String INPUT_ALPHABET = "Input alphabet";
  public static final String INPUT_SEQUENCES = "Input sequences";
  public static final String MOTIF_LENGTHS = "Motif lengths";
  public static final String MOTIF_ORDERS = "Motif orders";
  public static final String BACKGROUND_ORDER = "Background order";
  public static final String BURN_IN = "Burn-in";
  public static final String SAMPLE_SIZE = "Sample size";
  public static final String MAX_RESTARTS = "Max number of restarts";
  
  public static final String MOTIFS = "Motifs";
  public static final String CONVERGED = "Converged";
  public static final String JOINT_LOG_LKL = "Joint log likelihood";

  private Alphabet alphabet;      
  private List<Sequence> sequences;
  private int nMotifs;
  private int[] motifLengths;
  private int[] motifOrders;
  private int bgOrder;
  private int burnIn;
  private int sampleSize;
  private int maxRestarts;
  
  // Model of the motifs for each iteration (models will contain a trie-based representation of
  // the non-zero entries).
  private SequenceModel[] motifModels;
  // Model of the background sequences for each iteration (same as above).
  private SequenceModel[] bgModel;
  private SequenceModel[] outputModel;
  private boolean converged;
  // Current iteration counter
  private int iteration;
  // Precomputed powers of alphabet size
  private double[] alphabetSizePowers;
  
  // Log-likelihood of the iterations
  private double[][] loglkl; // [m][i]
  
  private boolean converged() {
    return true;
  }
  
  private void loadInputs() throws BadInputException {
    try {
      this.alphabet = (Alphabet)getInput(INPUT_ALPHABET);
    } catch (ClassCastException cex) {
      throw new BadInputException("Bad input object: " + INPUT_ALPHABET);
    }
    
    try {
      this.sequences = (List<Sequence>)getInput(INPUT_SEQUENCES);
    } catch (ClassCastException cex) {
      throw new BadInputException("Bad input object: " + INPUT_SEQUENCES);
    }
    if (sequences == null || sequences.size() == 0) {
      throw new BadInputException("Empty or null set of sequences.");
    }
    
    try {
      motifLengths = (int[])getInput(MOTIF_LENGTHS);
    } catch (ClassCastException cex) {
      throw new BadInputException("Bad input object: " + MOTIF_LENGTHS);
    }
    
    try {
      motifOrders = (int[])getInput(MOTIF_ORDERS);
    } catch (ClassCastException cex) {
      throw new BadInputException("Bad input object: " + MOTIF_ORDERS);
    }
    
    if (motifLengths.length != motifOrders.length) {
      throw new BadInputException("The number of motif sizes and motif orders are different");
    }
    nMotifs = motifLengths.length;
    
    try {
      bgOrder = (Integer)getInput(BACKGROUND_ORDER);
    } catch (ClassCastException cex) {
      throw new BadInputException("Bad input object: " + BACKGROUND_ORDER);
    }
    
    try {
      burnIn = (Integer)getInput(BURN_IN);
    } catch (ClassCastException cex) {
      throw new BadInputException("Bad input object: " + BURN_IN);
    }
    if (burnIn < 0) {
      throw new BadInputException("Number of burn-in iterations must be non-negative.");
    }
    
    try {
      sampleSize = (Integer)getInput(SAMPLE_SIZE);
    } catch (ClassCastException cex) {
      throw new BadInputException("Bad input object: " + SAMPLE_SIZE);
    }
    if (sampleSize <= 0) {
      throw new BadInputException("Number of sampling iterations must be positive.");
    }
    
    try {
      maxRestarts = (Integer)getInput(MAX_RESTARTS);
    } catch (ClassCastException cex) {
      throw new BadInputException("Bad input object: " + MAX_RESTARTS);
    }
    if (maxRestarts <= 0) {
      throw new BadInputException("Max number of restarts must be positive.");
    }
    
    // Precompute powers of the alphabet size
    int maxMotifSize = ArrayUtilities.max(motifLengths);
    // Holds sizes raised to the powers 0 through the longest motif length. For a 4-letter alphabet
    // and length 6 that is 1, 4, ..., 4096.
    alphabetSizePowers = new double[maxMotifSize+1];
    for (int i=0; i<alphabetSizePowers.length; i++) {
      alphabetSizePowers[i] = Math.pow(alphabet.size(), i);
    }
  }
  
  @Override
  public void run() throws BadInputException {
    RandomStream random = RandomManager.getInstance().getRandomStream();
    int i, m;
    
    // Load inputs from i/o engine
    loadInputs();
    
    // Clear all outputs
    clearOutputs();
    
    // Allocate DS
    motifModels = new SequenceModel[nMotifs];
    bgModel = new MarkovFixedLengthSequenceModel[nMotifs];
    outputModel = new MarkovFixedLengthSequenceModel[nMotifs];
    Trie[] motifTrie = new Trie[nMotifs];
    TrieForest[] bgTrieForest = new TrieForest[nMotifs];
    Trie[] outputTrie = new Trie[nMotifs];
    // Initialize models and data structures
    for (m=0; m<nMotifs; m++) {
      motifTrie[m] = new Trie(alphabet); 
      motifModels[m] = new MarkovFixedLengthSequenceModel(alphabet, motifLengths[m], motifOrders[m], motifTrie[m]);
      ((MarkovFixedLengthSequenceModel)motifModels[m]).setObservedDataWeight(Double.POSITIVE_INFINITY); // ML
      bgTrieForest[m] = new TrieForest();
      bgModel[m] = new MarkovFixedLengthSequenceModel(alphabet, motifLengths[m], bgOrder, bgTrieForest[m]);
      ((MarkovFixedLengthSequenceModel)bgModel[m]).setObservedDataWeight(Double.POSITIVE_INFINITY); // ML
      outputTrie[m] = new Trie(alphabet);
      outputModel[m] = new MarkovFixedLengthSequenceModel(alphabet, motifLengths[m], motifOrders[m], outputTrie[m]);
    }
    
    int nbSeq = sequences.size();
    // Restarts reset iteration to 0, so this array is reused and rows are overwritten rather than
    // extended.
    loglkl = new double[nMotifs][burnIn+sampleSize];
    int[][] motifPositions = new int[nMotifs][nbSeq]; // [m][i]
    
    // Initialize data structures with random motifs
    for (i=0; i<nbSeq; i++) {
      // Requires each sequence to be at least as long as every motif, or there is no valid start
      // to draw.
      for (m=0; m<nMotifs; m++) {
        // Choose a random motif position (uniform probability)
        motifPositions[m][i] = random.nextInt(0, sequences.get(i).length()-motifLengths[m]);
        // Add motif occurrence to trie
        motifTrie[m].addSequence(sequences.get(i), motifPositions[m][i], motifPositions[m][i] + motifLengths[m]);
        // Add sequence to factor tries
        FactorTrie ft = new FactorTrie(sequences.get(i), motifLengths[m]);
        // setActiveTrie(i, ...) relies on trie k of each forest belonging to sequence k. Adding in
        // sequence order inside the i-outer loop keeps that true.
        bgTrieForest[m].addTrie(ft);
      }
    }

    int restart = 1;
    converged = false;
    iteration = 0;
    // One pass of this loop is one sweep over all sequences and motifs. Output counts are added
    // only while iteration > burnIn. With burnIn=10 and sampleSize=5, iterations 11 to 15 are
    // accumulated, which is sampleSize sweeps.
    do {
      // Iterate through the sequences in random order
      int[] updateOrder = RandomUtilities.shuffle(nbSeq);
      for (int iOrdered : updateOrder) {
        Sequence seqi = sequences.get(iOrdered); 
        for (m=0; m<nMotifs; m++) {
          // Update positions of motif m in sequence iOrdered
          // Remove the motif occurrence from the trie
          int prevPos = motifPositions[m][iOrdered];
          // Take this sequence out of both models before scoring: delete its occurrence here and
          // deactivate its factor trie below. Candidates are then judged only by the other
          // sequences, and every remove must be paired with the re-add further down.
          motifTrie[m].deleteSequence(seqi, prevPos, prevPos+motifLengths[m]);
          // Remove sequence from factor trie
          bgTrieForest[m].setActiveTrie(iOrdered, false);
          
          // Candidate starts run from 0 to L-w inclusive. For example, L=20 and w=6 give 15
          // scores.
          double[] scores = new double[seqi.length()-motifLengths[m]+1];
          int maxj = seqi.length()-motifLengths[m];
          for (int j=0; j<=maxj; j++) {
            // Score each candidate position by its motif/background likelihood ratio,
            // assuming uniform priors
            scores[j] = motifModels[m].likelihood(seqi, j, j+motifLengths[m])
                / bgModel[m].likelihood(seqi, j, j+motifLengths[m]);
          }
          // Draw a new position
          IntIntervalGen gen = new IntIntervalGen(random, new IntIntervalDist(0, scores));
          // Draws a start with weight proportional to its score, so the draw is sampled rather
          // than the maximum.
          int newPos = gen.nextInt();
          // Update motif occurrences list for sequence iOrdered
          motifTrie[m].addSequence(seqi, newPos, newPos+motifLengths[m]);
          // If the motif moved, update its position
          if (newPos != prevPos) {
            motifPositions[m][iOrdered] = newPos;
          }
          // Re-add sequence to factor trie
          bgTrieForest[m].setActiveTrie(iOrdered, true);
        }
      }
      
      for (m=0; m<nMotifs; m++) {
        // Uses the motif model only, with no background term, for the placements after this sweep.
        // It is stored before iteration is incremented, so indices run from 0 to
        // burnIn+sampleSize-1.
        loglkl[m][iteration] = 0;
        for (i=0; i<sequences.size(); i++) {
          loglkl[m][iteration] += Math.log(motifModels[m].likelihood(sequences.get(i), motifPositions[m][i], motifPositions[m][i] + motifLengths[m]));
        }
      }
      
      iteration++;
      
      
      for (m=0; m<nMotifs; m++) {
        System.out.printf("%5d) ", iteration);
        for (i=0; i<sequences.size(); i++) {
          System.out.printf("%5d ", motifPositions[m][i]);
        }
        System.out.println();
      }
      
      // Check burn-in condition
      if (iteration == burnIn) {
        // Runs only on the sweep that reaches exactly burnIn.
        if (converged()) {
          // Phase shift correction
          for (m=0; m<nMotifs; m++) {
            // Shifts are bounded by half the motif length and by the sequence boundaries
            int phaseCorrectionShift = (int)(motifLengths[m]/2.0);
            int maxLeftShift = Math.min(ArrayUtilities.min(motifPositions[m]), phaseCorrectionShift);
            int sp, maxRightShift = phaseCorrectionShift;
            for (i=0; i<sequences.size(); i++) {
              if ((sp = sequences.get(i).length() - (motifPositions[m][i]+motifLengths[m])) < maxRightShift) {
                maxRightShift = sp;
              }
            }
            // Holds one weight per shift. Slot k corresponds to shift k-maxLeftShift.
            double[] shiftedLikelihoods = new double[maxLeftShift+maxRightShift+1];
            // Compute the joint likelihood of the shifted motif across all sequences
            int shift, k = 0;
            for (shift=-maxLeftShift; shift<=maxRightShift; shift++) {
              // A fresh trie per shift, so each candidate is scored by a model trained on that
              // shifted placement.
              Trie alternativeMotifTrie = new Trie(alphabet);
              for (i=0; i<sequences.size(); i++) {
                alternativeMotifTrie.addSequence(sequences.get(i), motifPositions[m][i]+shift, motifPositions[m][i]+shift+motifLengths[m]);
              }
              SequenceModel alternativeMotifModel = new MarkovFixedLengthSequenceModel(alphabet, motifLengths[m], motifOrders[m], alternativeMotifTrie);
              double llkl = 0;
              for (i=0; i<sequences.size(); i++) {
                // LLKL += Log(P(phi) / Q(BG));
                llkl += Math.log(alternativeMotifModel.likelihood(sequences.get(i), motifPositions[m][i]+shift, motifPositions[m][i]+shift+motifLengths[m]));
                llkl -= Math.log(bgModel[m].likelihood(sequences.get(i), motifPositions[m][i]+shift, motifPositions[m][i]+shift+motifLengths[m]));
              }
              shiftedLikelihoods[k++] = llkl;
            }
            // Scaled by the largest product; only their proportions count.
            ArrayUtilities.expScaledByMax(shiftedLikelihoods);
            // Draw a new shift and shift the motif positions
            IntIntervalGen gen = new IntIntervalGen(random, new IntIntervalDist(-maxLeftShift, shiftedLikelihoods));
            // The shift is drawn with weight proportional to the joint likelihood ratio, not
            // chosen as the maximum.
            int bestShift = gen.nextInt();
            // Apply the newly found shift
            for (i=0; i<sequences.size(); i++) {
              // Update positions
              motifTrie[m].deleteSequence(sequences.get(i), motifPositions[m][i], motifPositions[m][i]+motifLengths[m]);
              motifPositions[m][i] += bestShift;
              motifTrie[m].addSequence(sequences.get(i), motifPositions[m][i], motifPositions[m][i]+motifLengths[m]);
            }
          }
          converged = true;
        } else {
          // Restart the algorithm
          if (restart < maxRestarts) {
            restart++;
            // Back to sweep 0 with fresh random starts. The background forest holds whole
            // sequences, so it is not rebuilt.
            iteration = 0;
            for (m=0; m<nMotifs; m++) {
              motifTrie[m].reset();
              for (i=0; i<nbSeq; i++) {
                // Choose a random motif position (uniform probability)
                motifPositions[m][i] = random.nextInt(0, sequences.get(i).length()-motifLengths[m]);
                // Update and insert
                motifTrie[m].addSequence(sequences.get(i), motifPositions[m][i], motifPositions[m][i]+motifLengths[m]);
              }
            }
          } else {
            // Leaves converged false and releases whatever was accumulated so far.
            break; // stop iterating
          }
        }
      }
  
      // Start averaging the models once iteration exceeds the burn-in
      if (iteration > burnIn) {
        for (m=0; m<nMotifs; m++) {
          // Enter the current motif occurrences
          for (i=0; i<nbSeq; i++) {
            outputTrie[m].addSequence(sequences.get(i), motifPositions[m][i], motifPositions[m][i] + motifLengths[m]);
          }
        }
      }
    } while (iteration < burnIn + sampleSize);
  
    // Release all outputs to I/O engine
    setOutput(CONVERGED, converged);
    setOutput(MOTIFS, outputModel);
    setOutput(JOINT_LOG_LKL, loglkl);
  }
}
