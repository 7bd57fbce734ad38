/*
 * Token type for the boolean literals, a singleton carrying the pattern "true|false" and a display
 * name. isOfType does not apply this pattern; it recognises a token when its type name equals that
 * of the true or the false keyword type.
 */
package sjava.code.expressions.types;

import de.telratro.abstracttools.parser.Token;

import sjava.code.atoms.AtomarCodeChunkType;
import sjava.code.atoms.keywords.types.FalseKeyWordType;
import sjava.code.atoms.keywords.types.TrueKeyWordType;

public class BooleanConstantExpressionType extends ExpressionType implements AtomarCodeChunkType {

	private String regExp, name;

	
	public final static BooleanConstantExpressionType instance = 
			new BooleanConstantExpressionType("true|false", "boolean constant");
	
	private BooleanConstantExpressionType(String regExp, String name) {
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
		if ( (t.getType().equals(TrueKeyWordType.instance.getName())) || 
			 (t.getType().equals(FalseKeyWordType.instance.getName())) ) {
			return true;
		}
		return false;
	}

}
