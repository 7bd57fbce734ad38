/*
 * Token type for decimal literals that have a fraction, an exponent or both. It holds a regular
 * expression and a name, and the name is also the token type it matches.
 */
package sjava.code.expressions.types;

import de.telratro.abstracttools.parser.Token;

public class PositiveDoubleLiteralExpressionType extends PositiveNumberLiteralExpressionType {
	


	private String regExp;
	private String name;
	
	/**
	 * Matches "0.5", "12.0e-3" and "3E7". It rejects ".5" and "5." because digits are needed on
	 * both sides of the point, and "1e0" and "01.5" because the exponent and the integer part may
	 * not start with a zero.
	 */
	public static final PositiveDoubleLiteralExpressionType instance = 
	new PositiveDoubleLiteralExpressionType("((0|([1-9][0-9]*))\\.[0-9]+([eE](\\-)?[1-9][0-9]*)?)|((0|([1-9][0-9]*))[eE](\\-)?[1-9][0-9]*)", "positive double literal");
	
	private PositiveDoubleLiteralExpressionType(String regExp, String name) {
		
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
