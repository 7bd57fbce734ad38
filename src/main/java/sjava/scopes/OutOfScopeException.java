/*
 * Reports a failed lookup against a scope, such as an unknown variable or method, positioned by a
 * code chunk, by a text position or by neither.
 */
package sjava.scopes;

import de.telratro.abstracttools.parser.PositionedException;
import de.telratro.abstracttools.parser.TextPosition;

import sjava.code.CodeChunk;

public class OutOfScopeException extends PositionedException {

	public OutOfScopeException(String message) {
		super(message);
	}

	public OutOfScopeException(String message, CodeChunk position) {
		super(position, message);
	}
	
	public OutOfScopeException(String message, TextPosition position) {
		super(position, message);
	}
}
