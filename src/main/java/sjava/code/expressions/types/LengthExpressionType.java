/*
 * Turns a length keyword into a length expression: the keyword type consumes the token, and the
 * result is wrapped as it is.
 */
package sjava.code.expressions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.atoms.keywords.LengthKeyWord;
import sjava.code.atoms.keywords.types.LengthKeyWordType;
import sjava.code.expressions.LengthExpression;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class LengthExpressionType extends ExpressionType{
	
	public static LengthExpressionType instance = new LengthExpressionType();
	
	private LengthExpressionType() {}
	
	@Override
	public LengthExpression parse(Code c, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {
		// The cast assumes the keyword type's parse returns a LengthKeyWord; any other result
		// throws a ClassCastException.
		LengthKeyWord w = (LengthKeyWord) LengthKeyWordType.instance.parse(c, scan, sc);
		return new LengthExpression(w);
	}

}
