/*
 * Describes the "+" operator through one shared instance. It supplies the pattern and name, builds
 * PlusOperatorCode chunks for matched spans, and gives PlusOperatorFunction for evaluation.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.PlusOperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.operators.PlusOperatorFunction;
import sjava.scopes.Scope;

public class PlusOperatorType extends BinaryOperatorCodeType
{
	public static final PlusOperatorType instance = new PlusOperatorType();
	
	private PlusOperatorType()
	{
		// This single escaped plus is a prefix of IncrementOperatorType's "\+\+", so both patterns
		// can match the start of "++".
		super("\\+", "+");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new PlusOperatorCode(fromCode, from, to);
	}

	@Override
	public PlusOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		return (PlusOperatorCode) super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence()
	{
		return 4;
	}

	@Override
	public boolean isPrefixOperator()
	{
		// Answers true like MinusOperatorType, which shares precedence 4 with this type.
		return true;
	}

	@Override
	public BinaryOperatorFunction getFunction()
	{
		return PlusOperatorFunction.instance;
	}
}
