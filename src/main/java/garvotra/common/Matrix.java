/*
 * Presents a view over a shared two-dimensional array that may reorder, repeat or drop rows and
 * columns, by mapping each view row and column index to a row and column of the backing array. get
 * and set go through these maps. subMatrix, row and column build the maps for a new view over the
 * same array, so a write through any view shows in all of them. asArray and as2DArray copy the
 * values out in view order.
 */
package garvotra.common;

import java.lang.reflect.Array;

import jbil.common.Pair;
import jbil.util.ArrayUtilities;
import jbil.util.BooleanArrayUtilities;

public class Matrix<T> {

	private T[][] data;
	/**
	 * Entry i is the backing row shown as view row i; entries may repeat, as in {0, 4, 4}; colsMap
	 * works the same way for columns.
	 */
	private int[] rowsMap;
	private int[] colsMap;

	public Matrix(T[][] data) {
		this(data, ArrayUtilities.sequence(0, data.length), ArrayUtilities
				.sequence(0, data[0].length));
	}

	/**
	 * Column entries are checked only against the length of data[0], so every backing row is
	 * assumed to be at least that long; the maps are stored without copying.
	 */
	public Matrix(T[][] data, int[] rows, int[] cols) {
		this.rowsMap = rows;
		for (int i = 0; i < rows.length; ++i)
			if (rows[i] < 0 || rows[i] >= data.length)
				throw new IllegalArgumentException("Invalid rows.");
		this.colsMap = cols;
		for (int i = 0; i < cols.length; ++i)
			if (cols[i] < 0 || cols[i] >= data[0].length)
				throw new IllegalArgumentException("Invalid columns.");
		this.data = data;
	}

	public Pair<Integer, Integer> getDimension() {
		return new Pair<Integer, Integer>(rowsMap.length, colsMap.length);
	}

	public int getRowCount() {
		return rowsMap.length;
	}

	public int getColumnCount() {
		return colsMap.length;
	}

	public T[][] getData() {
		return data;
	}

	public T get(int row, int column) {
		// An index outside the view fails with ArrayIndexOutOfBoundsException at the map lookup,
		// before the backing array is reached.
		return data[rowsMap[row]][colsMap[column]];
	}

	public void set(int row, int column, T value) {
		data[rowsMap[row]][colsMap[column]] = value;
	}

	public Matrix<T> row(int index) {
		int[] rm = new int[1];
		rm[0] = index;
		return subMatrix(rm, ArrayUtilities.sequence(0, colsMap.length));
	}

	public Matrix<T> column(int index) {
		int[] cm = new int[1];
		cm[0] = index;
		return subMatrix(ArrayUtilities.sequence(0, rowsMap.length), cm);
	}

	/**
	 * Indexes are relative to this view and pass through its maps: with rowsMap
	 * {0,1,2,3,4,4,3,2,1,0}, rows {1,5} become backing rows {1,4}.
	 */
	public Matrix<T> subMatrix(int[] rows, int[] cols) {
		int[] rm = new int[rows.length];
		for (int i = 0; i < rows.length; ++i)
			rm[i] = rowsMap[rows[i]];
		int[] cm = new int[cols.length];
		for (int i = 0; i < cols.length; ++i)
			cm[i] = colsMap[cols[i]];
		return new Matrix<T>(data, rm, cm);
	}

	public Matrix<T> subMatrix(boolean[] rowsIndicator, boolean[] colsIndicator) {
		return subMatrix(BooleanArrayUtilities.trueIndexes(rowsIndicator),
				BooleanArrayUtilities.trueIndexes(colsIndicator));
	}

	@SuppressWarnings("unchecked")
	public T[] asArray(Class<T> baseType) {
		// Row-major flattening: view cell (i, j) lands at index i * columnCount + j.
		final T[] ret = (T[]) Array.newInstance(baseType, getRowCount()
				* getColumnCount());
		int k = 0;
		for (int i = 0; i < getRowCount(); ++i) {
			for (int j = 0; j < getColumnCount(); ++j) {
				ret[k++] = get(i, j);
			}
		}
		return ret;
	}

	@SuppressWarnings("unchecked")
	public T[][] as2DArray(Class<T> baseType) {
		// outer array component type is the array class of baseType
		final T[][] ret = (T[][]) Array.newInstance(Array.newInstance(
				baseType, 0).getClass(), getRowCount());
		for (int i = 0; i < getRowCount(); ++i) {
			ret[i] = (T[]) Array.newInstance(baseType, getColumnCount());
		}
		for (int i = 0; i < getRowCount(); ++i) {
			for (int j = 0; j < getColumnCount(); ++j) {
				ret[i][j] = get(i, j);
			}
		}
		return ret;
	}

	/**
	 * Writes each view row on its own line as "[ a b c ]", using each value's string form.
	 */
	public void print() {
		for (int i = 0; i < getRowCount(); ++i) {
			System.out.print("[ ");
			for (int j = 0; j < getColumnCount(); ++j) {
				System.out.print(get(i, j) + " ");
			}
			System.out.println("]");
		}
	}
}
