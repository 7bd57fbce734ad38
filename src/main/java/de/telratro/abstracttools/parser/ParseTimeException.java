package de.telratro.abstracttools.parser;

public class ParseTimeException extends PositionedException {
	private static final long serialVersionUID = -2052389213766930162L;

	public ParseTimeException(String msg) {
		// Without a position, getPosition returns null.
		super(msg);
	}

	/**
	 * position may be null.
	 */
	public ParseTimeException(String msg, TextPosition position) {
		// Both argument orders build the same exception.
		super(position, msg);
	}

	public ParseTimeException(TextPosition position, String msg) {
		super(position, msg);
	}

	/**
	 * The position is that of the scanner's next token, or the end of its text.
	 */
	public ParseTimeException(Scanner scan, String msg) {
		super(scan.getNextTokenPosition(), msg);
	}
}
