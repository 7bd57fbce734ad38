package de.telratro.abstracttools.parser.scope;

/**
 * Marker type with no methods.
 */
public interface Scope {

	/* Marker Interface
	 * bisher keine Methoden definiert
	 */
	
}
