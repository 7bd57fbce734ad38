/*
 * Matches exactly one token by comparing its type with the type name. parse looks at the next
 * token and, on a match, consumes it and builds a chunk from the token's character span. On a
 * mismatch it reports the expected type name through the scanner.
 */
package de.telratro.abstracttools.parser.code;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;
import de.telratro.abstracttools.parser.scope.Scope;

public abstract class CodeAtomType extends CodeType implements AtomarCodeChunkType {

	private String regExp;
	protected String typeName;

	public CodeAtomType(String regExp, String typeName) {
		super();
		this.regExp = regExp;
		this.typeName = typeName;
	}

	public String getRegExp() {
		return regExp;
	}

	public String getTypeName() {
		return typeName;
	}
	
	/**
	 * Both build methods return null here, so parsing yields null unless a subclass overrides
	 * build(Code, int, int).
	 */
	public CodeChunk build(CodeChunk from, CodeChunk to) {
		return null;
	}
	
	public CodeChunk build(Code fromCode, int from, int to) {
		return null;
	}

	/**
	 * Being final, this keeps the plain single-token match available even in subclasses that
	 * override parse.
	 */
	public final CodeChunk parseBasic(Code c, Scanner scan, Scope sc) throws ParseTimeException {
		Token t=scan.lookahead();
		if (t.getType().equals(getTypeName())) {
			scan.getNextToken();
			return build(c, t.getFrom(), t.getTo());
		} else {
			// If expectedException returns instead of throwing, the caller receives null.
			scan.expectedException(typeName);
			return null;
		}
	}

	public CodeChunk parse(Code c, Scanner scan, Scope sc) throws ParseTimeException {
		Token t=scan.lookahead();
		if (t.getType().equals(getTypeName())) {
			scan.getNextToken();
			return build(c, t.getFrom(), t.getTo());
		} else {
			scan.expectedException(typeName);
			return null;
		}
	}

	/**
	 * Uses the same type-name test as parse but does not consume the token.
	 */
	public boolean isOfType(Token t) {
		return t.getType().equals(getTypeName());
	}

	@Override
	public boolean isAtomar() {
		return true;
	}

}
