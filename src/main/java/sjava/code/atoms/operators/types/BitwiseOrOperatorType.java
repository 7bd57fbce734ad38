/*
 * Parser type for the single "|" token: it builds BitwiseOrOperatorCode chunks, has precedence 10
 * and is evaluated by BitwiseOrOperatorFunction.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.BitwiseOrOperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.operators.BitwiseOrOperatorFunction;
import sjava.scopes.Scope;

public class BitwiseOrOperatorType extends BinaryOperatorCodeType
{
	public static final BitwiseOrOperatorType instance = new BitwiseOrOperatorType();

	private BitwiseOrOperatorType()
	{
		// One escaped bar; "||" has its own type with a two-bar pattern, and the dispatcher tells
		// the two apart by their exact names.
		super("\\|", "|");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new BitwiseOrOperatorCode(fromCode, from, to);
	}

	@Override
	public BitwiseOrOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		// Narrows the inherited result; a result of any other chunk class throws
		// ClassCastException.
		return (BitwiseOrOperatorCode)super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence()
	{
		// 10, the same value as "^", above "&" at 8 and below "&&" at 11.
		return 10;
	}

	@Override
	public BinaryOperatorFunction getFunction()
	{
		return BitwiseOrOperatorFunction.instance;
	}
}
