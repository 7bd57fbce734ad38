/*
 * Literal for a non-negative float constant. The constructor strips the trailing suffix character,
 * parses the rest with Float.parseFloat and stores the result; evaluation returns it and the type
 * is float.
 */
package sjava.code.expressions;

import de.telratro.abstracttools.parser.ParseTimeException;

import sjava.code.CodeChunk;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.FloatType;
import sjava.datatypes.values.FloatValue;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.Scope;

public class PositiveFloatLiteralExpression extends
		PositiveNumberLiteralExpression {

	public PositiveFloatLiteralExpression(CodeChunk start) throws ParseTimeException {
		super(null, start, start);
		String s = getContent();
		// drop the f
		s = s.substring(0, s.length() - 1);
		try {
			setValue(new FloatValue(Float.parseFloat(s)));
		} catch (NumberFormatException exc) {
			// Text that Float.parseFloat rejects is reported at the token as a ParseTimeException.
			throw new ParseTimeException(
					"Error while reading float expression.", start);
		}
	}

	@Override
	public Value runEvaluation(Interpretation ip) {
		return value;
	}

	@Override
	public Datatype getType(Scope s) {
		return FloatType.instance;
	}

	@Override
	public Value getValue() {
		return value;
	}
}
