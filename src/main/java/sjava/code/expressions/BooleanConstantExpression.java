/*
 * Constant for a boolean literal whose value comes from the literal's own text.
 */
package sjava.code.expressions;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.datatypes.types.BooleanType;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.BooleanValue;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.Scope;

public class BooleanConstantExpression extends ConstantExpression {
	
	public BooleanConstantExpression(CodeChunk start, CodeChunk end) {
		super(null, start, end);
		// new Boolean(String) yields true only for the text "true", ignoring case, and false for
		// anything else.
		setValue(new BooleanValue(new Boolean(getContent())));
	}
	
	public BooleanConstantExpression(Code c, int start, int end) {
		super(null, c, start, end);
		setValue(new BooleanValue(new Boolean(getContent())));
	}

	@Override
	public Value runEvaluation(Interpretation ip) {
		// Builds a fresh value from the text on each direct evaluation, while stepwise evaluation
		// reuses the stored one.
		return new BooleanValue(new Boolean(getContent()));
	}

	@Override
	public Datatype getType(Scope s) {
		return BooleanType.instance;
	}

}
