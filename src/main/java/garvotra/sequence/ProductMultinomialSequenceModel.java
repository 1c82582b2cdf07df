/*
 * Fixed-length model with an independent letter distribution per position, held as
 * pwm[letter][position] and started uniform; likelihood multiplies each window letter's column
 * probability, sample draws each position from its column, and the p-value, threshold, prefix and
 * position-probability methods return 0.
 */
package garvotra.sequence;

import jbil.sequence.AbstractFixedLengthSequenceModel;
import jbil.sequence.Alphabet;
import jbil.sequence.Sequence;
import jbil.sequence.SequenceFactory;
import jbil.sequence.SequenceModel;
import jbil.util.RandomManager;

import umontreal.iro.lecuyer.rng.RandomStream;

public class ProductMultinomialSequenceModel extends AbstractFixedLengthSequenceModel {
  private Alphabet alphabet;
  private int length;
  private double[][] pwm;
  
  public ProductMultinomialSequenceModel(Alphabet alphabet, int length) {
    this.alphabet = alphabet;
    this.length = length;
    
    // Uniform distribution at every position; the last letter takes the remainder
    pwm = new double[alphabet.size()][length];
    double sum = 0, p = 1d/alphabet.size();
    for (int i=0; i<alphabet.size(); i++) {
      // Giving the last letter 1 - sum keeps each column summing to exactly 1 despite rounding;
      // e.g. 3 letters get 1/3, 1/3, then 1 - 2/3.
      double val = (i == alphabet.size() - 1) ? (1d - sum) : p;
      sum += val;
      for (int j=0; j<length; j++) pwm[i][j] = val;
    }
  }
  
  public int length() {
    return length;
  }

  public Alphabet getAlphabet() {
    return alphabet;
  }

  /**
   * Reads length letters from beginIndex, so word must hold that many.
   */
  public double likelihood(Sequence word, int beginIndex) {
    double lkl = 1d;
    for (int j=0; j<length; j++) {
      lkl *= pwm[word.indexAt(beginIndex+j)][j];
    }
    return lkl;
  }

  public Sequence sample() {
    Sequence ret = SequenceFactory.getInstance().newSequence(alphabet);
    RandomStream random = RandomManager.getInstance().getRandomStream();
    for (int j=0; j<length; j++) {
      double d = random.nextDouble();
      int i = 0;
      double sum = 0;
      while (sum < d) sum += pwm[i++][j];
      // The loop leaves i one past the first row whose running sum reaches d; e.g. four letters at
      // 0.25 and d = 0.6 stop with i = 3, giving letter 2.
      ret.append(alphabet.get(i-1));
    }
    return ret;
  }

  @Override
  public double pvalue(Sequence word, int beginIndex) {
    return 0;
  }
  public double pvalue(Sequence word, int beginIndex, SequenceModel nullModel) {
    return 0;
  }
  @Override
  public double likelihoodThreshold(double significance) {
    return 0;
  }
  public double likelihoodThreshold(double significance, SequenceModel nullModel) {
    return 0;
  }

  public double prefixLikelihood(Sequence sequence, int beginIndex,
      int endIndex) {
    return 0;
  }

  public double positionProbability(int position, Sequence neighbourhoodSeq,
      int beginIndex, int endIndex, int letterPosition) {
    return 0;
  }
}
