/*
 * Parses a boolean-reading call written as the read-boolean keyword followed by an empty pair of
 * round braces. Anything between the braces makes the closing-brace parse fail.
 */
package sjava.code.expressions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.atoms.delimiters.RightRoundBraceDelimiter;
import sjava.code.atoms.delimiters.types.LeftRoundBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightRoundBraceDelimiterType;
import sjava.code.atoms.keywords.ReadBooleanKeyWord;
import sjava.code.atoms.keywords.types.ReadBooleanKeyWordType;
import sjava.code.expressions.ReadBooleanExpression;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * Expression: Read Boolean
 */

public class ReadBooleanExpressionType extends ExpressionType {
	
	public static ReadBooleanExpressionType instance = new ReadBooleanExpressionType();
	
	private ReadBooleanExpressionType() {}

	@Override
	public ReadBooleanExpression parse(Code c, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {
		// The cast assumes the keyword type returns a ReadBooleanKeyWord; any other result throws
		// a ClassCastException.
		ReadBooleanKeyWord w = (ReadBooleanKeyWord) ReadBooleanKeyWordType.instance.parse(c, scan, sc);
		// The opening brace is consumed but not kept; only the keyword and the closing brace go
		// into the node.
		LeftRoundBraceDelimiterType.instance.parse(c, scan, sc);
		RightRoundBraceDelimiter d = RightRoundBraceDelimiterType.instance.parse(c, scan, sc);
		return new ReadBooleanExpression(w, d);
	}
}
