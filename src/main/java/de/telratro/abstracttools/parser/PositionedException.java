package de.telratro.abstracttools.parser;

/**
 * An exception that can tell where in a text it arose.
 */
public class PositionedException extends Exception {
	private static final long serialVersionUID = 3172395462181358517L;

	private TextPosition position;

	public PositionedException(String message) {
		super(message);
	}

	public PositionedException(TextPosition position, String message) {
		super(message);
		// position may be null.
		this.position = position;
	}

	/**
	 * Null if the position is unknown.
	 */
	public TextPosition getPosition() {
		return position;
	}
}
