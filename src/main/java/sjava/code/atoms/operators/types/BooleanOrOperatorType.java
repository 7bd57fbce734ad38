/*
 * Parser type for the "||" token: it builds BooleanOrOperatorCode chunks, has the highest explicit
 * precedence value and is evaluated by BooleanOrOperatorFunction.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.BooleanOrOperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.operators.BooleanOrOperatorFunction;
import sjava.scopes.Scope;

public class BooleanOrOperatorType extends BinaryOperatorCodeType {
	public static final BooleanOrOperatorType instance = new BooleanOrOperatorType();

	private BooleanOrOperatorType() {
		// Both bars are escaped; the name "||" keeps it distinct from the single-bar "|" type in
		// the dispatcher's exact comparison.
		super("\\|\\|", "||");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to) {
		return new BooleanOrOperatorCode(fromCode, from, to);
	}

	@Override
	public BooleanOrOperatorCode parse(Code c, Scanner scan, Scope sc)
			throws ParseTimeException {
		// Narrows the inherited result; a result of any other chunk class throws
		// ClassCastException.
		return (BooleanOrOperatorCode) super.parse(c, scan, sc);
	}

	/**
	 * 12, below "|" and "^" at 10 and "&&" at 11.
	 */
	@Override
	public int getPrecedence() {
		return 12;
	}

	@Override
	public BinaryOperatorFunction getFunction() {
		// Shared singleton, so every "||" chunk is evaluated by the same function object.
		return BooleanOrOperatorFunction.instance;
	}
}
