/*
 * Tests Matrix views over a 5x4 array holding 1.0 to 20.0, which setUp builds. They cover views
 * with repeated or reversed row maps, single rows and columns, and submatrices of views. The
 * submatrix case asserts sizes, copied values, and that a write through one view shows in the
 * others. The other cases mostly print, and the row and column cases expect an index past the view
 * to throw.
 */
package garvotra.common.test;

import java.util.Arrays;

import junit.framework.TestCase;

import garvotra.common.Matrix;

public class MatrixTest extends TestCase {

	Double[][] array;

	@Override
	protected void setUp() throws Exception {
		double[][] arr = { { 1.0, 2.0, 3.0, 4.0 }, { 5.0, 6.0, 7.0, 8.0 },
				{ 9.0, 10.0, 11.0, 12.0 }, { 13.0, 14.0, 15.0, 16.0 },
				{ 17.0, 18.0, 19.0, 20.0 } };
		array = new Double[arr.length][arr[0].length];
		for (int i = 0; i < arr.length; ++i)
			for (int j = 0; j < arr[0].length; ++j)
				array[i][j] = arr[i][j];
	}

	public void testMatrix() {
		try {
			// JUnit already runs setUp before each test; this second call only rebuilds array with
			// the same values.
			setUp();
			Matrix<Double> matrix1 = new Matrix<Double>(array);
			System.out.println("Matrix 1");
			matrix1.print();
			int[] rows2 = { 0, 1, 2, 3, 4, 4, 3, 2, 1, 0 };
			int[] cols2 = { 0, 1, 2, 3 };
			Matrix<Double> matrix2 = new Matrix<Double>(array, rows2, cols2);
			System.out.println("Matrix 2");
			matrix2.print();
			int[] rows3 = { 0, 1, 2, 3, 4, 4, 3, 2, 1, 0 };
			int[] cols3 = { 3, 2, 1 };
			Matrix<Double> matrix3 = new Matrix<Double>(array, rows3, cols3);
			System.out.println("Matrix 3");
			matrix3.print();
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		}
	}

	public void testRow() {
		try {
			int[] rows2 = { 0, 1, 2, 3, 4, 4, 3, 2, 1, 0 };
			int[] cols2 = { 0, 1, 2, 3 };
			Matrix<Double> matrix2 = new Matrix<Double>(array, rows2, cols2);
			System.out.println("Matrix 2");
			matrix2.print();
			System.out.println("Row 7");
			// View row 7 maps through rows2[7] = 2, so this prints backing row 2: 9 10 11 12.
			Matrix<Double> row = matrix2.row(7);
			row.print();
			try {
				// rowsMap has 10 entries, so index 10 throws at the map lookup.
				matrix2.row(10);
				fail();
			} catch (Exception e) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		}
	}

	public void testColumn() {
		try {
			int[] rows2 = { 0, 1, 2, 3, 4, 4, 3, 2, 1, 0 };
			int[] cols2 = { 0, 1, 2, 3, 2, 3 };
			Matrix<Double> matrix2 = new Matrix<Double>(array, rows2, cols2);
			System.out.println("Matrix 2");
			matrix2.print();
			System.out.println("Col 5");
			// View column 5 maps to backing column cols2[5] = 3, giving 4, 8, 12, 16, 20, 20, 16,
			// 12, 8, 4.
			Matrix<Double> col = matrix2.column(5);
			col.print();
			try {
				// colsMap has 6 entries, so index 10 throws.
				matrix2.column(10);
				fail();
			} catch (Exception e) {
			}
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		}
	}

	public void testSubmatrix() {
		try {
			int[] rows2 = { 0, 1, 2, 3, 4, 4, 3, 2, 1, 0 };
			int[] cols2 = { 0, 1, 2, 3, 2, 3 };
			Matrix<Double> matrix2 = new Matrix<Double>(array, rows2, cols2);
			System.out.println("Matrix 2");
			matrix2.print();
			int[] smr = { 1, 3, 5, 7, 9 };
			int[] smc = { 5, 0, 1 };
			System.out.println("SM {1,3,5,7,9}X{5,0,1}");
			Matrix<Double> sm = matrix2.subMatrix(smr, smc);
			sm.print();
			assertEquals(5, sm.getRowCount());
			assertEquals(3, sm.getColumnCount());
			// Row 0 of sm is view row 1, which is backing row 1 (5 6 7 8). The columns {5,0,1} go
			// through cols2 to {3,0,1}, giving 8, 5, 6.
			assertTrue(Arrays.equals(new Double[] { 8.0, 5.0, 6.0 }, sm.row(0).asArray(Double.class)));
			// Row 4 of sm is view row 9, which is backing row rows2[9] = 0 (1 2 3 4), so the
			// columns give 4, 1, 2.
			assertTrue(Arrays.equals(new Double[] { 4.0, 1.0, 2.0 }, sm.as2DArray(Double.class)[4]));
			// Views share the data: a cell set through one is seen through the others.
			sm.set(0, 0, 99.0);
			// sm cell (0,0) is backing cell (1,3), which matrix2 reaches at view row 1, column 3,
			// because rows2[1] = 1 and cols2[3] = 3.
			assertEquals(99.0, matrix2.get(1, 3));
			// The indicators select view row 1 and view column 3 of matrix2, which is the same
			// backing cell.
			assertEquals(99.0, matrix2.subMatrix(new boolean[] { false, true }, new boolean[] { false, false, false, true }).get(0, 0));
		} catch (Exception e) {
			e.printStackTrace();
			fail();
		}

	}
}
