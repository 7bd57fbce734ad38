/*
 * Parser type for the single "^" token: it builds BitwiseXorOperatorCode chunks, has precedence 10
 * and is evaluated by BitwiseXorOperatorFunction.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.BitwiseXorOperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.operators.BitwiseXorOperatorFunction;
import sjava.scopes.Scope;

public class BitwiseXorOperatorType extends BinaryOperatorCodeType
{
	public static final BitwiseXorOperatorType instance = new BitwiseXorOperatorType();

	private BitwiseXorOperatorType()
	{
		// A single escaped caret; the boolean "^^" type uses a doubled pattern and a distinct
		// name.
		super("\\^", "^");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new BitwiseXorOperatorCode(fromCode, from, to);
	}

	@Override
	public BitwiseXorOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		// Narrows the inherited result; a result of any other chunk class throws
		// ClassCastException.
		return (BitwiseXorOperatorCode)super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence()
	{
		// Shares 10 with "|", so the two have the same precedence and both report left
		// associativity.
		return 10;
	}

	@Override
	public BinaryOperatorFunction getFunction()
	{
		return BitwiseXorOperatorFunction.instance;
	}
}
