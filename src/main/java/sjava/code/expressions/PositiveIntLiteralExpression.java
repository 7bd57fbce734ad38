/*
 * Literal for a non-negative int constant, parsed once at construction with the base chosen from
 * its prefix: hexadecimal, binary, octal for a leading zero, and decimal otherwise. The parsed
 * IntValue is stored and returned on every evaluation; the static type is int.
 */
package sjava.code.expressions;

import de.telratro.abstracttools.parser.ParseTimeException;

import sjava.code.CodeChunk;
import sjava.datatypes.types.Datatype;
import sjava.datatypes.types.IntType;
import sjava.datatypes.values.IntValue;
import sjava.datatypes.values.Value;
import sjava.scopes.Interpretation;
import sjava.scopes.Scope;

public class PositiveIntLiteralExpression extends
		PositiveNumberLiteralExpression {

	public PositiveIntLiteralExpression(CodeChunk start) throws ParseTimeException {
		super(null, start, start);
		try {
			String s = getContent();
			IntValue value;
			// For example "0x1F" strips to "1F", which parses in base 16 to 31.
			if (s.startsWith("0x") || s.startsWith("0X")) {
				// hex constant
				s = s.substring(2);
				value = new IntValue(Integer.parseInt(s, 16));
			} else if (s.startsWith("0b") || s.startsWith("0B")) {
				// binary constant
				s = s.substring(2);
				// For example "0b101" strips to "101", which parses to 5.
				value = new IntValue(Integer.parseInt(s, 2));
			} else if (s.startsWith("0")  && s.length() > 1) {
				// octal constant
				s = s.substring(1);
				// Reached for a leading zero followed by more digits: "017" parses "17" in base 8
				// to 15. "0" alone has length 1 and falls through to the decimal branch.
				value = new IntValue(Integer.parseInt(s, 8));
			} else {
				// decimal constant
				value = new IntValue(Integer.parseInt(s));
			}
			
			setValue(value);
			
		} catch (NumberFormatException exc) {
			// Digits invalid for the chosen base, or values beyond int range such as "2147483648"
			// or "0xFFFFFFFF", make Integer.parseInt throw and end up here as a parse-time error.
			throw new ParseTimeException("Error while reading int expression.",
					start);
		}
	}

	@Override
	public Value runEvaluation(Interpretation ip) {
		return value;
	}

	@Override
	public Datatype getType(Scope s) {
		return IntType.instance;
	}

	@Override
	public Value getValue() {
		return value;
	}
}
