/*
 * Literal for a non-negative long constant. The trailing l or L is removed, then the base is
 * picked from the prefix as for int literals and the text is parsed with Long.parseLong. The value
 * is stored once, returned on every evaluation and typed as long.
 */
package sjava.code.expressions;

import de.telratro.abstracttools.parser.ParseTimeException;

import sjava.code.CodeChunk;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.LongType;
import sjava.datatypes.values.LongValue;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.Scope;

public class PositiveLongLiteralExpression extends
		PositiveNumberLiteralExpression {

	public PositiveLongLiteralExpression(CodeChunk start) throws ParseTimeException {
		super(null, start, start);
		try {
			String s = getContent();
			// drop the ending l / L
			s = s.substring(0, s.length() - 1);
			
			LongValue value;
			// For example "0xFFL" first becomes "0xFF", then "FF" parses in base 16 to 255.
			if (s.startsWith("0x") || s.startsWith("0X")) {
				// hex constant
				s = s.substring(2);
				value = new LongValue(Long.parseLong(s, 16));
			} else if (s.startsWith("0b") || s.startsWith("0B")) {
				// binary constant
				s = s.substring(2);
				value = new LongValue(Long.parseLong(s, 2));
			} else if (s.startsWith("0")  && s.length() > 1) {
				// octal constant
				s = s.substring(1);
				// "010L" becomes "010", then "10" parses in base 8 to 8; "0L" becomes "0" and is
				// parsed as decimal.
				value = new LongValue(Long.parseLong(s, 8));
			} else {
				// decimal constant
				value = new LongValue(Long.parseLong(s));
			}
			
			setValue(value);
			
		} catch (NumberFormatException exc) {
			// Raised for digits invalid in the chosen base, or for values beyond long range once
			// the suffix is removed.
			throw new ParseTimeException(
					"Error while reading long expression.", start);
		}
	}

	@Override
	public Value runEvaluation(Interpretation ip) {
		return value;
	}

	@Override
	public Datatype getType(Scope s) {
		return LongType.instance;
	}

	@Override
	public Value getValue() {
		return value;
	}
}
