/*
 * Describes the "!=" operator through one shared instance: a pattern and name for matching,
 * NotEqualOperatorCode chunks for matched spans, and NotEqualsOperatorFunction for evaluation.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.NotEqualOperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.operators.NotEqualsOperatorFunction;
import sjava.scopes.Scope;

public class NotEqualOperatorType extends BinaryOperatorCodeType
{
	public static final NotEqualOperatorType instance = new NotEqualOperatorType();
	
	private NotEqualOperatorType()
	{
		// Matches the literal two-character "!="; neither escape is required by Java regex, but
		// both are accepted.
		super("\\!\\=", "!=");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new NotEqualOperatorCode(fromCode, from, to);
	}

	@Override
	public NotEqualOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		return (NotEqualOperatorCode) super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence()
	{
		// 7 is the largest precedence among these operator types, one above the comparisons "<"
		// and "<=" at 6.
		return 7;
	}

	@Override
	public BinaryOperatorFunction getFunction()
	{
		return NotEqualsOperatorFunction.instance;
	}
}
