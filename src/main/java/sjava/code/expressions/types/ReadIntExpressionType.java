/*
 * Parses an int-reading call written as the read-int keyword followed by an empty pair of round
 * braces. Anything between the braces makes the closing-brace parse fail.
 */
package sjava.code.expressions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.atoms.delimiters.RightRoundBraceDelimiter;
import sjava.code.atoms.delimiters.types.LeftRoundBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightRoundBraceDelimiterType;
import sjava.code.atoms.keywords.ReadIntKeyWord;
import sjava.code.atoms.keywords.types.ReadIntKeyWordType;
import sjava.code.expressions.ReadIntExpression;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * Expression: Read Integer
 */

public class ReadIntExpressionType extends ExpressionType {

	public static ReadIntExpressionType instance = new ReadIntExpressionType();
	
	private ReadIntExpressionType() {}
	
	@Override
	public ReadIntExpression parse(Code c, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {
		// The cast assumes the keyword type returns a ReadIntKeyWord; any other result throws a
		// ClassCastException.
		ReadIntKeyWord w = (ReadIntKeyWord) ReadIntKeyWordType.instance.parse(c, scan, sc);
		// The opening brace is consumed but not kept; only the keyword and the closing brace go
		// into the node.
		LeftRoundBraceDelimiterType.instance.parse(c, scan, sc);
		RightRoundBraceDelimiter d = RightRoundBraceDelimiterType.instance.parse(c, scan, sc);
		return new ReadIntExpression(w, d);
	}


}
