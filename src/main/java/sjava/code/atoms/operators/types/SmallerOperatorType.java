/*
 * Describes the "<" operator through one shared instance. It supplies the pattern and name, builds
 * SmallerOperatorCode chunks for matched spans, and gives SmallerOperatorFunction for evaluation.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.SmallerOperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.operators.SmallerOperatorFunction;
import sjava.scopes.Scope;

public class SmallerOperatorType extends BinaryOperatorCodeType
{
	public static final SmallerOperatorType instance = new SmallerOperatorType();
	
	private SmallerOperatorType()
	{
		// This single character is also the first character of the "<=" and "<<" patterns.
		super("\\<", "<");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new SmallerOperatorCode(fromCode, from, to);
	}

	@Override
	public SmallerOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		// Narrows the inherited result; any other chunk class would raise ClassCastException.
		return (SmallerOperatorCode) super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence()
	{
		return 6;
	}

	@Override
	public BinaryOperatorFunction getFunction()
	{
		return SmallerOperatorFunction.instance;
	}
}
