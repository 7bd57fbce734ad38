/*
 * Parser type for the "/" token: it builds DivOperatorCode chunks, has precedence 3 and is
 * evaluated by the shared DivOperatorFunction.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.DivOperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.operators.DivOperatorFunction;
import sjava.scopes.Scope;

public class DivOperatorType extends BinaryOperatorCodeType
{
	public static final DivOperatorType instance = new DivOperatorType();

	private DivOperatorType()
	{
		// The slash is escaped in the pattern; the name "/" is what the dispatcher matches.
		super("\\/", "/");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new DivOperatorCode(fromCode, from, to);
	}

	@Override
	public DivOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		// Narrows the inherited result; a result of any other chunk class throws
		// ClassCastException.
		return (DivOperatorCode)super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence()
	{
		// 3 is the lowest binary precedence value shown, below "==" at 7 and "&" at 8.
		return 3;
	}

	@Override
	public BinaryOperatorFunction getFunction()
	{
		return DivOperatorFunction.instance;
	}
}
