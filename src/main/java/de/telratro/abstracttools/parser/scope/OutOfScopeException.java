/*
 * Positioned exception for scope failures that can carry a chunk or a text position; the message
 * comes first here but second in the superclass call.
 */
package de.telratro.abstracttools.parser.scope;

import de.telratro.abstracttools.parser.PositionedException;
import de.telratro.abstracttools.parser.TextPosition;
import de.telratro.abstracttools.parser.code.CodeChunk;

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
