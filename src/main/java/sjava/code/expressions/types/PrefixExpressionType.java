/*
 * Parses an expression that starts with an operator, peeking at the first token to choose a
 * branch. Logical not and bitwise not take any non-operational expression as their operand.
 * Increment and decrement take a bare identifier and are built as instruction-backed expressions.
 * Any other leading operator is parsed as a binary operator code. It is accepted only if its type
 * reports it usable as a prefix and its operand is a number literal, identifier, parenthesised
 * expression or nested prefix expression.
 */
package sjava.code.expressions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import sjava.code.Code;
import sjava.code.atoms.Identifier;
import sjava.code.atoms.IdentifierType;
import sjava.code.atoms.operators.BitwiseNotOperatorCode;
import sjava.code.atoms.operators.DecrementOperatorCode;
import sjava.code.atoms.operators.IncrementOperatorCode;
import sjava.code.atoms.operators.OperatorCode;
import sjava.code.atoms.operators.UnaryOperatorCode;
import sjava.code.atoms.operators.types.BinaryOperatorCodeType;
import sjava.code.atoms.operators.types.BitwiseNotOperatorType;
import sjava.code.atoms.operators.types.DecrementOperatorType;
import sjava.code.atoms.operators.types.ExclamationMarkOperatorCodeType;
import sjava.code.atoms.operators.types.IncrementOperatorType;
import sjava.code.atoms.operators.types.UnaryOperatorCodeType;
import sjava.code.expressions.DecrementExpression;
import sjava.code.expressions.Expression;
import sjava.code.expressions.IdentifierExpression;
import sjava.code.expressions.IncrementExpression;
import sjava.code.expressions.ParanthesedExpression;
import sjava.code.expressions.PositiveNumberLiteralExpression;
import sjava.code.expressions.PrefixExpression;
import sjava.code.instructions.DecrementInstruction;
import sjava.code.instructions.IncrementInstruction;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**
 * a prefix epression ::= a binary operator coder followed by a non operational expression
 * OR a unary operator code followed by a non operational expression
 * OR an increment operator followed by an identifier
 * OR a decrement operator followed by an identifier
 */

public class PrefixExpressionType extends ExpressionType {

	
	public static final PrefixExpressionType instance = new PrefixExpressionType();
	
	@Override
	public Expression parse(Code c, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {
	
		Token t = scan.lookahead();
		
		if (t.getType().equals(ExclamationMarkOperatorCodeType.instance.getName())) {
			
			UnaryOperatorCode uoc = UnaryOperatorCodeType.instance.parse(c, scan, sc);
			
			// The operand of "!" is parsed at operand level, so "!a && b" binds only a to the not.
			Expression ex = NonOperationalExpressionType.instance.parse(c, scan, sc);
			
			return new PrefixExpression(uoc, ex, uoc, ex);
		
		} else 	if (t.getType().equals(BitwiseNotOperatorType.instance.getName())) {
	
			BitwiseNotOperatorCode uoc = BitwiseNotOperatorType.instance.parse(c, scan, sc);
			
			Expression ex = NonOperationalExpressionType.instance.parse(c, scan, sc);
			
			return new PrefixExpression(uoc, ex, uoc, ex);
			
		} else 	if (t.getType().equals(IncrementOperatorType.instance.getName())) {
			
			// For "++x" the operator is consumed first and the operand must be a single
			// identifier, so "++(x)" fails in the identifier parse.
			IncrementOperatorCode ioc = IncrementOperatorType.instance.parse(c, scan, sc);
			
			Identifier id = IdentifierType.instance.parse(c, scan, sc);
			
			IncrementInstruction ii = new IncrementInstruction(ioc, id);
			
			return new IncrementExpression(c, ii);
			
		} else 	if (t.getType().equals(DecrementOperatorType.instance.getName())) {
			
			DecrementOperatorCode ioc = DecrementOperatorType.instance.parse(c, scan, sc);
			
			Identifier id = IdentifierType.instance.parse(c, scan, sc);
			
			DecrementInstruction ii = new DecrementInstruction(ioc, id);
			
			return new DecrementExpression(c, ii);
			
		}
		
		// Reached for every other leading operator, such as "+" or "-"; the binary operator parser
		// consumes it.
		OperatorCode oc = BinaryOperatorCodeType.instance.parse(c, scan, sc);
		
		// Only operator types that report themselves usable as a prefix go on; any other operator
		// is reported as an expected prefix operator.
		if (oc.getOperatorCodeType().isPrefixOperator()) {
			
			Expression ex = NonOperationalExpressionType.instance.parse(c, scan, sc);
			// "-5", "-x", "-(a+b)" and "- -x" pass; "-readInt()" fails with a number-expression
			// error because a read expression is not in the accepted list.
			if (isPrefixable(ex)) {
				return new PrefixExpression(oc, ex, oc, ex);
			} else {
				scan.expectedException("number expression");
			}
			
		} else {
			scan.expectedException("Prefix Operator");
		}
		
		return null;
				
	}	
	
	/**
	 * True for exactly four node classes: prefix, positive number literal, parenthesised and
	 * identifier expressions.
	 */
	private boolean isPrefixable(Expression ex) {
		
		if ((ex instanceof PrefixExpression) ||
		(ex instanceof PositiveNumberLiteralExpression) ||
		(ex instanceof ParanthesedExpression) ||
		(ex instanceof IdentifierExpression))
			return true; 
		else return false;
		
	}
}
