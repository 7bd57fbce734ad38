/*
 * Token type for the null keyword: the string "null" is both its regular expression and its name,
 * and a token matches when its type equals that name.
 */
package sjava.code.expressions.types;

import de.telratro.abstracttools.parser.Token;

import sjava.code.atoms.AtomarCodeChunkType;

public class NullExpressionType extends ExpressionType implements AtomarCodeChunkType {
	
	private String regExp;
	private String name;
	
	public static final NullExpressionType instance = new NullExpressionType("null", "null");
	
	public NullExpressionType(String regExp, String name) {
		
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
