/*
 * Describes the scanner token kind for string literals, pairing a regular expression for matching
 * with a name that tokens are compared against.
 */
package sjava.code.expressions.types;

import de.telratro.abstracttools.parser.Token;

import sjava.code.atoms.AtomarCodeChunkType;

public class StringLiteralExpressionType extends
		ExpressionType implements AtomarCodeChunkType {

	private String regExp;
	private String name;
	public static final StringLiteralExpressionType instance;
	
	static{
		// The shared instance matches a double-quoted run with no quote or line break inside.
		instance = new StringLiteralExpressionType("\"[^\"^\n]*\"", "String constant");
	}
	
	public StringLiteralExpressionType(String regExp, String name){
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
