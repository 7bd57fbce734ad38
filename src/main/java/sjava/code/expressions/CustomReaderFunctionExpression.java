/*
 * Base for function expressions that read user input from standard input. All subclasses share one
 * Scanner, and readInput prints the prompt without a line break and then blocks until a full line
 * arrives.
 */
package sjava.code.expressions;

import java.util.Scanner;

import sjava.code.atoms.delimiters.RightRoundBraceDelimiter;
import sjava.code.atoms.keywords.KeyWord;
import sjava.datatypes.types.Datatype;

public abstract class CustomReaderFunctionExpression extends CustomFunctionExpression {

	private static final Scanner in = new Scanner(System.in);
	
	public CustomReaderFunctionExpression(KeyWord start, RightRoundBraceDelimiter end, Datatype returnType) {
		super(start, end, returnType);
	}
	
	protected static String readInput(String msg) {
		System.out.print(msg);
		return in.nextLine();
	}

}
