/*
 * Describes the binary "-" operator through one shared instance. It supplies the pattern and name,
 * builds MinusOperatorCode chunks for matched spans, and gives precedence 4 (the same as
 * PlusOperatorType) and MinusOperatorFunction for evaluation.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.MinusOperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.operators.MinusOperatorFunction;
import sjava.scopes.Scope;

public class MinusOperatorType extends BinaryOperatorCodeType
{
	public static final MinusOperatorType instance = new MinusOperatorType();
	
	private MinusOperatorType()
	{
		super("\\-", "-");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new MinusOperatorCode(fromCode, from, to);
	}

	@Override
	public MinusOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		// The cast holds only when the inherited parse yields a MinusOperatorCode or null; any
		// other chunk class raises ClassCastException here.
		return (MinusOperatorCode) super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence()
	{
		return 4;
	}

	@Override
	public boolean isPrefixOperator()
	{
		// Answers true, as PlusOperatorType does, while PointOperatorType answers false.
		return true;
	}

	@Override
	public BinaryOperatorFunction getFunction()
	{
		return MinusOperatorFunction.instance;
	}
}
