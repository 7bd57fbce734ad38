/*
 * Parses a string-reading call written as the read-string keyword followed by an empty pair of
 * round braces. Anything between the braces makes the closing-brace parse fail.
 */
package sjava.code.expressions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.atoms.delimiters.RightRoundBraceDelimiter;
import sjava.code.atoms.delimiters.types.LeftRoundBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightRoundBraceDelimiterType;
import sjava.code.atoms.keywords.ReadStringKeyWord;
import sjava.code.atoms.keywords.types.ReadStringKeyWordType;
import sjava.code.expressions.ReadStringExpression;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * Expression: Read String
 */

public class ReadStringExpressionType extends ExpressionType{

	public static ReadStringExpressionType instance = new ReadStringExpressionType();
	
	private ReadStringExpressionType() {}
	
	@Override
	public ReadStringExpression parse(Code c, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {
		// The cast assumes the keyword type returns a ReadStringKeyWord; any other result throws a
		// ClassCastException.
		ReadStringKeyWord w = (ReadStringKeyWord) ReadStringKeyWordType.instance.parse(c, scan, sc);
		// The opening brace is consumed but not kept; only the keyword and the closing brace go
		// into the node.
		LeftRoundBraceDelimiterType.instance.parse(c, scan, sc);
		RightRoundBraceDelimiter d = RightRoundBraceDelimiterType.instance.parse(c, scan, sc);
		return new ReadStringExpression(w, d);
	}

}
