package de.telratro.abstracttools.parser;

/**
 * A range [start, end) of a ParameterizedString; the end offset is exclusive. Lines are counted
 * from 1, columns from 0.
 */
public class TextPosition {

	protected ParameterizedString string;
	private int start;
	private int end;

	/**
	 * Leaves string null, for subclasses that fill the fields through copyFieldsFrom.
	 */
	protected TextPosition() {
	}

	/**
	 * The empty range at position.
	 */
	public TextPosition(ParameterizedString s, int position) {
		this(s, position, position);
	}

	public TextPosition(ParameterizedString s, int start, int end) {
		this.string = s;
		this.start = start;
		this.end = end;
	}

	/**
	 * Covers the text from the start of start to the end of end. Either may be null; then the
	 * range is taken from the other one.
	 */
	public TextPosition(TextPosition start, TextPosition end) {
		// If both arguments are null, string stays null and both offsets stay 0.
		TextPosition s = start != null ? start : end;
		TextPosition e = end != null ? end : start;
		if (s != null) {
			string = s.string;
			this.start = s.start;
			// The range runs from the start of s to the end of e, so start should not lie behind
			// end in the text.
			this.end = e.end;
		}
	}

	protected void copyFieldsFrom(TextPosition other) {
		string = other.string;
		start = other.start;
		end = other.end;
	}

	public ParameterizedString getText() {
		return string;
	}

	public int getStart() {
		return start;
	}

	public int getEnd() {
		return end;
	}

	/**
	 * The covered text, or null if there is no text.
	 */
	public String getContent() {
		if (string == null)
			return null;
		// Example: in "ab\ncd", start 3 and end 5 give "cd".
		return string.getText().substring(start, end);
	}

	public int getFromLine() {
		return string.getLineOfOffset(start);
	}

	public int getToLine() {
		return string.getLineOfOffset(end);
	}

	public int getFromCol() {
		return string.getColumnOfOffset(start);
	}

	public int getToCol() {
		return string.getColumnOfOffset(end);
	}

	public TextCoordinate getStartCoordinate() {
		return new TextCoordinate(getFromLine(), getFromCol());
	}

	public TextCoordinate getEndCoordinate() {
		return new TextCoordinate(getToLine(), getToCol());
	}

	/**
	 * The line of the text without its indent.
	 */
	public String get(int line) {
		return string.get(line);
	}

	public int getIndent(int line) {
		return string.getIndent(line);
	}

	public String toString() {
		// Gives null when there is no text.
		return getContent();
	}
}
