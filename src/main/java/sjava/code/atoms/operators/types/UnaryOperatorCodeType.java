/*
 * Base type for unary operators whose own instance also picks the concrete unary operator from the
 * next token. Subclasses supply pattern, name, precedence, prefix placement and the evaluating
 * function; the defaults here are 1000, false and null.
 */
package sjava.code.atoms.operators.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import sjava.code.Code;
import sjava.code.atoms.CodeAtomType;
import sjava.code.atoms.operators.UnaryOperatorCode;
import sjava.operators.UnaryOperatorFunction;
import sjava.scopes.Scope;

public class UnaryOperatorCodeType extends CodeAtomType
{
	/**
	 * Built with a null pattern and name, so this instance takes the dispatching branch of parse
	 * instead of matching text itself.
	 */
	public static final UnaryOperatorCodeType instance = new UnaryOperatorCodeType(null, null);
	
	protected UnaryOperatorCodeType(String regExp, String name)
	{
		super(regExp, name);
	}
	
	@Override
	public UnaryOperatorCode parse(Code c, Scanner scan, Scope sc) throws ParseTimeException
	{
		// Compares the exact class, so any subclass takes the first branch and only the shared
		// base instance dispatches.
		if (this.getClass() != UnaryOperatorCodeType.class)
			return (UnaryOperatorCode) super.parse(c, scan, sc);
		else
		{
			Token t = scan.lookahead();
			// Peeks at the next token without consuming it, so the chosen operator type's parse
			// still sees it.
			if (t.getType().equals(ExclamationMarkOperatorCodeType.instance.getName()))
				return ExclamationMarkOperatorCodeType.instance.parse(c, scan, sc);

			scan.expectedException("unary operator");
			// Reached only if expectedException returns instead of throwing.
			return null;
		}
	}
	
	/** Precedence of this operator. */
	public int getPrecedence() { return 1000; }
	
	/** Whether this operator is a prefix operator. */
	public boolean isPrefixOperator() { return false; }
	
	public UnaryOperatorFunction getFunction()
	{
		return null;
	}
}
