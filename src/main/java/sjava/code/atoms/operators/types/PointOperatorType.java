/*
 * Describes the "." operator through one shared instance. It gives the pattern and name, builds
 * PointOperatorCode chunks for matched spans, and supplies PointOperatorFunction for evaluation.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.PointOperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.operators.PointOperatorFunction;
import sjava.scopes.Scope;

public class PointOperatorType extends BinaryOperatorCodeType
{
	public static final PointOperatorType instance = new PointOperatorType();
	
	private PointOperatorType()
	{
		// The dot is escaped because a bare . matches any character in a regex.
		super("\\.", ".");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new PointOperatorCode(fromCode, from, to);
	}

	@Override
	public PointOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		return (PointOperatorCode) super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence()
	{
		// 1 is the smallest precedence value among these operator types, below increment at 2.
		return 1;
	}

	@Override
	public boolean isPrefixOperator()
	{
		// Answers false explicitly, whereas PlusOperatorType and MinusOperatorType answer true.
		return false;
	}

	@Override
	public BinaryOperatorFunction getFunction()
	{
		return PointOperatorFunction.instance;
	}
}
