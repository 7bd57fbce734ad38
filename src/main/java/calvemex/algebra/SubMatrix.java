/*
 * Presents a rectangular block of another Matrix as a Matrix of its own, without copying anything.
 * get and set add the fromRow and fromCol offsets and forward the call to the enclosing matrix, so
 * writes through the block change that matrix. For example, with fromRow 2 and fromCol 1, get(0,
 * 0) reads entry (2, 1) of the enclosing matrix.
 */
package calvemex.algebra;

import calvemex.algebra.elements.RingElement;

public class SubMatrix extends Matrix {
	private Matrix superMatrix;
	private int fromRow;
	private int fromCol;
	private int rowCount;
	private int colCount;
	
	
	public SubMatrix(Matrix superMatrix, int fromRow, int fromCol, int rowCount, int colCount) {
		super();
		this.superMatrix = superMatrix;
		this.rowCount = rowCount;
		this.colCount = colCount;
		this.fromCol = fromCol;
		this.fromRow = fromRow;
	}
	
	public int getFromDimension() {
		return rowCount;
	}
	public int getToDimension() {
		return colCount;
	}
	
	
	
	public int getRowCount() {
		return rowCount;
	}

	public int getColumnCount() {
		return colCount;
	}

	public RingElement get(int row, int column) {
		return superMatrix.get(row+fromRow, column+fromCol);
	}
	
	public void set(int row, int column, RingElement v) {
		superMatrix.set(row+fromRow, column+fromCol, v); 
	}
}
