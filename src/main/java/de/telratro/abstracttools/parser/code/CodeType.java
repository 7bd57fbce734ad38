/*
 * Base for all chunk types. It holds one static pair of text attribute sets for normal and
 * highlighted display and a helper that tests a token against several atom types.
 */
package de.telratro.abstracttools.parser.code;

import de.telratro.abstracttools.parser.ParserComponent;
import de.telratro.abstracttools.parser.Token;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;

public abstract class CodeType extends ParserComponent {

	/**
	 * Static and mutable, so a change made through either getter affects every type that keeps
	 * these defaults.
	 */
	protected static MutableAttributeSet standardNormalTextAttributes =new SimpleAttributeSet();
	protected static MutableAttributeSet standardHighlightTextAttributes =new SimpleAttributeSet();
	

	/**
	 * Returns true at the first type that accepts the token; an empty array gives false.
	 */
	protected boolean isTokenOfType(Token t, AtomarCodeChunkType[] tokenTypes) {
		for (AtomarCodeChunkType acct : tokenTypes) {
			if (acct.isOfType(t)) return true;
		}
		return false;
	}

	public MutableAttributeSet getHighlightTextAttributes() {
		return standardHighlightTextAttributes;
	}
	
	public MutableAttributeSet getStandardTextAttributes() {
		return standardNormalTextAttributes;
	}
	
	public String getTypeName() {
		return "code chunk";
	}
	
	public abstract boolean isAtomar();

}
