/*
 * Describes the ">>" operator through one shared instance. It supplies the pattern and name,
 * builds ShiftRightOperatorCode chunks for matched spans, and gives ShiftRightOperatorFunction for
 * evaluation.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.ShiftRightOperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.operators.ShiftRightOperatorFunction;
import sjava.scopes.Scope;

public class ShiftRightOperatorType extends BinaryOperatorCodeType
{
	public static final ShiftRightOperatorType instance = new ShiftRightOperatorType();
	
	private ShiftRightOperatorType()
	{
		// Matches the literal two-character ">>"; Java regex accepts the escapes on these
		// non-letter characters.
		super("\\>\\>", ">>");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new ShiftRightOperatorCode(fromCode, from, to);
	}

	@Override
	public ShiftRightOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		// The cast succeeds only when the inherited parse returns a ShiftRightOperatorCode or
		// null.
		return (ShiftRightOperatorCode) super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence()
	{
		return 5;
	}

	@Override
	public BinaryOperatorFunction getFunction()
	{
		return ShiftRightOperatorFunction.instance;
	}
}
