/*
 * Parses a full expression, operands joined by binary operators, using an operand stack and an
 * operator stack. Operands come from NonOperationalExpressionType and operators from
 * BinaryOperatorCodeType. When a new operator arrives, stacked operators whose precedence value is
 * not greater are first combined into BinaryOperatorExpression nodes; whatever remains is combined
 * at the end. A lower precedence value therefore binds tighter, and equal values group to the
 * left. The singleton also serves as the base class for the more specific expression types.
 */
package sjava.code.expressions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import java.util.LinkedList;

import sjava.code.Code;
import sjava.code.CodeType;
import sjava.code.atoms.AtomarCodeChunkType;
import sjava.code.atoms.delimiters.types.LeftRoundBraceDelimiterType;
import sjava.code.atoms.keywords.types.LengthKeyWordType;
import sjava.code.atoms.keywords.types.NewKeyWordType;
import sjava.code.atoms.keywords.types.ReadBooleanKeyWordType;
import sjava.code.atoms.keywords.types.ReadIntKeyWordType;
import sjava.code.atoms.keywords.types.ReadStringKeyWordType;
import sjava.code.atoms.operators.OperatorCode;
import sjava.code.atoms.operators.types.BinaryOperatorCodeType;
import sjava.code.atoms.operators.types.BitwiseAndOperatorType;
import sjava.code.atoms.operators.types.BitwiseOrOperatorType;
import sjava.code.atoms.operators.types.BitwiseXorOperatorType;
import sjava.code.atoms.operators.types.BooleanAndOperatorType;
import sjava.code.atoms.operators.types.BooleanOrOperatorType;
import sjava.code.atoms.operators.types.BooleanXorOperatorType;
import sjava.code.atoms.operators.types.DecrementOperatorType;
import sjava.code.atoms.operators.types.DivOperatorType;
import sjava.code.atoms.operators.types.EqualsOperatorType;
import sjava.code.atoms.operators.types.ExclamationMarkOperatorCodeType;
import sjava.code.atoms.operators.types.GreaterEqualsOperatorType;
import sjava.code.atoms.operators.types.GreaterOperatorType;
import sjava.code.atoms.operators.types.IncrementOperatorType;
import sjava.code.atoms.operators.types.MinusOperatorType;
import sjava.code.atoms.operators.types.ModOperatorType;
import sjava.code.atoms.operators.types.MultOperatorType;
import sjava.code.atoms.operators.types.NotEqualOperatorType;
import sjava.code.atoms.operators.types.PlusOperatorType;
import sjava.code.atoms.operators.types.PointOperatorType;
import sjava.code.atoms.operators.types.ShiftLeftOperatorType;
import sjava.code.atoms.operators.types.ShiftRightOperatorType;
import sjava.code.atoms.operators.types.SmallerEqualsOperatorType;
import sjava.code.atoms.operators.types.SmallerOperatorType;
import sjava.code.expressions.BinaryOperatorExpression;
import sjava.code.expressions.Expression;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

public class ExpressionType extends CodeType {
	
	public static final ExpressionType instance = new ExpressionType();
	
	protected ExpressionType() {
	}
	

	@Override
	public Expression parse(Code c, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {
		// After each operand push, exStack holds exactly one more entry than opStack, which
		// extractBinaryExpressionFromStacks relies on.
		LinkedList<OperatorCode> opStack = new LinkedList<OperatorCode>();
		LinkedList<Expression> exStack = new LinkedList<Expression>();
		Token t = scan.lookahead();
		while (true) {
			// expression must have at least one non operational part.
			if (!isStartExpressionToken(t)) {
				scan.expectedException("Expression");
				return null;
			}
			Expression ex = NonOperationalExpressionType.instance.parse(c, scan, sc);
			exStack.push(ex);
			t = scan.lookahead();
			if (isBinaryOperatorToken(t)) {
				OperatorCode oc = BinaryOperatorCodeType.instance.parse(c, scan, sc);
				if (!opStack.isEmpty()) {
					// if the new operator has greater or equal precedence, we shift everything
					// to build the according binary expressions.
					OperatorCode so = opStack.getFirst();
					// With a - b - c, the second - finds the first one with equal precedence, so a
					// - b is built first, giving (a - b) - c. With a + b * c, if * has the lower
					// value, + stays stacked and b * c is built first during the final reduction.
					while (so != null && 
							so.getOperatorCodeType().getPrecedence() <= 
							oc.getOperatorCodeType().getPrecedence()) {
						extractBinaryExpressionFromStacks(c, opStack, exStack, sc);
						//NOTE: firstly change, then check
						so = null;
						if (!opStack.isEmpty()) {
							so = opStack.getFirst();
						}
					}
				}
				opStack.push(oc);
				t = scan.lookahead();
			} else {
				break;
			}
		}
		// now run it empty.
		while (!opStack.isEmpty()) {
			// Remaining operators are popped top first, so operators read later are combined
			// before those read earlier.
			extractBinaryExpressionFromStacks(c, opStack, exStack, sc);
		}

		// exStack now holds a single node, the root of the whole expression.
		return exStack.pop();
	}


	private void 
		extractBinaryExpressionFromStacks(
				Code c, LinkedList<OperatorCode> opStack, LinkedList<Expression> exStack, Scope sc) 
						throws ParseTimeException, OutOfScopeException {
			// The right operand was pushed last, so it is popped first. The new node spans from
			// the left operand's start to the right operand's end.
			OperatorCode so = opStack.pop();
			Expression e2 = exStack.pop();
			Expression e1 = exStack.pop();
			Expression ex = new BinaryOperatorExpression(c, e1.getStart(), e2.getEnd(), e1, e2, so, sc);
			exStack.push(ex);
	}
	
	/**
	 * Tokens accepted as binary operators between operands; increment, decrement and ! are not
	 * among them.
	 */
	private boolean isBinaryOperatorToken(Token t) {
		AtomarCodeChunkType[] opTypes = {
				DivOperatorType.instance,
				PlusOperatorType.instance,
				MinusOperatorType.instance,
				PointOperatorType.instance,
				MultOperatorType.instance,
				BooleanAndOperatorType.instance,
				BooleanOrOperatorType.instance,
				BooleanXorOperatorType.instance,
				BitwiseAndOperatorType.instance,
				BitwiseOrOperatorType.instance,
				BitwiseXorOperatorType.instance,
				ShiftLeftOperatorType.instance,
				ShiftRightOperatorType.instance,
				EqualsOperatorType.instance,
				GreaterEqualsOperatorType.instance,
				GreaterOperatorType.instance,
				SmallerEqualsOperatorType.instance,
				SmallerOperatorType.instance,
				NotEqualOperatorType.instance,
				ModOperatorType.instance
		};
		return isTokenOfType(t, opTypes);
	}
	
	/**
	 * Tokens that can begin an operand: unary signs, !, increment and decrement, the read and
	 * length keywords, literals, identifiers, null, new and an opening parenthesis.
	 */
	private boolean isStartExpressionToken(Token t) {
		AtomarCodeChunkType[] starts = {
				LeftRoundBraceDelimiterType.instance,
				PlusOperatorType.instance,
				MinusOperatorType.instance,
				ExclamationMarkOperatorCodeType.instance,
				LengthKeyWordType.instance,
				ReadIntKeyWordType.instance,
				ReadBooleanKeyWordType.instance,
				ReadStringKeyWordType.instance,
				NullExpressionType.instance, 
				IdentifierExpressionType.instance,
				PositiveIntLiteralExpressionType.instance,
				PositiveLongLiteralExpressionType.instance,
				PositiveFloatLiteralExpressionType.instance,
				PositiveDoubleLiteralExpressionType.instance,
				BooleanConstantExpressionType.instance,
				StringLiteralExpressionType.instance,
				IncrementOperatorType.instance,
				DecrementOperatorType.instance,
				NewKeyWordType.instance

		};
		return isTokenOfType(t, starts);
	}


}
