/*
 * Token type for unsigned int literals, written in hex, binary, octal or decimal form.
 */
package sjava.code.expressions.types;

import de.telratro.abstracttools.parser.Token;

public class PositiveIntLiteralExpressionType extends PositiveNumberLiteralExpressionType {

	private String regExp;
	private String name;
	
	/**
	 * The alternatives are hex "0x1F", binary "0b101", octal "017" and decimal "0" or "42". Apart
	 * from the lone "0", decimal digits may not start with zero.
	 */
	public static final PositiveIntLiteralExpressionType instance = 
	new PositiveIntLiteralExpressionType("(0[xX]([0-9]|[a-f]|[A-F])+)|(0[bB][01]+)|(0[0-7]+)|(0|([1-9][0-9]*))", "positive int literal");
	
	private PositiveIntLiteralExpressionType(String regExp, String name) {
		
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
