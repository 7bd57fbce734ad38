/*
 * Describes the "++" operator to the parser through one shared instance. It gives the pattern and
 * display name, builds IncrementOperatorCode chunks for matched spans, and reports precedence,
 * prefix placement and the IncrementOperatorFunction used to evaluate it.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.IncrementOperatorCode;
import sjava.operators.IncrementOperatorFunction;
import sjava.operators.UnaryOperatorFunction;
import sjava.scopes.Scope;

public class IncrementOperatorType extends UnaryOperatorCodeType
{
	public static final IncrementOperatorType instance = new IncrementOperatorType();
	
	private IncrementOperatorType()
	{
		// Both plus signs are escaped because a bare + is a regex quantifier, so the pattern
		// matches only the literal two-character "++".
		super("\\+\\+", "++");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new IncrementOperatorCode(fromCode, from, to);
	}

	@Override
	public IncrementOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		return (IncrementOperatorCode) super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence()
	{
		return 2;
	}

	@Override
	public boolean isPrefixOperator()
	{
		return true;
	}

	@Override
	public UnaryOperatorFunction getFunction()
	{
		return IncrementOperatorFunction.instance;
	}
}
