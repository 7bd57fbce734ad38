/*
 * Describes the "*" operator through one shared instance. It gives the pattern and name, builds
 * MultOperatorCode chunks for matched spans, and supplies MultOperatorFunction for evaluation.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.MultOperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.operators.MultOperatorFunction;
import sjava.scopes.Scope;

public class MultOperatorType extends BinaryOperatorCodeType
{
	public static final MultOperatorType instance = new MultOperatorType();
	
	private MultOperatorType()
	{
		// The asterisk is escaped because a bare * is a regex quantifier.
		super("\\*", "*");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new MultOperatorCode(fromCode, from, to);
	}

	@Override
	public MultOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		// Narrows the inherited parse result; a chunk of another class would raise
		// ClassCastException here.
		return (MultOperatorCode) super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence()
	{
		return 3;
	}

	@Override
	public BinaryOperatorFunction getFunction()
	{
		return MultOperatorFunction.instance;
	}
}
