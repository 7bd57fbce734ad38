/*
 * Parses a parenthesised condition: an opening round brace, one expression, then a closing round
 * brace. The result is a Condition bound to the scope given at parse time. The expression's type
 * is checked while parsing, so a non-boolean condition is rejected before the program ever runs.
 */
package sjava.code.expressions.types.partials;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.CodeType;
import sjava.code.atoms.delimiters.LeftRoundBraceDelimiter;
import sjava.code.atoms.delimiters.RightRoundBraceDelimiter;
import sjava.code.atoms.delimiters.types.LeftRoundBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightRoundBraceDelimiterType;
import sjava.code.expressions.Expression;
import sjava.code.expressions.partials.Condition;
import sjava.code.expressions.types.ExpressionType;
import sjava.datatypes.types.BooleanType;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class ConditionType extends CodeType {

	/**
	 * Shared single instance, since the constructor is private.
	 */
	public static ConditionType instance = new ConditionType();

	private ConditionType() {
	}

	@Override
	public Condition parse(Code c, Scanner scan, Scope sc)
			throws ParseTimeException, OutOfScopeException {
		// '(' <ExpressionCode> ')'
		LeftRoundBraceDelimiter lrb = LeftRoundBraceDelimiterType.instance
				.parse(c, scan, sc);

		Expression condExpr = ExpressionType.instance.parse(c, scan, sc);

		// The type is compared by identity with BooleanType.instance. The check runs before the
		// closing brace is parsed, so a type error is reported even when that brace is missing.
		if (condExpr.getType(sc) != BooleanType.instance) {
			throw new ParseTimeException("Boolean expression expected.",
					condExpr);
		}

		RightRoundBraceDelimiter rrb = RightRoundBraceDelimiterType.instance
				.parse(c, scan, sc);

		return new Condition(lrb, rrb, condExpr, sc);
	}

}
