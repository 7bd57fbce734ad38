/*
 * Parses a round-brace group in three fixed steps: opening brace, a full expression, then closing
 * brace. Each step consumes from the scanner in order, and all three parts are kept in the
 * resulting node; for "(a + b)" the inner expression is a + b.
 */
package sjava.code.expressions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeType;
import sjava.code.atoms.delimiters.LeftRoundBraceDelimiter;
import sjava.code.atoms.delimiters.RightRoundBraceDelimiter;
import sjava.code.atoms.delimiters.types.LeftRoundBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightRoundBraceDelimiterType;
import sjava.code.expressions.Expression;
import sjava.code.expressions.ParanthesedExpression;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * bracketed expression = the expression in round braces
 * i.e. ( a + b)
 */

public class ParanthesedExpressionType extends CodeType {
	
	public static final ParanthesedExpressionType instance = new ParanthesedExpressionType();
	
	@Override
	public ParanthesedExpression parse(Code c, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {
		
		LeftRoundBraceDelimiter lrbd = LeftRoundBraceDelimiterType.instance.parse(c, scan, sc);
		// The inner part uses the general expression parser, so operators and nested groups are
		// allowed inside. A missing closing brace makes the right-brace parse fail.
		Expression exp = ExpressionType.instance.parse(c, scan, sc);
		RightRoundBraceDelimiter rrbd = RightRoundBraceDelimiterType.instance.parse(c, scan, sc);
		
		return new ParanthesedExpression(lrbd, rrbd, exp);
	}

	
}
