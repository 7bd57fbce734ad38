/*
 * Literal for a non-negative double constant. It is parsed once at construction from the token
 * text with Double.parseDouble; evaluation returns the stored value and the static type is double.
 */
package sjava.code.expressions;

import de.telratro.abstracttools.parser.ParseTimeException;

import sjava.code.CodeChunk;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.DoubleType;
import sjava.datatypes.values.DoubleValue;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.Scope;

public class PositiveDoubleLiteralExpression extends PositiveNumberLiteralExpression {

	public PositiveDoubleLiteralExpression(CodeChunk start) throws ParseTimeException {
		// The value is unknown before parsing, so null is passed to the superclass and set right
		// after.
		super(null, start, start);
		try {
			setValue(new DoubleValue(Double.parseDouble(getContent())));
		} catch (NumberFormatException exc) {
			// A malformed number, which Double.parseDouble rejects where it accepts "1.5" or
			// "1e3", becomes a parse-time error located at the token.
			throw new ParseTimeException(
					"Error while reading double expression.", start);
		}
	}

	@Override
	public Value runEvaluation(Interpretation ip) {
		return value;
	}

	@Override
	public Datatype getType(Scope s) {
		return DoubleType.instance;
	}

	@Override
	public Value getValue() {
		return value;
	}
}
