/*
 * Parser type for the prefix "!" token: it builds ExclamationMarkOperatorCode chunks, has
 * precedence 2 and is evaluated by BooleanNotOperatorFunction.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.ExclamationMarkOperatorCode;
import sjava.operators.BooleanNotOperatorFunction;
import sjava.operators.UnaryOperatorFunction;
import sjava.scopes.Scope;

public class ExclamationMarkOperatorCodeType extends UnaryOperatorCodeType
{
	public static final ExclamationMarkOperatorCodeType instance = new ExclamationMarkOperatorCodeType();

	private ExclamationMarkOperatorCodeType()
	{
		// Uses the same pattern and name as BooleanNotOperatorType, but this type is the unary one
		// and is the one that carries an evaluation function.
		super("\\!", "!");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new ExclamationMarkOperatorCode(fromCode, from, to);
	}

	@Override
	public ExclamationMarkOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		// Narrows the inherited result; a result of any other chunk class throws
		// ClassCastException.
		return (ExclamationMarkOperatorCode)super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence()
	{
		// 2, the same value as "~" and "--".
		return 2;
	}

	@Override
	public boolean isPrefixOperator()
	{
		// Overrides the default of false so that "!" is reported as a prefix operator.
		return true;
	}

	@Override
	public UnaryOperatorFunction getFunction()
	{
		// Boolean negation comes from this shared function, while BooleanNotOperatorType returns
		// null.
		return BooleanNotOperatorFunction.instance;
	}
}
