/*
 * Signals a failure while running interpreted code, optionally carrying a text position that is
 * passed to the superclass ahead of the message.
 */
package sjava.scopes;

import de.telratro.abstracttools.parser.PositionedException;
import de.telratro.abstracttools.parser.TextPosition;

public class InterpretationException extends PositionedException {

	public InterpretationException(String message, TextPosition position) {
		super(position, message);
	}

	public InterpretationException(String message) {
		super(message);
	}

	public InterpretationException(Throwable cause, String message) {
		super(message);
	}

}
