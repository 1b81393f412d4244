package jv.vecmath;

/**
 * Matrix of doubles stored by rows: m_data[row][column].
 */
public class PdMatrix {
	/** Entries of the matrix, m_data[row][column]. */
	public double[][] m_data;

	/** Create a square zero matrix of size n. */
	public PdMatrix(int n) {
		this(n, n);
	}
	/** Create a zero matrix with the given numbers of rows and columns. */
	public PdMatrix(int rows, int columns) {
		m_data = new double[rows][columns];
	}
	/** Set this square matrix to the identity. */
	public void setIdentity() {
		for (int i = 0; i < m_data.length; i++)
			for (int j = 0; j < m_data[i].length; j++)
				m_data[i][j] = i == j ? 1. : 0.;
	}
	/** Set row i to the entries of v. */
	public void setRow(int i, PdVector v) {
		System.arraycopy(v.m_data, 0, m_data[i], 0, m_data[i].length);
	}
	/** Set column j to the entries of v. */
	public void setColumn(int j, PdVector v) {
		for (int i = 0; i < m_data.length; i++)
			m_data[i][j] = v.m_data[i];
	}
	/** Transpose this matrix in place. */
	public void transpose() {
		int rows = m_data.length, cols = rows == 0 ? 0 : m_data[0].length;
		double[][] t = new double[cols][rows];
		for (int i = 0; i < rows; i++)
			for (int j = 0; j < cols; j++)
				t[j][i] = m_data[i][j];
		m_data = t;
	}
	/** Set this matrix to A*this. */
	public void leftMult(PdMatrix a) {
		m_data = mult(a.m_data, m_data);
	}
	/** Set this matrix to this*A. */
	public void rightMult(PdMatrix a) {
		m_data = mult(m_data, a.m_data);
	}
	/** Product of two matrices given by their entries. */
	private static double[][] mult(double[][] a, double[][] b) {
		int n = a.length, m = b.length, p = m == 0 ? 0 : b[0].length;
		double[][] c = new double[n][p];
		for (int i = 0; i < n; i++)
			for (int j = 0; j < p; j++) {
				double s = 0.;
				for (int k = 0; k < m; k++)
					s += a[i][k] * b[k][j];
				c[i][j] = s;
			}
		return c;
	}
	/** Get the determinant of this square matrix (Gaussian elimination with partial pivoting). */
	public double det() {
		int n = m_data.length;
		double[][] a = new double[n][];
		for (int i = 0; i < n; i++)
			a[i] = m_data[i].clone();
		double det = 1.;
		for (int k = 0; k < n; k++) {
			int p = k;
			for (int i = k + 1; i < n; i++)
				if (Math.abs(a[i][k]) > Math.abs(a[p][k]))
					p = i;
			if (a[p][k] == 0.)
				return 0.;
			if (p != k) {
				double[] t = a[p];
				a[p] = a[k];
				a[k] = t;
				det = -det;
			}
			det *= a[k][k];
			for (int i = k + 1; i < n; i++) {
				double f = a[i][k] / a[k][k];
				for (int j = k + 1; j < n; j++)
					a[i][j] -= f * a[k][j];
			}
		}
		return det;
	}
}
