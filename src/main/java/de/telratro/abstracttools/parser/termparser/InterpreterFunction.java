/*
 * Contract for a named callable mapping string arguments to a string.
 */
package de.telratro.abstracttools.parser.termparser;

public interface InterpreterFunction 
{
	public String getIdentifier();
	
	public String call(String ... args);
}
