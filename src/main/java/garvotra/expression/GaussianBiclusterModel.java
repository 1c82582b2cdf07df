/*
 * Holds an expression matrix with per-row and per-column label probabilities, and returns as a
 * bicluster the row and column indices whose probabilities meet given thresholds. The first
 * constructor zero-fills both arrays to the matrix dimensions, then replaces the sample size that
 * the delegated constructor set.
 */
package garvotra.expression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jbil.common.Pair;

import garvotra.common.Matrix;

import org.apache.commons.lang.ArrayUtils;

public class GaussianBiclusterModel {
  
  private Matrix<Double> expressionMatrix;
  private int sampleSize;

  private double[] rowLabelProbs;
  private double[] colLabelProbs;
  
  private static double[] newZeroArray(int length) {
    double[] array = new double[length];
    Arrays.fill(array, 0);
    return array;
  }
  
  public GaussianBiclusterModel(Matrix<Double> expressionMatrix, int sampleSize) {
    this(expressionMatrix, 
        newZeroArray(expressionMatrix.getRowCount()),
        newZeroArray(expressionMatrix.getColumnCount()));
    // This must come after this(...), which sets sampleSize to the row count.
    this.sampleSize = sampleSize;
  }
  
  public GaussianBiclusterModel(Matrix<Double> expressionMatrix, double[] rowLabelProbs, double[] colLabelProbs) {
    this.expressionMatrix = expressionMatrix;
    this.sampleSize = rowLabelProbs.length;
    
    this.rowLabelProbs = rowLabelProbs;
    this.colLabelProbs = colLabelProbs;
    
  }
  
  /**
   * Returns the indices of rows and columns whose label probability is at
   * least the given threshold.
   */
  public Pair<int[], int[]> getBicluster(double rowThreshold, double colThreshold) {
    Pair<int[], int[]> ret = new Pair<int[], int[]>();
    // The capacity is only a hint: threshold 0.5 over 10 rows reserves 5, but a negative threshold
    // gives a negative capacity and throws IllegalArgumentException.
    List<Integer> rows = new ArrayList<Integer>((int) (rowThreshold * rowLabelProbs.length));
    List<Integer> cols = new ArrayList<Integer>((int) (colThreshold * colLabelProbs.length));
    
    for (int i = 0; i < rowLabelProbs.length; i++) {
      // The comparison is inclusive, so with zero-filled probabilities any threshold of 0 or below
      // selects every row.
      if(rowLabelProbs[i] >= rowThreshold) {
        rows.add(i);
      }
    }
    
    for (int j = 0; j < colLabelProbs.length; j++) {
      if(colLabelProbs[j] >= colThreshold) {
        cols.add(j);
      }
    }
    
    
    // The indices come out in ascending order, and an empty selection gives an empty array.
    ret.first = ArrayUtils.toPrimitive(rows.toArray(new Integer[0]));
    ret.second = ArrayUtils.toPrimitive(cols.toArray(new Integer[0]));
    
    return ret;
  }



}
