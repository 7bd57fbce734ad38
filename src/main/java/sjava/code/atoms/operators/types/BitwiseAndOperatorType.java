/*
 * Parser type for the "&" token: it builds BitwiseAndOperatorCode chunks, has precedence 8 and is
 * evaluated by the shared BitwiseAndOperatorFunction.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.BitwiseAndOperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.operators.BitwiseAndOperatorFunction;
import sjava.scopes.Scope;

public class BitwiseAndOperatorType extends BinaryOperatorCodeType
{
	public static final BitwiseAndOperatorType instance = new BitwiseAndOperatorType();

	private BitwiseAndOperatorType()
	{
		// The pattern is escaped for regular expressions; the name "&" is what the generic
		// dispatcher compares against token types.
		super("\\&", "&");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new BitwiseAndOperatorCode(fromCode, from, to);
	}

	@Override
	public BitwiseAndOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		// Narrows the inherited result; if that result is not a BitwiseAndOperatorCode, the cast
		// throws ClassCastException.
		return (BitwiseAndOperatorCode)super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence()
	{
		// 8 lies between "==" at 7 and "^" and "|" at 10.
		return 8;
	}

	@Override
	public BinaryOperatorFunction getFunction()
	{
		return BitwiseAndOperatorFunction.instance;
	}
}
