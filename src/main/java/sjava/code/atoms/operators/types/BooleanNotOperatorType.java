/*
 * Parser type for "!" that extends the binary base: it builds BooleanNotOperatorCode chunks with
 * precedence 2 and returns no function.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.BooleanNotOperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.scopes.Scope;

public class BooleanNotOperatorType extends BinaryOperatorCodeType {
	public static final BooleanNotOperatorType instance = new BooleanNotOperatorType();

	private BooleanNotOperatorType() {
		// Uses the same pattern and name as ExclamationMarkOperatorCodeType. The generic binary
		// dispatcher has no "!" branch, so this type is reached only through its own instance.
		super("\\!", "!");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to) {
		return new BooleanNotOperatorCode(fromCode, from, to);
	}

	@Override
	public BooleanNotOperatorCode parse(Code c, Scanner scan, Scope sc)
			throws ParseTimeException {
		// Narrows the inherited result; a result of any other chunk class throws
		// ClassCastException.
		return (BooleanNotOperatorCode) super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence() {
		return 2;
	}

	@Override
	public BinaryOperatorFunction getFunction() {
		// Returns null like the base default; evaluation of "!" comes from
		// ExclamationMarkOperatorCodeType, which returns BooleanNotOperatorFunction.
		return null;
	}

}
