/*
 * Lets a function call appear as an expression: the call is parsed by the FunctionCallType
 * instruction parser and wrapped in a FunctionCallExpression. The class is used through its single
 * static instance, since the constructor is private.
 */
package sjava.code.expressions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;

import sjava.code.Code;
import sjava.code.expressions.FunctionCallExpression;
import sjava.code.instructions.FunctionCall;
import sjava.code.instructions.types.FunctionCallType;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class FunctionCallExpressionType extends ExpressionType {

	public static FunctionCallExpressionType instance = new FunctionCallExpressionType();
	
	
	private FunctionCallExpressionType() {
	}
	
	
	public FunctionCallExpression parse(Code c, Scanner scan, Scope sc)
			throws ParseTimeException, OutOfScopeException {
		FunctionCall fc = FunctionCallType.instance.parse(c, scan, sc);
		return new FunctionCallExpression(c, fc);
	}

}
