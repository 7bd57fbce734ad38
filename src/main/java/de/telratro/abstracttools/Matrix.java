/*
 * A two-dimensional grid of T values held as a Vector of row Vectors, with lineCount and
 * columnCount tracking its logical size. put enlarges the grid as needed and fills new cells with
 * null, while get rejects positions outside the current size.
 */
package de.telratro.abstracttools;

import java.util.Vector;

public class Matrix<T> {
	
	private Vector<Vector<T>> data = new Vector<Vector<T>>();
	private int lineCount = 0;
	private int columnCount = 0;
	
	public int getLineCount() {
		return lineCount;
	}
	
	public int getColumnCount() {
		return columnCount;
	}
	
	public void put(int line, int column, T o) {
		if (lineCount <= line)
			setNumberOfLines(line+1);
		if (columnCount <= column)
			setNumberOfColumns(column+1);
		
		// Lines grow before columns. On an empty matrix, put(1, 2, o) first makes two empty rows,
		// then setNumberOfColumns replaces them with three-slot rows before the set.
		Vector<T> v = data.get(line);
		v.set(column, o);
	}
	
	public Object get(int line, int column) {
		if (lineCount <= line || columnCount <= column)
			throw new ArrayIndexOutOfBoundsException("Illegal matrix position: (" + line + " , " + column + ")");
		
		Vector<T> v = data.get(line);
		return v.get(column);
	}
	
	public void setNumberOfLines(int m) {
		data.setSize(m);
		// neue Zeilen bekommen gleich die aktuelle Spaltenzahl
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i) == null) {
				Vector<T> v = new Vector<T>();
				v.setSize(columnCount);
				data.set(i, v);
			}
		}
		lineCount = m;
	}
	
	public void setNumberOfColumns(int n) {
		if (columnCount > 0) {
			for (int i = 0; i < data.size(); i++) {
				data.get(i).setSize(n);
			}
		}
		else {
			for (int i = 0; i < data.size(); i++) {
				Vector<T> v = new Vector<T>(n);
				v.setSize(n);
				data.set(i, v);
			}
		}
		
		columnCount = n;
	}


}
