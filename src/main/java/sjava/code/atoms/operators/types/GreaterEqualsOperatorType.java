/*
 * Parser type for the ">=" token: it builds GreaterEqualsOperatorCode chunks, has precedence 6 and
 * is evaluated by GreaterEqualsOperatorFunction.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.GreaterEqualsOperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.operators.GreaterEqualsOperatorFunction;
import sjava.scopes.Scope;

public class GreaterEqualsOperatorType extends BinaryOperatorCodeType
{
	public static final GreaterEqualsOperatorType instance = new GreaterEqualsOperatorType();

	private GreaterEqualsOperatorType()
	{
		// Two escaped characters. The name ">=" differs from ">", so the dispatcher's exact
		// comparison selects this type only for the full two-character token.
		super("\\>\\=", ">=");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new GreaterEqualsOperatorCode(fromCode, from, to);
	}

	@Override
	public GreaterEqualsOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		// Narrows the inherited result; a result of any other chunk class throws
		// ClassCastException.
		return (GreaterEqualsOperatorCode)super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence()
	{
		// 6, equal to ">" and one below "==" at 7.
		return 6;
	}

	@Override
	public BinaryOperatorFunction getFunction()
	{
		return GreaterEqualsOperatorFunction.instance;
	}
}
