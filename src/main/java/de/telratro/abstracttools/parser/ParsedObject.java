/*
 * A parsed item that reports the line and column where it starts and ends.
 */
package de.telratro.abstracttools.parser;

public interface ParsedObject {
	public int getFromLine();
	public int getToLine();
	public int getFromCol();
	public int getToCol();
}
