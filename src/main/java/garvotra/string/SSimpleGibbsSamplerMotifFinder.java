/*
 * Locates one fixed-length motif window in each input sequence by Gibbs sampling. run seeds a
 * random window start per sequence, putting that window in a motif trie and every other window of
 * the same length in a second trie. Each pass then visits the sequences in shuffled order. For
 * each one it takes its windows out of both tries, scores every possible start against the
 * remaining motif windows, samples a new start from the normalized scores and puts the windows
 * back. The final starts and the motif trie are published as outputs.
 */
package garvotra.string;

import java.util.ArrayList;
import java.util.List;

import jbil.common.AbstractAlgorithm;
import jbil.common.BadInputException;
import jbil.util.ArrayUtilities;
import jbil.util.RandomManager;
import jbil.util.RandomUtilities;

import garvotra.rv.IntegerIntervalDistribution;

import umontreal.iro.lecuyer.rng.RandomStream;

/**
 * Implementation of a simple Gibbs Sampler Motif Finder algorithm.
 */
public class SSimpleGibbsSamplerMotifFinder extends AbstractAlgorithm
{

	/**
	 * Keys for getInput, setInput and setOutput; run reads the six input keys (the numeric ones
	 * cast to Integer) and publishes under the last two.
	 */
	public static final String INPUT_SEQUENCES = "Input sequences";

	public static final String INPUT_ALPHABET = "Input alphabet";

	public static final String MOTIF_SIZE = "Motif size";

	public static final String MOTIF_SCORE_ORDER = "Motif score order";

	public static final String BACKGROUND_SCORE_ORDER = "Background score order";

	public static final String MAX_ITERATIONS = "Max iterations";

	public static final String MOTIF_POSITIONS = "Motif positions";

	public static final String MOTIF_TRIE = "Motif trie";

	public SMotifTrie trie;

	/**
	 * @see jbil.common.AbstractAlgorithm#run()
	 */
	@Override
	public void run() throws BadInputException
	{
		RandomStream random = RandomManager.getInstance().getRandomStream();
		int motifSize = ((Integer) getInput(MOTIF_SIZE)).intValue();
		SAlphabet alphabet = (SAlphabet) getInput(INPUT_ALPHABET);
		int motifScoreOrder = ((Integer) getInput(MOTIF_SCORE_ORDER)).intValue();
		// the background score order is read but not used for scoring
		((Integer) getInput(BACKGROUND_SCORE_ORDER)).intValue();
		int maxIterations = ((Integer) getInput(MAX_ITERATIONS)).intValue();
		// Each sequence is converted to symbol indexes once here, and those arrays are passed to
		// every MLLScore call for that sequence.
		List<String> sequences = (List) getInput(INPUT_SEQUENCES);
		List<int[]> isequences = new ArrayList<int[]>();
		for(int i = 0; i < sequences.size(); i++)
		{
			isequences.add(SSequenceUtils.toIndexArray(alphabet, sequences.get(i)));
		}
		int nbSeq = sequences.size();

		// reset outputs:
		clearOutputs();

		SMotifTrie motifTrie = new SMotifTrie(alphabet);
		SMotifTrie bgTrie = new SMotifTrie(alphabet);
		
		int[] positions = new int[nbSeq];
		for(int i = 0; i < nbSeq; i++)
		{
			// The start is drawn between 0 and length minus motifSize, the same range the window
			// loops below use; e.g. length 500 and motifSize 15 give starts 0 to 485.
			positions[i] = random.nextInt(0, sequences.get(i).length() - motifSize);
			motifTrie.addSequence(sequences.get(i), positions[i], positions[i]
					+ motifSize);

			int maxj = sequences.get(i).length() - motifSize;
			// bgTrie gets every window except the chosen one, so the two tries together hold each
			// of the maxj+1 windows of the sequence exactly once.
			for(int j = 0 ; j <= maxj; j++)
			{
				if(j != positions[i])
					bgTrie.addSequence(sequences.get(i), j, j+motifSize);
			}
		}

		int nbIterations = 0;
		boolean changed;
		do
		{
			long time = System.currentTimeMillis();

			changed = false;
			for(int i : RandomUtilities.shuffle(nbSeq))
			{
				String seqi = sequences.get(i);
				int[] indexarrayi = isequences.get(i); 
				int prevPos = positions[i];

				// delete implanted sequence from the trie.
				// motifTrie should contain sequences of length motifSize
				motifTrie.deleteSequence(seqi, prevPos, prevPos + motifSize);
				
				int maxj = seqi.length() - motifSize;
				for(int j = 0 ; j <= maxj; j++)
				{
					if(j != prevPos)
						bgTrie.deleteSequence(seqi, j, j+motifSize);
				}

				// calculate probability of every possible position p for the
				// motif according to the Motif Trie.
				double[] scores = new double[seqi.length() - motifSize + 1];

				// The sequence's own window was already removed, so each score is computed only
				// against the other sequences' motif windows.
				for(int j = 0; j <= seqi.length() - motifSize; j++)
				{
					scores[j] = motifTrie.MLLScore(seqi, indexarrayi, j, j + motifSize, motifScoreOrder);
				}
				double[] normscores = ArrayUtilities.normalize(scores);

				// Built with offset 0, so a sampled value is directly a start index into scores.
				IntegerIntervalDistribution distro = new IntegerIntervalDistribution(
						0, normscores);
				// sample a new position
				int newPos = distro.sample();

				// Re-adding at the new start restores the rule that motifTrie holds one window per
				// sequence and bgTrie all the others.
				motifTrie.addSequence(seqi, newPos, newPos + motifSize);
				
				int maxj1 = seqi.length() - motifSize;
				for(int j = 0 ; j <= maxj1; j++)
				{
					if(j != newPos)
						bgTrie.addSequence(seqi, j, j+motifSize);
				}
				
				// A pass that moves no start ends the loop; otherwise it stops after maxIterations
				// passes.
				if(newPos != prevPos)
				{
					positions[i] = newPos;
					changed = true;
				}
			}
			nbIterations++;
			System.out.println("Finished iteration " + nbIterations
					+ " Time= " + (System.currentTimeMillis() - time));

		} while(changed && nbIterations < maxIterations);

		// set outputs
		setOutput(MOTIF_POSITIONS, positions);
		setOutput(MOTIF_TRIE, motifTrie);
	}

	/**
	 * Provides an example of use of this class
	 */
	public static void main(String[] args)
	{
		// Builds ten random 500-symbol sequences, inserts the same random 15-symbol motif into
		// each at a random point, runs the finder and prints the found starts for comparison with
		// the printed implant starts.
		RandomStream random = RandomManager.getInstance().getRandomStream();
		
		int nbSeq = 10;
		int seqSize = 500;
		int motifSize = 15;
		int motifScoreOrder = 1;
		int bgScoreOrder = 1;
		int maxIterations = 5;

		List<String> sequences = new ArrayList<String>();
		int[] implantPositions = new int[nbSeq];

		// generate sequences with implanted random motifs:
		SAlphabet alphabet = new SAlphabet("DNA",4);
		alphabet.set(0, 'a');
		alphabet.set(1, 'g');
		alphabet.set(2, 'c');
		alphabet.set(3, 't');

		String motif = SSequenceUtils.randomSequence(alphabet, motifSize);
		System.out.println("Motif = " + motif);
		for(int i = 0; i < nbSeq; i++)
		{
			// The background is seqSize minus motifSize long so that inserting the motif gives
			// seqSize symbols; e.g. 485 random symbols plus 15 gives 500, split at the implant
			// start.
			String seqi = SSequenceUtils.randomSequence(alphabet, seqSize - motifSize);

			implantPositions[i] = random.nextInt(0, seqSize - motifSize);
			System.out.println("ImplantPosition[" + i + "] = "
					+ implantPositions[i]);

			StringBuffer sb = new StringBuffer(seqSize);
			sb.append(seqi.substring(0, implantPositions[i]));
			sb.append(motif);
			sb.append(seqi, implantPositions[i], seqi.length());
			sequences.add(sb.toString());
		}

		SSimpleGibbsSamplerMotifFinder finder = new SSimpleGibbsSamplerMotifFinder();
		finder.setInput(INPUT_ALPHABET, alphabet);
		finder.setInput(INPUT_SEQUENCES, sequences);
		finder.setInput(MOTIF_SIZE, motifSize);
		finder.setInput(MOTIF_SCORE_ORDER, motifScoreOrder);
		finder.setInput(BACKGROUND_SCORE_ORDER, bgScoreOrder);
		finder.setInput(MAX_ITERATIONS, maxIterations);
		try
		{
			finder.run();
		}
		catch(BadInputException e)
		{
			e.printStackTrace();
		}

		int[] foundPositions = (int[]) finder.getOutput(MOTIF_POSITIONS);
		for(int i = 0; i < nbSeq; i++)
			System.out.println("FoundPositions[" + i + "] = "
					+ foundPositions[i]);
	}

}
