/*
 * A (line, column) pair whose constructor rejects null parts, so getLine and getColumn can unbox
 * safely.
 */
package de.telratro.abstracttools.parser;

import calvemex.Pair;

/**
 * Ein Paar (Zeile, Spalte) von nicht-Null Zahlen.
 *
 */
public class TextCoordinate extends Pair<Integer, Integer> {
	public TextCoordinate(Integer line, Integer col) {
		super(line, col);
		
		// The checks follow super because a Java constructor must call super first.
		if (line == null)
			throw new IllegalArgumentException("Line may not be null. ");
		
		if (col == null)
			throw new IllegalArgumentException("Column may not be null. ");
	}
	
	public int getLine() {
		return this.getFirst().intValue();
	}
	
	public int getColumn() {
		return this.getLast().intValue();
	}
}
