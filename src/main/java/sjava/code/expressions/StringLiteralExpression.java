/*
 * Turns a string literal token into a constant StringValue by stripping its surrounding double
 * quotes. Evaluation returns that stored value, and the type is always the string type.
 */
package sjava.code.expressions;

import sjava.code.CodeChunk;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.StringType;
import sjava.datatypes.values.StringValue;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.Scope;

/**
 * A String literal value
 * 
 */
public class StringLiteralExpression extends ConstantExpression {
	
	public StringLiteralExpression(CodeChunk start) {
		super(new StringValue(stripValue(start.getContent())), start, start);
	}
	
	/**
	 * Only the first and last characters are removed: "\"abc\"" becomes abc. Backslash sequences
	 * inside stay exactly as written. Content without quotes at both ends throws a
	 * RuntimeException.
	 */
	private static String stripValue(String in) {
		if (in.startsWith("\"") && in.endsWith("\""))
			return in.substring(1, in.length() - 1);
		else
			throw new RuntimeException("String was not properly parsed.");
	}
	
	@Override
	public Value runEvaluation(Interpretation ip) {
		return value;
	}

	@Override
	public Datatype getType(Scope s) {
		return StringType.instance;
	}

}
