/*
 * Parser type for the ">" token: it builds GreaterOperatorCode chunks, has precedence 6 and is
 * evaluated by GreaterOperatorFunction.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.GreaterOperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.operators.GreaterOperatorFunction;
import sjava.scopes.Scope;

public class GreaterOperatorType extends BinaryOperatorCodeType
{
	public static final GreaterOperatorType instance = new GreaterOperatorType();

	private GreaterOperatorType()
	{
		// A single escaped angle bracket; ">=" is a separate type whose name the dispatcher checks
		// separately.
		super("\\>", ">");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new GreaterOperatorCode(fromCode, from, to);
	}

	@Override
	public GreaterOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		// Narrows the inherited result; a result of any other chunk class throws
		// ClassCastException.
		return (GreaterOperatorCode)super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence()
	{
		// Shares 6 with ">=", so both comparisons have the same precedence.
		return 6;
	}

	@Override
	public BinaryOperatorFunction getFunction()
	{
		return GreaterOperatorFunction.instance;
	}
}
