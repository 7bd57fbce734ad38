/*
 * Token type for float literals: the same shapes as the double literal, followed by an f or F
 * suffix.
 */
package sjava.code.expressions.types;

import de.telratro.abstracttools.parser.Token;

public class PositiveFloatLiteralExpressionType extends PositiveNumberLiteralExpressionType {

	private String regExp;
	private String name;
	
	/**
	 * "1.5f" and "2e3F" match, but "3f" does not: a bare integer needs a point or an exponent
	 * before the suffix.
	 */
	public static final PositiveFloatLiteralExpressionType instance = 
	new PositiveFloatLiteralExpressionType("(((0|([1-9][0-9]*))\\.[0-9]+([eE](\\-)?[1-9][0-9]*)?)|((0|([1-9][0-9]*))[eE](\\-)?[1-9][0-9]*))[fF]", "positive float literal");
	
	private PositiveFloatLiteralExpressionType(String regExp, String name) {
		
		this.regExp = regExp;
		this.name = name;
		
	}
	
	@Override
	public String getRegExp() {
		return regExp;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean isOfType(Token t) {
		return t.getType().equals(getName());
	}
	
}
