/*
 * Parses a function call statement: a name, a parenthesised comma-separated argument list and the
 * closing parenthesis. Each argument is a full expression parsed in the current scope.
 */
package sjava.code.instructions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import java.awt.Color;
import java.util.LinkedList;

import sjava.code.Code;
import sjava.code.atoms.Identifier;
import sjava.code.atoms.IdentifierType;
import sjava.code.atoms.delimiters.Comma;
import sjava.code.atoms.delimiters.RightRoundBraceDelimiter;
import sjava.code.atoms.delimiters.types.CommaType;
import sjava.code.atoms.delimiters.types.LeftRoundBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightRoundBraceDelimiterType;
import sjava.code.expressions.Expression;
import sjava.code.expressions.types.ExpressionType;
import sjava.code.instructions.FunctionCall;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * Typdefinition fuer Funktionsaufrufe.
 */
public class FunctionCallType extends InstructionType {
	private FunctionCallType() {
	}

	@Override
	public FunctionCall parse(Code c, Scanner scan, Scope sc)
			throws ParseTimeException, OutOfScopeException {
		Identifier id = IdentifierType.instance.parse(c, scan, sc);
		LeftRoundBraceDelimiterType.instance.parse(c, scan, sc);
		LinkedList<Expression> args = new LinkedList<Expression>();
		Token t = scan.lookahead();
		// Stops when ')' is ahead, so f() gives an empty argument list.
		while (!RightRoundBraceDelimiterType.instance.isOfType(t)) {
			Expression ex = ExpressionType.instance.parse(c, scan, sc);
			args.add(ex);
			t = scan.lookahead();
			// The comma is consumed here. A comma directly followed by ')', as in f(a,), raises
			// "Expression expected." at that comma.
			if (CommaType.instance.isOfType(t)) {
				Comma com = CommaType.instance.parse(c, scan, sc);
				t = scan.lookahead();
				if (RightRoundBraceDelimiterType.instance.isOfType(t)) {
					throw new ParseTimeException("Expression expected.", com);
				}
			}
		}
		// Only the identifier, the closing parenthesis and the arguments are kept; the left
		// parenthesis and commas are dropped, and no semicolon is parsed here.
		RightRoundBraceDelimiter rrbd = RightRoundBraceDelimiterType.instance.parse(c, scan, sc);
		return new FunctionCall(id, rrbd, args);
	}

	public static final FunctionCallType instance;

	static {
		instance = new FunctionCallType();
	}

	@Override
	public Color getHighlightColor() {
		return new Color(250, 250, 200);
	}
}
