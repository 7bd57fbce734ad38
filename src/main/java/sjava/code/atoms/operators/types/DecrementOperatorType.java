/*
 * Parser type for the prefix "--" token: it builds DecrementOperatorCode chunks, has precedence 2
 * and is evaluated by DecrementOperatorFunction.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.DecrementOperatorCode;
import sjava.operators.DecrementOperatorFunction;
import sjava.operators.UnaryOperatorFunction;
import sjava.scopes.Scope;

public class DecrementOperatorType extends UnaryOperatorCodeType
{
	public static final DecrementOperatorType instance = new DecrementOperatorType();

	private DecrementOperatorType()
	{
		// Both minus signs are escaped; the name "--" differs from the "-" name used by the minus
		// type, so name matching keeps them apart.
		super("\\-\\-", "--");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new DecrementOperatorCode(fromCode, from, to);
	}

	@Override
	public DecrementOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		// Narrows the inherited result; a result of any other chunk class throws
		// ClassCastException.
		return (DecrementOperatorCode)super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence()
	{
		// 2, the same value as "~" and "!", and below every binary precedence shown, where the
		// smallest is 3 for "/".
		return 2;
	}

	@Override
	public boolean isPrefixOperator()
	{
		// Overrides the default of false; "--" is treated only as a prefix operator here.
		return true;
	}

	/**
	 * Returns the shared DecrementOperatorFunction singleton.
	 */
	@Override
	public UnaryOperatorFunction getFunction()
	{
		return DecrementOperatorFunction.instance;
	}
}
