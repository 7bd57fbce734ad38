/*
 * Parses a cast of the form (type) operand into a CastExpression. The operand is read with
 * NonOperationalExpressionType, so it is a single operand without binary operators. In (int) a + b
 * only a is cast, and the addition is left to the surrounding expression parser.
 */
package sjava.code.expressions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.atoms.delimiters.LeftRoundBraceDelimiter;
import sjava.code.atoms.delimiters.types.LeftRoundBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightRoundBraceDelimiterType;
import sjava.code.atoms.keywords.typekeywords.TypeKeyWord;
import sjava.code.atoms.keywords.types.typekeywords.TypeKeyWordType;
import sjava.code.expressions.CastExpression;
import sjava.code.expressions.Expression;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class CastExpressionType extends ExpressionType {
	
	public final static CastExpressionType instance = new CastExpressionType();
	
	
	@Override
	public CastExpression parse(Code c, Scanner scan, Scope sc)
			throws ParseTimeException, OutOfScopeException {
		LeftRoundBraceDelimiter lrb = LeftRoundBraceDelimiterType.instance.parse(c, scan, sc);
		TypeKeyWord tkw = TypeKeyWordType.instance.parse(c, scan, sc);
		// The closing parenthesis is consumed but not kept.
		RightRoundBraceDelimiterType.instance.parse(c, scan, sc);
		Expression ex =	NonOperationalExpressionType.instance.parse(c, scan, sc);
		return new CastExpression(lrb, tkw, ex, sc);
	}

}
