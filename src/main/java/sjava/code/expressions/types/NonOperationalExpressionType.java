/*
 * Picks how to parse an operand-level expression by peeking at the next token without consuming
 * it. It then either hands off to a more specific expression type or consumes a single literal
 * token itself. Literal, string, null and boolean-constant tokens become leaf nodes built from the
 * token's source span. Identifiers and opening round braces need a look at the second and third
 * tokens to choose between array access, call, postfix increment or decrement, cast and
 * parenthesised expression. The order of the checks matters: prefix operators are tested first,
 * and a bare identifier is the fallback after the identifier's lookahead cases.
 */
package sjava.code.expressions.types;

import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;

import sjava.code.Code;
import sjava.code.CodeChunk;
import sjava.code.atoms.IdentifierType;
import sjava.code.atoms.delimiters.types.LeftRoundBraceDelimiterType;
import sjava.code.atoms.delimiters.types.LeftSquareBraceDelimiterType;
import sjava.code.atoms.delimiters.types.RightRoundBraceDelimiterType;
import sjava.code.atoms.keywords.types.NewKeyWordType;
import sjava.code.atoms.keywords.types.ReadBooleanKeyWordType;
import sjava.code.atoms.keywords.types.ReadIntKeyWordType;
import sjava.code.atoms.keywords.types.ReadStringKeyWordType;
import sjava.code.atoms.keywords.types.typekeywords.TypeKeyWordType;
import sjava.code.atoms.operators.types.BitwiseNotOperatorType;
import sjava.code.atoms.operators.types.DecrementOperatorType;
import sjava.code.atoms.operators.types.ExclamationMarkOperatorCodeType;
import sjava.code.atoms.operators.types.IncrementOperatorType;
import sjava.code.atoms.operators.types.MinusOperatorType;
import sjava.code.atoms.operators.types.PlusOperatorType;
import sjava.code.expressions.BooleanConstantExpression;
import sjava.code.expressions.DecrementExpression;
import sjava.code.expressions.Expression;
import sjava.code.expressions.IncrementExpression;
import sjava.code.expressions.NullExpression;
import sjava.code.expressions.PositiveDoubleLiteralExpression;
import sjava.code.expressions.PositiveFloatLiteralExpression;
import sjava.code.expressions.PositiveIntLiteralExpression;
import sjava.code.expressions.PositiveLongLiteralExpression;
import sjava.code.expressions.StringLiteralExpression;
import sjava.code.instructions.DecrementInstruction;
import sjava.code.instructions.IncrementInstruction;
import sjava.code.instructions.types.DecrementInstructionType;
import sjava.code.instructions.types.IncrementInstructionType;
import sjava.scopes.OutOfScopeException;
import sjava.scopes.Scope;

/**

 * a non operational expression ::= a prefixexpression lookahead=prefixoperator
 * OR a bitwisenot/logicalnot prefixexpression lookahead=~ or !
 * OR a paranthesed expression or a cast lookahead=( OR an identifierexpression lookahead=identifier
 * OR the identifier of a function call lookahead= identifier followed by (
 * OR the reading of an int, boolean or string value
 * OR a positive literal
 */

public class NonOperationalExpressionType extends ExpressionType {

	public static final NonOperationalExpressionType instance = new NonOperationalExpressionType();
	
	@Override
	public Expression parse(Code c, Scanner scan, Scope sc) throws ParseTimeException, OutOfScopeException {
		
		// Only a peek: the branches below, or the parsers they call, consume the token.
		Token t = scan.lookahead();



		// A leading sign or step operator goes to the prefix parser, so the literal branches below
		// only ever see unsigned forms, as their regular expressions require.
		if (isPrefixOperator(t))
			return PrefixExpressionType.instance.parse(c, scan, sc);
		
		if (NewKeyWordType.instance.isOfType(t)) {
			return ArrayInitExpressionType.instance.parse(c, scan, sc);
		}
		
		if (t.getType().equals(PositiveIntLiteralExpressionType.instance.getName())) {
		
			// The span is taken from the peeked token before getNextToken advances past it, so the
			// caller's next read starts after the literal.
			CodeChunk cc = new CodeChunk(c, t.getFrom(), t.getTo());
			scan.getNextToken();
			return new PositiveIntLiteralExpression(cc);
		}

		if (t.getType().equals(PositiveLongLiteralExpressionType.instance.getName())) {
			
			CodeChunk cc = new CodeChunk(c, t.getFrom(), t.getTo());
			scan.getNextToken();
			return new PositiveLongLiteralExpression(cc);
		}

		if (t.getType().equals(PositiveDoubleLiteralExpressionType.instance.getName())) {
			
			CodeChunk cc = new CodeChunk(c, t.getFrom(), t.getTo());
			scan.getNextToken();
			return new PositiveDoubleLiteralExpression(cc);
		}

		if (t.getType().equals(PositiveFloatLiteralExpressionType.instance.getName())) {
			
			CodeChunk cc = new CodeChunk(c, t.getFrom(), t.getTo());
			scan.getNextToken();
			return new PositiveFloatLiteralExpression(cc);
		}

		// Read keywords are handed over without being consumed, because the read parsers expect
		// the keyword themselves.
		if (t.getType().equals(ReadIntKeyWordType.instance.getName()))  {
			return ReadIntExpressionType.instance.parse(c, scan, sc);
			
		}

		if (t.getType().equals(ReadBooleanKeyWordType.instance.getName()))  {
			return ReadBooleanExpressionType.instance.parse(c, scan, sc);
		}

		if (t.getType().equals(ReadStringKeyWordType.instance.getName()))  {
			return ReadStringExpressionType.instance.parse(c, scan, sc);
		}


		if (t.getType().equals(StringLiteralExpressionType.instance.getName()))  {
			CodeChunk cc = new CodeChunk(c, t.getFrom(), t.getTo());
			scan.getNextToken();
			return new StringLiteralExpression(cc);
		}

		if (NullExpressionType.instance.isOfType(t)) {
			
		 // getNextToken returns the token it consumes, which is the null token just peeked, so its
		 // span is used for the node.
		 t = scan.getNextToken();
		 
		 CodeChunk cc = new CodeChunk(c, t.getFrom(), t.getTo());
		 
		 return new NullExpression(cc);
		}
		
		
		if (t.getType().equals(IdentifierType.instance.getName())) {
			
			// The token right after the identifier decides the form: "a[" array read, "f(" call,
			// "x--" or "x++" postfix step, and anything else a plain variable reference.
			Token t1 = scan.lookahead(2);
			
			if (LeftSquareBraceDelimiterType.instance.isOfType(t1)) {
				return ArrayReaderType.instance.parse(c, scan, sc);
			
			} else if (LeftRoundBraceDelimiterType.instance.isOfType(t1)) {
				return FunctionCallExpressionType.instance.parse(c, scan, sc);
			} else if (DecrementOperatorType.instance.isOfType(t1)) {
				// For "x--" the identifier and operator are parsed together as a decrement
				// instruction and then wrapped as an expression.
				DecrementInstruction di = DecrementInstructionType.instance.parse(c, scan, sc, true);
			
				return new DecrementExpression(c, di);
			} else if (IncrementOperatorType.instance.isOfType(t1)) {
				IncrementInstruction di = IncrementInstructionType.instance.parse(c, scan, sc, true);
			
				return new IncrementExpression(c, di);
			}
			
			// Fallback for a bare identifier; this parser also checks that the variable is
			// declared in scope.
			return IdentifierExpressionType.instance.parse(c, scan, sc);
		} 
		
		
		if (t.getType().equals(LeftRoundBraceDelimiterType.instance.getName())) {
			
			
			Token t1 = scan.lookahead(2);
			Token t2 = scan.lookahead(3);
			
			// A cast needs exactly a type keyword and then a closing brace: "(int) y" is a cast,
			// while "(a + b)" fails the first test and "(int + 1" fails the second, so both are
			// parsed as parenthesised expressions.
			if (TypeKeyWordType.instance.isTypeKeyWordToken(t1) && RightRoundBraceDelimiterType.instance.isOfType(t2))
				return CastExpressionType.instance.parse(c, scan, sc);
			
			return ParanthesedExpressionType.instance.parse(c, scan, sc);
		}
		
		if (BooleanConstantExpressionType.instance.isOfType(t)) {
			
			t = scan.getNextToken();
			
			return new BooleanConstantExpression(c, t.getFrom(), t.getTo());
		}
		
		// Reached when no branch matches the peeked token; reports that a non-operational
		// expression was expected.
		scan.expectedException("non operational expression");

		return null;
	
	}
	
	/**
	 * True for the six operator token types that can start an expression: plus, minus, increment,
	 * decrement, bitwise not and exclamation mark.
	 */
	private boolean isPrefixOperator(Token t) {
		
		if (t.getType().equals(PlusOperatorType.instance.getName()) ||
		t.getType().equals(MinusOperatorType.instance.getName()) ||
		t.getType().equals(IncrementOperatorType.instance.getName()) ||
		t.getType().equals(BitwiseNotOperatorType.instance.getName()) ||
		t.getType().equals(DecrementOperatorType.instance.getName()) ||
		t.getType().equals(ExclamationMarkOperatorCodeType.instance.getName()))
			
			return true;
		
		return false;
	}
	
}
