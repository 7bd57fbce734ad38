/*
 * Parser type for the "==" token: it builds EqualsOperatorCode chunks, has precedence 7 and is
 * evaluated by the shared EqualsOperatorFunction.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.EqualsOperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.operators.EqualsOperatorFunction;
import sjava.scopes.Scope;

public class EqualsOperatorType extends BinaryOperatorCodeType
{
	public static final EqualsOperatorType instance = new EqualsOperatorType();

	private EqualsOperatorType()
	{
		// Two escaped equals signs; the exact name "==" keeps it apart from the definition
		// operator "=".
		super("\\=\\=", "==");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new EqualsOperatorCode(fromCode, from, to);
	}

	@Override
	public EqualsOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		// Narrows the inherited result; a result of any other chunk class throws
		// ClassCastException.
		return (EqualsOperatorCode)super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence()
	{
		// 7 lies between ">" and ">=" at 6 and "&" at 8.
		return 7;
	}

	@Override
	public BinaryOperatorFunction getFunction()
	{
		return EqualsOperatorFunction.instance;
	}
}
