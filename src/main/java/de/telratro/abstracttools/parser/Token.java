package de.telratro.abstracttools.parser;

/**
 * A piece of text the Scanner recognised, with the type name of its TokenExpression. The end
 * offset is exclusive.
 */
public class Token {

	private String type;
	private String content;
	private int from;
	private int to;
	private TextPosition position;

	/**
	 * Stores the arguments unchecked, so position may be null, as for the EOF token. Since to is
	 * exclusive, from 3 and to 7 cover four characters.
	 */
	public Token(String type, String content, int from, int to, TextPosition position) {
		this.type = type;
		this.content = content;
		this.from = from;
		this.to = to;
		this.position = position;
	}

	public String getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public int getFrom() {
		return from;
	}

	public int getTo() {
		return to;
	}

	/**
	 * Null for the EOF token.
	 */
	public TextPosition getPosition() {
		return position;
	}
}
