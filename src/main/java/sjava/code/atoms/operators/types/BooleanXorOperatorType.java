/*
 * Parser type for the "^^" token: it builds BooleanXorOperatorCode chunks, has precedence 9 and is
 * evaluated by the shared XorOperatorFunction.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.BooleanXorOperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.operators.XorOperatorFunction;
import sjava.scopes.Scope;

public class BooleanXorOperatorType extends BinaryOperatorCodeType {
	public static final BooleanXorOperatorType instance = new BooleanXorOperatorType();

	private BooleanXorOperatorType() {
		// The doubled escaped caret separates it from the single "^"; the dispatcher matches the
		// exact name "^^".
		super("\\^\\^", "^^");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to) {
		return new BooleanXorOperatorCode(fromCode, from, to);
	}

	@Override
	public BooleanXorOperatorCode parse(Code c, Scanner scan, Scope sc)
			throws ParseTimeException {
		// Narrows the inherited result; a result of any other chunk class throws
		// ClassCastException.
		return (BooleanXorOperatorCode) super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence() {
		// 9 lies between "&" at 8 and "|" and "^" at 10, and below "&&" at 11.
		return 9;
	}

	@Override
	public BinaryOperatorFunction getFunction() {
		return XorOperatorFunction.instance;
	}
}
