/*
 * Describes the "<=" operator through one shared instance: a pattern and name for matching,
 * SmallerEqualsOperatorCode chunks for matched spans, and SmallerEqualsOperatorFunction for
 * evaluation.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.SmallerEqualsOperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.operators.SmallerEqualsOperatorFunction;
import sjava.scopes.Scope;

public class SmallerEqualsOperatorType extends BinaryOperatorCodeType
{
	public static final SmallerEqualsOperatorType instance = new SmallerEqualsOperatorType();
	
	private SmallerEqualsOperatorType()
	{
		// Begins with "<", which is the whole pattern of SmallerOperatorType, so "<=" input also
		// matches that shorter pattern on its first character.
		super("\\<\\=", "<=");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new SmallerEqualsOperatorCode(fromCode, from, to);
	}

	@Override
	public SmallerEqualsOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		return (SmallerEqualsOperatorCode) super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence()
	{
		// Same level as SmallerOperatorType; "!=" sits one step further, at 7.
		return 6;
	}

	@Override
	public BinaryOperatorFunction getFunction()
	{
		return SmallerEqualsOperatorFunction.instance;
	}
}
