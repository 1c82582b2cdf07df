/*
 * Slides a fixed-length model over every window of a sequence and keeps the start offsets whose
 * likelihood reaches the model's threshold for the given significance; occurs stops at the first
 * hit, getOccurrences returns all hits in ascending order.
 */
package garvotra.sequence;

import java.util.ArrayList;
import java.util.List;

import jbil.sequence.FixedLengthSequenceModel;
import jbil.sequence.Sequence;

public class SequenceScanner {
  
  public static boolean occurs(Sequence source, FixedLengthSequenceModel pattern, double significance) {
    double minLkl = pattern.likelihoodThreshold(significance);
    // maxI is the last start where a full window fits; a source shorter than the pattern skips the
    // loop.
    for (int i=0, maxI=source.length() - pattern.length(); i<=maxI; i++) {
      if (pattern.likelihood(source, i, i+pattern.length()) >= minLkl) {
        return true;
      }
    }
    return false;
  }
  
  public static int[] getOccurrences(Sequence source, FixedLengthSequenceModel pattern, double significance) {
    List<Integer> occurrences = new ArrayList<Integer>();
    double minLkl = pattern.likelihoodThreshold(significance);
    for (int i=0, maxI=source.length() - pattern.length(); i<=maxI; i++) {
      if (pattern.likelihood(source, i, i+pattern.length()) >= minLkl) {
        occurrences.add(i);
      }
    }
    
    int[] ret = new int[occurrences.size()];
    int i = 0;
    for (int o : occurrences) {
      ret[i++] = o;
    }
    
    return ret;
  }
}
