package de.telratro.abstracttools.parser;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Splits a text into tokens by the added TokenExpressions. Before each token white space and
 * comments are skipped; of all expressions the longest match wins, on a tie the one added first.
 * Tokens are built lazily, when they are asked for.
 */
public class Scanner {

	/**
	 * Returned at the end of the text (and before its start by lookbehind); the same object for
	 * every text.
	 */
	public final Token EOFToken = new Token("EOF", "", -1, -1, null);

	/**
	 * expressions and patterns share their indices, and an expression's number is its index in
	 * both lists.
	 */
	private ArrayList<TokenExpression> expressions = new ArrayList<TokenExpression>();
	private ArrayList<Pattern> patterns = new ArrayList<Pattern>();
	private ArrayList<String> oneLineCommentMarkers = new ArrayList<String>();
	private String commentOpening;
	private String commentClosing;

	private ParameterizedString text = new ParameterizedString("");
	/**
	 * The tokens scanned so far, without EOF.
	 */
	private ArrayList<Token> tokens = new ArrayList<Token>();
	/**
	 * Offset behind the last scanned token.
	 */
	private int scanPosition;
	private boolean endReached;
	/**
	 * Index of the next token in tokens; tokens.size()+1 once EOF was consumed.
	 */
	private int next;

	public Scanner() {
	}

	public void addExpression(TokenExpression e) {
		// The number is set before add, so it equals the new index.
		e.setNumber(expressions.size());
		expressions.add(e);
		// Each pattern is compiled once, here. A bad regular expression throws
		// PatternSyntaxException at this point.
		patterns.add(Pattern.compile(e.getExpression()));
	}

	/**
	 * Null if no expression has this type.
	 */
	public TokenExpression getExpression(String type) {
		int i = getNumberOfTerminal(type);
		return i == -1 ? null : expressions.get(i);
	}

	public void changeExpression(int number, TokenExpression e) {
		e.setNumber(number);
		expressions.set(number, e);
		// number must be an existing index. Tokens already scanned keep their old type.
		patterns.set(number, Pattern.compile(e.getExpression()));
	}

	public int getNumberOfTerminals() {
		return expressions.size();
	}

	/**
	 * Index of the expression of this type, or -1.
	 */
	public int getNumberOfTerminal(String type) {
		for (int i = 0; i < expressions.size(); i++) {
			// If several expressions share a type, the first one added wins.
			if (expressions.get(i).getType().equals(type))
				return i;
		}
		return -1;
	}

	public boolean tokenTypeKnown(String type) {
		return getNumberOfTerminal(type) != -1;
	}

	/**
	 * Text from the marker to the end of the line is skipped.
	 */
	public void addOneLineCommentMarker(String m) {
		oneLineCommentMarkers.add(m);
	}

	/**
	 * Text from opening to the next closing is skipped.
	 */
	public void setParenthesedCommentMarkers(String opening, String closing) {
		commentOpening = opening;
		commentClosing = closing;
	}

	public void setText(String text) {
		setText(new ParameterizedString(text));
	}

	public void setText(String text, String name) {
		setText(new ParameterizedString(name, text));
	}

	/**
	 * Starts scanning the text from its beginning.
	 */
	public void setText(ParameterizedString text) {
		this.text = text;
		// The token cache is cleared so that tokens of the old text never mix with the new.
		tokens.clear();
		scanPosition = 0;
		endReached = false;
		next = 0;
	}

	public String getText() {
		return text.getText();
	}

	/**
	 * Goes back to the first token of the text.
	 */
	public void reset() {
		// Scanned tokens are kept, so nothing is scanned again.
		next = 0;
	}

	/**
	 * Consumes the next token; at the end of the text this is EOFToken, again and again.
	 */
	public Token getNextToken() throws ParseTimeException {
		Token t = lookahead(1);
		// next moves past tokens.size() only once, to tokens.size()+1. After that, lookbehind(1)
		// gives EOFToken and further calls leave next alone.
		if (t != EOFToken || next == tokens.size())
			next++;
		return t;
	}

	public Token lookahead() throws ParseTimeException {
		return lookahead(1);
	}

	/**
	 * The k-th next token without consuming it, counted from 1; EOFToken past the end.
	 */
	public Token lookahead(int k) throws ParseTimeException {
		int i = next + k - 1;
		// Scanning happens only as far as needed, so an unknown symbol throws only when a
		// lookahead reaches it.
		while (tokens.size() <= i && !endReached)
			scanToken();
		return i < tokens.size() ? tokens.get(i) : EOFToken;
	}

	/**
	 * The k-th token already consumed, counted back from 1 (the last one returned by
	 * getNextToken); EOFToken before the start.
	 */
	public Token lookbehind(int k) {
		int i = next - k;
		// After EOF is consumed, lookbehind(2) is the last real token.
		return i >= 0 && i < tokens.size() ? tokens.get(i) : EOFToken;
	}

	public void rewindOneToken() {
		// From the state after EOF, this makes EOF the next token again.
		if (next > 0)
			next--;
	}

	/**
	 * Always throws an ExpectedChunkException at the next token.
	 */
	public void expectedException(String expected) throws ParseTimeException {
		throw new ExpectedChunkException(this, expected);
	}

	/**
	 * Position of the next token, or of the end of the text.
	 */
	TextPosition getNextTokenPosition() {
		try {
			Token t = lookahead(1);
			if (t != EOFToken)
				return t.getPosition();
		} catch (ParseTimeException e) {
			// A scan error gives the position of the unknown character.
			return e.getPosition();
		}
		// The empty range at the end of the text.
		return new TextPosition(text, text.getText().length());
	}

	/**
	 * Appends the next token of the text to tokens, or sets endReached.
	 */
	private void scanToken() throws ParseTimeException {
		String s = text.getText();
		int pos = skipWhiteSpaceAndComments(s, scanPosition);
		if (pos >= s.length()) {
			scanPosition = pos;
			endReached = true;
			return;
		}
		int best = -1;
		// bestEnd starts at pos, so empty matches never win. The strict > keeps the earliest of
		// equally long matches.
		int bestEnd = pos;
		for (int i = 0; i < patterns.size(); i++) {
			Matcher m = patterns.get(i).matcher(s);
			// The region with lookingAt anchors each match at pos. With the default anchoring
			// bounds, ^ also matches at pos.
			m.region(pos, s.length());
			if (m.lookingAt() && m.end() > bestEnd) {
				best = i;
				bestEnd = m.end();
			}
		}
		if (best == -1)
			throw new ParseTimeException("Unknown symbol '" + s.charAt(pos) + "'.",
					new TextPosition(text, pos, pos + 1));
		tokens.add(new Token(expressions.get(best).getType(), s.substring(pos, bestEnd), pos, bestEnd,
				new TextPosition(text, pos, bestEnd)));
		scanPosition = bestEnd;
	}

	private int skipWhiteSpaceAndComments(String s, int pos) {
		boolean skipped = true;
		// Repeats until a pass skips nothing, so white space and both kinds of comment may follow
		// each other in any order.
		while (skipped) {
			skipped = false;
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
				pos++;
				skipped = true;
			}
			for (String m : oneLineCommentMarkers) {
				if (s.startsWith(m, pos)) {
					int e = s.indexOf('\n', pos);
					// Stops at the '\n', which the next pass skips as white space.
					pos = e == -1 ? s.length() : e;
					skipped = true;
				}
			}
			if (commentOpening != null && s.startsWith(commentOpening, pos)) {
				int e = s.indexOf(commentClosing, pos + commentOpening.length());
				// A comment that is never closed runs to the end of the text without an error.
				pos = e == -1 ? s.length() : e + commentClosing.length();
				skipped = true;
			}
		}
		return pos;
	}
}
