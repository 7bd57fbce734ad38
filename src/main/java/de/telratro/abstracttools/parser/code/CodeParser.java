/*
 * Builds a chunk from the scanner's tokens within a scope, or fails with a parse-time or
 * out-of-scope exception.
 */
package de.telratro.abstracttools.parser.code;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.scope.OutOfScopeException;
import de.telratro.abstracttools.parser.scope.Scope;

public interface CodeParser {

	public CodeChunk parse(Code code, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException;
	
}
