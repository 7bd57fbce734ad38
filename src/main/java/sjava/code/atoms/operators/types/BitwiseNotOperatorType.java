/*
 * Parser type for the prefix "~" token: it builds BitwiseNotOperatorCode chunks, has precedence 2
 * and is evaluated by BitwiseNotOperatorFunction.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.operators.BitwiseNotOperatorCode;
import sjava.operators.BitwiseNotOperatorFunction;
import sjava.operators.UnaryOperatorFunction;
import sjava.scopes.Scope;

public class BitwiseNotOperatorType extends UnaryOperatorCodeType
{
	public static final BitwiseNotOperatorType instance = new BitwiseNotOperatorType();

	private BitwiseNotOperatorType()
	{
		// The tilde is escaped in the pattern, while the plain "~" is the name the token type is
		// matched against.
		super("\\~", "~");
	}

	@Override
	public CodeChunk build(Code fromCode, int from, int to)
	{
		return new BitwiseNotOperatorCode(fromCode, from, to);
	}

	@Override
	public BitwiseNotOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		return (BitwiseNotOperatorCode)super.parse(c, scan, sc);
	}

	@Override
	public int getPrecedence()
	{
		// 2 is the same value as the other prefix operators "--" and "!", and lower than every
		// binary precedence shown.
		return 2;
	}

	@Override
	public boolean isPrefixOperator()
	{
		// Overrides the default of false so that "~" is reported as a prefix operator.
		return true;
	}

	@Override
	public UnaryOperatorFunction getFunction()
	{
		return BitwiseNotOperatorFunction.instance;
	}
}
