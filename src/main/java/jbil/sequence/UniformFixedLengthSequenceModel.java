/*
 * Models words of one fixed length in which every symbol is drawn independently and uniformly from
 * the alphabet. The constructor precomputes powers of the alphabet size, from which whole-word and
 * prefix likelihoods are read without further arithmetic, and sample draws a random word from the
 * shared random stream. Every word of the model length gets the same likelihood, while the p-value
 * methods return 1 and the threshold methods 0 without looking at the word.
 */
package jbil.sequence;

import jbil.util.RandomManager;

import umontreal.iro.lecuyer.rng.RandomStream;

public class UniformFixedLengthSequenceModel extends
        AbstractFixedLengthSequenceModel {

    private Alphabet alphabet;
    private double[] alphabetSizePowers;
    private int length;
    private double unifProb;
    
    public UniformFixedLengthSequenceModel(Alphabet alphabet, int length) {
        this.alphabet = alphabet;
        this.length = length;
        // alphabetSizePowers[i] holds size^i for i from 0 to length. With size 4 and length 3 it
        // is 1, 4, 16, 64, and unifProb is 1/64. Doubles hold the powers of long words, which
        // overflow a long.
        this.alphabetSizePowers = new double[length+1];
        double power = 1;
        for (int i = 0; i <= length; i++) {
            alphabetSizePowers[i] = power;
            power *= alphabet.size();
        }
        this.unifProb = 1D / alphabetSizePowers[length];
    }
    
    /* (non-Javadoc)
     * @see jbil.sequence.SequenceModel#length()
     */
    public int length() {
        return length;
    }
    
    /* (non-Javadoc)
     * @see jbil.sequence.SequenceModel#likelihood(jbil.sequence.Sequence, int)
     */
    public double likelihood(Sequence word, int beginIndex) {
        // The word is read from beginIndex to its end, so exactly length symbols must remain;
        // which symbols they are doesn't change the result.
        if (word.length()-beginIndex != length)
            throw new IllegalArgumentException("Illegal sequence length");
        return unifProb;
    }
    
    public double prefixLikelihood(Sequence sequence, int beginIndex,
            int endIndex) {
        if (beginIndex < 0 || endIndex > sequence.length() || endIndex < beginIndex)
            throw new IndexOutOfBoundsException();
        if (endIndex - beginIndex > length)
            throw new IllegalArgumentException("Illegal prefix length");
        // A prefix of k symbols has probability one over size to the power k; with 4 symbols a
        // prefix of 2 gives 1/16, and an empty prefix gives 1.
        return 1D/alphabetSizePowers[endIndex-beginIndex];
    }
    
    /* (non-Javadoc)
     * @see jbil.sequence.SequenceModel#pvalue(jbil.sequence.Sequence, int)
     */
    public double pvalue(Sequence word, int beginIndex) {
        // Unlike likelihood, this accepts any word with at least length symbols after beginIndex.
        if (word.length()-beginIndex < length)
            throw new IndexOutOfBoundsException();
        return 1;
    }
    
    public double pvalue(Sequence word, int beginIndex, SequenceModel nullModel) {
        if (word.length()-beginIndex < length)
            throw new IndexOutOfBoundsException();
        return 1;
    }
    
    /* (non-Javadoc)
     * @see jbil.sequence.SequenceModel#sample()
     */
    public Sequence sample() {
        Sequence s = SequenceFactory.getInstance().newSequence(alphabet);
        RandomStream random = RandomManager.getInstance().getRandomStream();
        for (int i = 0; i < length; i++)
            s.append(alphabet.get(random.nextInt(0, alphabet.size()-1)));
        return s;
    }
    
    public Alphabet getAlphabet() {
        return alphabet;
    }
    
    /* (non-Javadoc)
     * @see jbil.sequence.SequenceModel#likelihoodThreshold(double)
     */
    public double likelihoodThreshold(double significance) {
        return 0;
    }
    
    public double likelihoodThreshold(double significance, SequenceModel nullModel) {
        return 0;
    }

    public double positionProbability(int position,
            Sequence neighbourhoodSeq, int beginIndex, int endIndex, int letterPosition) {
        if (position < 0 || position >= length())
            throw new IndexOutOfBoundsException();
        // Each position has the same probability, one over the alphabet size, whatever the
        // neighbourhood holds.
        return 1D/alphabet.size();
    }
    
}
