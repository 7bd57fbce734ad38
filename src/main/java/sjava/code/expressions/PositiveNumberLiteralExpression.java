/*
 * Common base of the numeric literal expressions. It passes the value and position on to
 * ConstantExpression and makes getValue abstract, so each subclass returns its own parsed value.
 */
package sjava.code.expressions;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.datatypes.values.Value;

public abstract class PositiveNumberLiteralExpression extends
		ConstantExpression {

	public PositiveNumberLiteralExpression(Value v, Code c, int start, int end) {
		super(v, c, start, end);
	}

	public PositiveNumberLiteralExpression(Value v, CodeChunk start,
			CodeChunk end) {
		super(v, start, end);
	}

	@Override
	public abstract Value getValue();
}
