/*
 * Describes the "%" operator through one shared instance: a pattern and name for matching,
 * ModOperatorCode chunks for matched spans, and ModOperatorFunction for evaluation.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.ModOperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.operators.ModOperatorFunction;
import sjava.scopes.Scope;

public class ModOperatorType extends BinaryOperatorCodeType
{
	public static final ModOperatorType instance = new ModOperatorType();
	
	private ModOperatorType()
	{
		// Java regex accepts the escape on %, and the pattern still matches a single literal
		// percent sign.
		super("\\%", "%");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new ModOperatorCode(fromCode, from, to);
	}

	@Override
	public ModOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		return (ModOperatorCode) super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence()
	{
		// Shares this value with MultOperatorType, so both sit at one level, between increment (2)
		// and plus/minus (4).
		return 3;
	}

	@Override
	public BinaryOperatorFunction getFunction()
	{
		return ModOperatorFunction.instance;
	}
}
