/*
 * Constant expression for the null literal, holding the shared NullValue instance; evaluation
 * returns that instance and getType returns null.
 */
package sjava.code.expressions;

import sjava.code.CodeChunk;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.values.NullValue;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.Scope;

public class NullExpression extends ConstantExpression {

	public NullExpression(CodeChunk start) {
		// Start and end are the same chunk, the single null token.
		super(NullValue.instance, start, start);
	}

	@Override
	public Value runEvaluation(Interpretation ip) {
		return value;
	}

	@Override
	public Datatype getType(Scope s) {
		return null;
	}
}
