package sjava.code;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * Implementations parse from the scanner's current position and return the chunk read there.
 */
public interface CodeParser {
	
	/**
	 * Parst ein Codesegment aus dem Scanner heraus.
	 * 
	 * @param code Programmtext
	 * @param scan Scanner, aus dem eingelesen wird
	 * @param s der umliegende Scope
	 * @return das geparste Codesegment
	 */
	public CodeChunk parse(Code code, Scanner scan, Scope s)
			throws ParseTimeException, OutOfScopeException;

}
