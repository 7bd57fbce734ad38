/*
 * Describes the "<<" operator through one shared instance: a pattern and name for matching,
 * ShiftLeftOperatorCode chunks for matched spans, and ShiftLeftOperatorFunction for evaluation.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.ShiftLeftOperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.operators.ShiftLeftOperatorFunction;
import sjava.scopes.Scope;

public class ShiftLeftOperatorType extends BinaryOperatorCodeType
{
	public static final ShiftLeftOperatorType instance = new ShiftLeftOperatorType();
	
	private ShiftLeftOperatorType()
	{
		// The pattern begins with the same "<" that the SmallerOperatorType and
		// SmallerEqualsOperatorType patterns start with, so "<<" input also matches their first
		// character.
		super("\\<\\<", "<<");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new ShiftLeftOperatorCode(fromCode, from, to);
	}

	@Override
	public ShiftLeftOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		return (ShiftLeftOperatorCode) super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence()
	{
		// Shares 5 with ShiftRightOperatorType, between plus/minus at 4 and the "<" comparisons at
		// 6.
		return 5;
	}

	@Override
	public BinaryOperatorFunction getFunction()
	{
		return ShiftLeftOperatorFunction.instance;
	}
}
