/*
 * Parser type for the "&&" token: it builds BooleanAndOperatorCode chunks, has precedence 11 and
 * is evaluated by the shared BooleanAndOperatorFunction.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.BooleanAndOperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.operators.BooleanAndOperatorFunction;
import sjava.scopes.Scope;

public class BooleanAndOperatorType extends BinaryOperatorCodeType {
	public static final BooleanAndOperatorType instance = new BooleanAndOperatorType();

	private BooleanAndOperatorType() {
		// Both ampersands are escaped in the pattern; the name "&&" is what the dispatcher
		// compares with the token's type.
		super("\\&\\&", "&&");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to) {
		return new BooleanAndOperatorCode(fromCode, from, to);
	}

	@Override
	public BooleanAndOperatorCode parse(Code c, Scanner scan, Scope sc)
			throws ParseTimeException {
		// Narrows the inherited result; a result of any other chunk class throws
		// ClassCastException.
		return (BooleanAndOperatorCode) super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence() {
		// 11 lies between "|" and "^" at 10 and "||" at 12.
		return 11;
	}

	@Override
	public BinaryOperatorFunction getFunction() {
		return BooleanAndOperatorFunction.instance;
	}
}
