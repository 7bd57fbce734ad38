/*
 * Describes binary operators to the parser: the regular expression and name of each operator
 * token, a numeric precedence, associativity, whether the operator is a prefix operator, and the
 * function that evaluates it. Each concrete operator type is a subclass with a private constructor
 * and a single static instance. The base class's own instance has a null pattern and null name and
 * acts only as a dispatcher: its parse peeks at the next token and forwards to the subclass
 * instance whose name equals the token's type. Subclasses override build to create their specific
 * code chunk, and override the precedence and function getters where the defaults do not fit.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import sjava.code.Code;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.operators.OperatorCode;
import sjava.operators.BinaryOperatorFunction;
import sjava.scopes.Scope;

public class BinaryOperatorCodeType extends CodeAtomType
{

	/**
	 * Generic dispatcher instance; with a null pattern and name it matches no token by itself and
	 * exists only so that parse can pick a concrete operator type from the lookahead.
	 */
	public static final BinaryOperatorCodeType instance = new BinaryOperatorCodeType(null, null);

	protected BinaryOperatorCodeType(String regExp, String name)
	{
		super(regExp, name);
	}

	@Override
	public OperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		// concrete operator types parse their own token; the generic instance dispatches on the lookahead
		if (getClass() != BinaryOperatorCodeType.class)
		{
			// Every subclass's parse calls super.parse and ends up here. Without this check, a
			// call such as BitwiseAndOperatorType.instance.parse would dispatch back to
			// BitwiseAndOperatorType.instance.parse and recurse forever.
			return (OperatorCode)super.parse(c, scan, sc);
		}

		// The lookahead is read here and passed on unconsumed, so the chosen operator type's own
		// parse still sees the token.
		Token t = scan.lookahead();
		// Each branch compares the token's type string with an operator type's name, for example
		// "&&". Names are compared exactly, so the order of the branches does not decide between
		// "&" and "&&". Only the types listed here can be reached through the generic instance.
		if (t.getType().equals(BooleanAndOperatorType.instance.getName()))
		{
			return BooleanAndOperatorType.instance.parse(c, scan, sc);

		}
		else if (t.getType().equals(BooleanOrOperatorType.instance.getName()))
		{
			return BooleanOrOperatorType.instance.parse(c, scan, sc);

		}
		else if (t.getType().equals(BooleanXorOperatorType.instance.getName()))
		{
			return BooleanXorOperatorType.instance.parse(c, scan, sc);

		}
		else if (t.getType().equals(ShiftLeftOperatorType.instance.getName()))
		{
			return ShiftLeftOperatorType.instance.parse(c, scan, sc);

		}
		else if (t.getType().equals(ShiftRightOperatorType.instance.getName()))
		{
			return ShiftRightOperatorType.instance.parse(c, scan, sc);

		}
		else if (t.getType().equals(BitwiseXorOperatorType.instance.getName()))
		{
			return BitwiseXorOperatorType.instance.parse(c, scan, sc);

		}
		else if (t.getType().equals(BitwiseAndOperatorType.instance.getName()))
		{
			return BitwiseAndOperatorType.instance.parse(c, scan, sc);

		}
		else if (t.getType().equals(BitwiseOrOperatorType.instance.getName()))
		{
			return BitwiseOrOperatorType.instance.parse(c, scan, sc);

		}
		else if (t.getType().equals(PointOperatorType.instance.getName()))
		{
			return PointOperatorType.instance.parse(c, scan, sc);

		}
		else if (t.getType().equals(DivOperatorType.instance.getName()))
		{
			return DivOperatorType.instance.parse(c, scan, sc);

		}
		else if (t.getType().equals(MultOperatorType.instance.getName()))
		{
			return MultOperatorType.instance.parse(c, scan, sc);

		}
		else if (t.getType().equals(PlusOperatorType.instance.getName()))
		{
			return PlusOperatorType.instance.parse(c, scan, sc);

		}
		else if (t.getType().equals(MinusOperatorType.instance.getName()))
		{
			return MinusOperatorType.instance.parse(c, scan, sc);

		}
		else if (t.getType().equals(ModOperatorType.instance.getName()))
		{
			return ModOperatorType.instance.parse(c, scan, sc);

		}
		else if (t.getType().equals(EqualsOperatorType.instance.getName()))
		{
			return EqualsOperatorType.instance.parse(c, scan, sc);

		}
		else if (t.getType().equals(SmallerOperatorType.instance.getName()))
		{
			return SmallerOperatorType.instance.parse(c, scan, sc);

		}
		else if (t.getType().equals(GreaterOperatorType.instance.getName()))
		{
			return GreaterOperatorType.instance.parse(c, scan, sc);

		}
		else if (t.getType().equals(SmallerEqualsOperatorType.instance.getName()))
		{
			return SmallerEqualsOperatorType.instance.parse(c, scan, sc);

		}
		else if (t.getType().equals(GreaterEqualsOperatorType.instance.getName()))
		{
			return GreaterEqualsOperatorType.instance.parse(c, scan, sc);

		}
		else if (t.getType().equals(NotEqualOperatorType.instance.getName()))
		{
			return NotEqualOperatorType.instance.parse(c, scan, sc);
		}
		// No listed operator name matched, so the scanner is asked to report that an operator was
		// expected.
		scan.expectedException("operator");
		return null;
	}

	/**
	 * Default used by types that do not override it. The overrides return small values, from 2 for
	 * the prefix operators up to 12 for "||".
	 */
	public int getPrecedence()
	{
		return 1000;
	}

	/**
	 * No shown subclass overrides this, so every binary operator here reports left associativity.
	 */
	public boolean isLeftAssociative()
	{
		return true;
	}

	public boolean isPrefixOperator()
	{
		return false;
	}

	/**
	 * Null unless a subclass overrides it; DefinitionOperatorType does not, so "=" has no function
	 * here.
	 */
	public BinaryOperatorFunction getFunction()
	{
		return null;
	}

}
