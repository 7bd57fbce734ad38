/*
 * Parse error whose message reads "Expected X." for the given text, located either by a text
 * position or by a scanner.
 */
package de.telratro.abstracttools.parser;

public class ExpectedChunkException extends ParseTimeException {
	private static final long serialVersionUID = -4676581783453482421L;

	public ExpectedChunkException(TextPosition position, String expected) {
		super("Expected "+expected+".", position);
	}
	
	public ExpectedChunkException(Scanner scanner, String expected) {
		super(scanner, "Expected "+expected+".");
	}
}
