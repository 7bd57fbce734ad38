package de.telratro.abstracttools.parser.termparser;

import de.telratro.abstracttools.parser.ParameterizedString;
import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.Scanner;
import de.telratro.abstracttools.parser.Token;
import de.telratro.abstracttools.parser.TokenExpression;

import java.util.Hashtable;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.regex.Pattern;

/**
 * Simple parser for simple terms which cen occur in mathematics, logic, or
 * similar fields. The following simple BNF describes the basics of the parser's
 * functionality:<br>
 * <br>
 * S := Term <br>
 * Term := Constant | FunctionTerm | BracedTerm | ? unary operator ? Term |
 * Term ? binary operator ? Term <br>
 * BracedTerm := "OB" Args "CB" <br>
 * FunctionTerm := Identifier BracedTerm <br>
 * Args := Term | Term S Args <br>
 * <br>
 * Constant are user-defined by a regular expression and will be delivered by
 * their regular expression pattern. <br>
 * <br>
 * Identifiers are defined by a regular expression as well. An identifier
 * followed by an opening brace is parsed as a function, otherwise it is
 * handled like a constant.
 */
public class TermParser
{
	/**
	 * Only left is checked when precedences are equal; right and none both keep an
	 * equal-precedence stack operator in place.
	 */
	public enum OperatorAssociations
	{
		left, right, none
	};

	/**
	 * Compared by identity as a marker on the operator stack and in the output; its token is null,
	 * so it never matches a scanner token type.
	 */
	private static final TokenInfo UNARY_OPERATOR_INFO = new TokenInfo(null, "unary");
	private static final String FUNCTIONAL_MARKER = "functional";
	private static final String IDType = "ID";
	private static final String FUNC_CONSTRUCT = "funcConst";
	private static final String ConstType = "const";
	private static final String OBType = "OB";
	private static final String CBType = "CB";
	private static final String SeparatorType = "S";

	/**
	 * This class is only used for the sorting in the shunting yard algorithm.
	 */
	private class Operator
	{
		/** Regular expression as declare to the scanner */
		public String regex;
		/** Token ID assigned to the type at declaration */
		public String tokenID;
		public OperatorAssociations association;
		/**
		 * The higher this number is, the earlier it respectively the associated
		 * token comes
		 */
		public int precedence;

		public Operator(String regex, String tokenID, OperatorAssociations association, int precedence)
		{
			this.regex = regex;
			this.tokenID = tokenID;
			this.association = association;
			this.precedence = precedence;
		}
	}

	private static class TokenInfo
	{
		public Token token;
		public String info;

		public TokenInfo(Token token, String info)
		{
			this.token = token;
			this.info = info;
		}

		@Override
		public String toString()
		{
			if (this.token == null)
				return "info: " + this.info;
			else
				return this.token.getContent();
		}
	}

	private Scanner scan;
	private String identifierExpr;
	private String constantExpr;
	private int operatorCounter = 0;
	private Hashtable<String, Operator> operators = new Hashtable<String, Operator>();
	private boolean operatorDefinitionFinalized = false;
	private Pattern operatorPattern;

	/**
	 * 
	 * @param openingBraceRegex
	 *            Expression for an opening brace (no more than a single
	 *            character as opening brace is only supported so far)
	 * @param closingBraceRegex
	 *            Expression for a closing brace (no more than a single
	 *            character as opening brace is only supported so far)
	 * @param argSeparatorRegex
	 *            Expression for a separator between the arguments (no more than
	 *            a single character as opening brace is only supported so far)
	 * @param identifierRegex
	 *            Expression that value identifiers must meet, e.g.
	 *            [a-zA-Z][a-zA-Z0-9]*
	 * @param constantRegex
	 *            Expression that value constants must meet, should not include
	 *            any of the used operators, separators, or identifier
	 */
	public TermParser(String openingBraceRegex, String closingBraceRegex, String argSeparatorRegex,
			String identifierRegex, String constantRegex)
	{
		// Scanner expressions are added in order: braces and separator first, then operators and
		// functional constructs, then constants and identifiers in finalizeOperatorDefinition.
		scan = new Scanner();

		TokenExpression OBTE = (new TokenExpression(OBType, openingBraceRegex));
		TokenExpression CBTE = (new TokenExpression(CBType, closingBraceRegex));

		scan.addExpression(OBTE);
		scan.addExpression(CBTE);
		scan.addExpression(new TokenExpression(SeparatorType, argSeparatorRegex));

		this.identifierExpr = identifierRegex;
		this.constantExpr = constantRegex;

		// We must not add these expressions to the scanner in the constructor
		// as we might still add tokens inside the identifier.
	}

	/**
	 * Add a simple binary operator to the parser<br>
	 * <br>
	 * <b>Important:</b> Call this method after finishing all declarations
	 * related to functional constructs, else the attributes will be mixed up.
	 * 
	 * @param operatorRegex
	 *            Expression for the operator as used in the beginning with its
	 *            corresponding association to specify its binding direction
	 * @param operatorPrecedence
	 *            Precedence rating. The higher the value, the higher the
	 *            precedence.
	 * 
	 */
	public void addOperator(String operatorRegex, int operatorPrecedence, OperatorAssociations association)
	{
		if (this.operatorDefinitionFinalized)
			throw new RuntimeException(
					"You must not add new operators if you have once called finalizeOperatorDefinition().");

		// Each operator gets a unique token type "OP0", "OP1", ..., which isOperatorToken and
		// handleOperator use to look its precedence up.
		Operator o = new Operator(operatorRegex, "OP" + this.operatorCounter, association, operatorPrecedence);
		this.scan.addExpression(new TokenExpression(o.tokenID, o.regex));
		this.operatorCounter++;
		this.operators.put(o.tokenID, o);
	}

	/**
	 * Add a term which will be used like a function call, i.e. it must be
	 * followed by an opening brace.
	 * 
	 * @param constructRegex E.g. \\+\\+
	 */
	public void addFunctionalConstruct(String constructRegex)
	{
		// All functional constructs share one FUNC_CONSTRUCT expression; each new one is ORed onto
		// it, e.g. "(\\+\\+)|(\\-\\-)".
		TokenExpression e = this.scan.getExpression(FUNC_CONSTRUCT);
		if (e != null)
		{
			String expr = e.getExpression();
			expr = "(" + expr + ")|(" + constructRegex + ")";
			e.setExpression(expr);
			scan.changeExpression(e.getNumber(), e);
		}
		else
			this.scan.addExpression(new TokenExpression(FUNC_CONSTRUCT, constructRegex));
	}

	/**
	 * Make sure to call this method after adding any operator to the parser.
	 */
	public void finalizeOperatorDefinition()
	{
		this.operatorDefinitionFinalized = true;
		// Constant is added before identifier, so input matching both is scanned as a constant.
		this.scan.addExpression(new TokenExpression(ConstType, this.constantExpr));
		this.scan.addExpression(new TokenExpression(IDType, this.identifierExpr));

		String s = "";
		for (Operator o : this.operators.values())
			s += "(" + o.regex + ")|";
		// With no operators the built string is empty and has no trailing "|" to strip, so the
		// pattern stays null and isOperatorString returns false.
		if (this.operators.values().size() > 0)
			this.operatorPattern = Pattern.compile(s.substring(0, s.length() - 1));
		else
			this.operatorPattern = null;
	}

	private boolean isOperatorToken(Token t)
	{
		if (t == null)
			return false;
		return this.operators.containsKey(t.getType());
	}

	private boolean isOperatorString(String s)
	{
		if (this.operatorPattern == null)
			return false;
		return this.operatorPattern.matcher(s).matches();
	}

	public Term parse(ParameterizedString text) throws ParseTimeException
	{
		if (!this.operatorDefinitionFinalized)
			throw new RuntimeException(
					"You need to call finalizeOperatorDefinition() before starting to parse.");
		// The list is stored with its head holding the last emitted token, so popping from the
		// front reads the expression in prefix order.
		LinkedList<TokenInfo> pne = this.buildPolishNotationExpression(text);

		Term t = this.buildNextSubTerm(pne);

		// Tokens left after one complete subterm mean the input held more than one top-level term.
		if (pne.size() > 0)
		{
			// Remove all info tokens
			while (pne.size() > 0 && pne.peek().token == null)
				pne.pop();

			if (pne.size() > 0)
				throw new ParseTimeException(pne.peek().token.getPosition(), "Syntax Error");
			else
				// Only info tokens were left, so there is no position to
				// report.
				throw new ParseTimeException("Syntax Error");
		}
		else
			return t;
	}

	public Term parse(String text) throws ParseTimeException
	{
		return this.parse(new ParameterizedString(text));
	}

	/**
	 * Returns null on an empty list so callers can report a missing operand.
	 */
	private Term buildNextSubTerm(LinkedList<TokenInfo> pne) throws ParseTimeException
	{
		if (pne.size() == 0) return null;

		TokenInfo ti = pne.pop();
		Term outputTerm = null;

		if (ti == UNARY_OPERATOR_INFO)
		{
			// Unary operations are currently not supported in infix notation
			// but only in prefix notation.
			ti = pne.pop();
			FunctionTerm term = new FunctionTerm(ti.token.getContent());
			Term arg = this.buildNextSubTerm(pne);
			term.addFirstArgument(arg);
			outputTerm = term;
		}
		else
		{
			Token t = ti.token;

			if (this.isOperatorToken(t))
			{
				OperatorTerm term = new OperatorTerm(t.getContent());
				// Right operand comes first because the prefix list is read back to front relative
				// to infix order.
				Term rightArg = this.buildNextSubTerm(pne);
				if (rightArg == null)
					throw new ParseTimeException("Missing argument for operation '"
							+ t.getContent() + "'.",
							t.getPosition());
				term.addLastArgument(rightArg);

				Term leftArg = this.buildNextSubTerm(pne);
				if (leftArg == null)
					throw new ParseTimeException("Missing argument for operation '"
							+ t.getContent() + "'.",
							t.getPosition());
				term.addFirstArgument(leftArg);

				outputTerm = term;
			}
			else if (FUNCTIONAL_MARKER.equals(ti.info))
			{
				FunctionTerm term = new FunctionTerm(ti.token.getContent());
				Term arg = this.buildNextSubTerm(pne);
				term.addFirstArgument(arg);
				outputTerm = term;
			}
			else if (CBType.equals(t.getType()))
			{
				// None functional terms braced
				String closing = t.getContent();
				BracedTerm bt = new BracedTerm();

				// Elements are built until the matching opening brace and each is prepended,
				// restoring left-to-right order. An input lacking that brace makes peek return
				// null and fails with a NullPointerException.
				Token s = pne.peek().token; // Via this lookahead, we omit the
											// BracedTerm delegation step.
				while (s == null || !OBType.equals(s.getType()))
				{
					Term arg = this.buildNextSubTerm(pne);
					bt.addFirstArgument(arg);
					s = pne.peek().token;
				}
				s = pne.pop().token;

				bt.setLeftBrace(s.getContent());
				bt.setRightBrace(closing);
				outputTerm = bt;
			}
			else
				// Else it's a constant
				outputTerm = new ConstantTerm(t.getContent());
		}

		// Terms built from the unary marker keep the position of the operator token set by its own
		// path only if present; here ti is the operator token, so the position is set.
		if (ti.token != null) outputTerm.setFrom(ti.token.getPosition());

		return outputTerm;
	}

	/**
	 * Note: An ending EOFToken is missing in the returned list.
	 */
	private LinkedList<TokenInfo> buildPolishNotationExpression(ParameterizedString text)
			throws ParseTimeException
	{
		scan.setText(text);
		LinkedList<TokenInfo> output = new LinkedList<TokenInfo>();
		LinkedList<TokenInfo> operatorStack = new LinkedList<TokenInfo>();

		Token t = scan.getNextToken();
		// Constants are added at the head like other output, so the output list's head is always
		// the most recently emitted token.
		while (!scan.EOFToken.equals(t))
		{
			if (ConstType.equals(t.getType()))
			// Constant
				output.addFirst(new TokenInfo(t, null));
			else if (IDType.equals(t.getType()))
			{
				// An identifier directly followed by an opening brace becomes a function;
				// otherwise it is treated like a constant.
				if (OBType.equals(scan.lookahead().getType()))
				// Function term
					operatorStack.push(new TokenInfo(t, FUNCTIONAL_MARKER));
				else
				// Actually unspecified identifier occurred, but since
				// identifiers are treated as constants, we may handle it like
				// a constant.
					output.push(new TokenInfo(t, null));
			}
			else if (FUNC_CONSTRUCT.equals(t.getType()))
			{
				if (OBType.equals(scan.lookahead().getType()))
				// Functional construct
					operatorStack.push(new TokenInfo(t, FUNCTIONAL_MARKER));

				else
					throw new ParseTimeException(scan, "Opening round brace expected.");
			}
			else if (OBType.equals(t.getType()))
			{
				// Opening braces go on the output and on the operator stack
				output.push(new TokenInfo(t, null));
				operatorStack.push(new TokenInfo(t, null));
			}
			else if (CBType.equals(t.getType()))
				handleClosingBrace(output, operatorStack, scan, t);
			else if (SeparatorType.equals(t.getType()))
				handleSeparator(output, operatorStack, scan);
			else if (this.isOperatorToken(t))
				handleOperator(output, operatorStack, scan, t);
			t = scan.getNextToken();
		}

		// Only operators and unary markers may remain; a leftover brace or function means
		// unbalanced braces.
		while (operatorStack.size() > 0)
		{
			if (this.isOperatorToken(operatorStack.peek().token) || operatorStack.peek().token == null)
				output.addFirst(operatorStack.pop()); // Add all remaining
														// operator
														// tokens (only
														// these since
														// otherwise the
														// expression
														// would have
														// been invalid
														// braced).
			else
				throw new ParseTimeException(operatorStack.peek().token.getPosition(),
						"Unexpected end of term.");
		}
		return output;
	}

	private void handleSeparator(LinkedList<TokenInfo> output, LinkedList<TokenInfo> operatorStack, Scanner scan)
			throws ParseTimeException
	{
		try
		{
			// Pops everything down to the nearest opening brace, which stays on the stack so later
			// arguments and the closing brace still find it. An empty stack ends in
			// NoSuchElementException, reported as a mismatch.
			TokenInfo s = operatorStack.element();
			while (s.token == null || !s.token.getType().equals(OBType)) // opening brace
			{
				// pop each token from the stack onto the output queue
				output.addFirst(operatorStack.pop());
				s = operatorStack.element();
			}
		}
		catch (NoSuchElementException exc)
		{
			throw new ParseTimeException(scan, "Mismatched closing brace.");
		}
	}

	private void handleOperator(LinkedList<TokenInfo> output, LinkedList<TokenInfo> operatorStack,
			Scanner scan, Token t) throws ParseTimeException
	{
		// Lookbehind 1 is the current operator, so 2 is the token before it. EOF there means the
		// operator starts the input.
		Token last = scan.lookbehind(2);

		// Handle unary minus and plus
		if (last.equals(scan.EOFToken) || // 2 because 1 would be current
											// token
				this.isOperatorToken(last) ||
				last.getType().equals(OBType) ||
				last.getType().equals(SeparatorType))
			// First token or operator in front of operator => unary operation
			// here
			operatorStack.push(UNARY_OPERATOR_INFO);
		else if (output.size() == 0)
			// No argument for the operator
			throw new ParseTimeException(scan, "No arguments for operator.");

		else if (operatorStack.size() > 0)
		{
			Token stackToken = operatorStack.peek().token;
			if (this.isOperatorToken(stackToken))
			{
				// While ...
				// there is a unary operation at the top of the operator
				// stack
				// ... or ...
				// (there is an operator at the top of the operator
				// stack with greater precedence)
				// or
				// (the operator at the top of the operator stack is left
				// associative and its precedence is equal to that of the
				// current operator))
				// pop it onto the output
				// end while

				// Push the current operator onto the operator stack.

				Operator o1 = this.operators.get(t.getType()); // Operator of
																// the current
																// token
				Operator o2 = this.operators.get(stackToken.getType()); // Operator
																		// on
																		// the
																		// operator
																		// stack

				TokenInfo info = null;
				// Possible Info of an operator
				if (operatorStack.size() > 1) info = operatorStack.get(1);

				// A unary marker sitting beneath the top operator is flushed first so the operator
				// and its one operand keep prefix order.
				while ((o2 != null && this.hasHigherPrecedence(o1, o2)) || info == UNARY_OPERATOR_INFO)
				{
					if (info == UNARY_OPERATOR_INFO)
					{
						// Correct order of unary operation in polish notation
						output.push(operatorStack.pop());
						output.push(operatorStack.pop());
						// ... and if there are more on the stack...
						info = null;
						if (operatorStack.size() > 1)
							info = operatorStack.get(1);

						if (operatorStack.size() > 0)
						{
							stackToken = operatorStack.peek().token;
							o2 = this.operators.get(stackToken.getType());
						}
						else
							o2 = null;
					}
					else
					{
						output.addFirst(operatorStack.pop());
						// Only do this test if there are operators left,
						// of course.
						if (operatorStack.size() > 0 && this.isOperatorToken(operatorStack.peek().token))
							o2 = this.operators.get(operatorStack.peek().token.getType());
						else
							o2 = null;
					}
				}
			}
		}
		// The current operator is always pushed, whether unary or binary, after higher-precedence
		// ones were moved out.
		operatorStack.push(new TokenInfo(t, null));
	}

	/**
	 * Return true if operator 2 has a higher precedence than operator 1, or
	 * the same precedence and is left associative.
	 * 
	 * @param o1 Operator 1
	 * @param o2 Operator 2
	 */
	private boolean hasHigherPrecedence(Operator o1, Operator o2)
	{
		// Example with the arithmetic parser: "*" (100) on the stack versus "-" (50) returns true
		// and "*" is output first; "^" versus "^" returns false because "^" is right associative.
		if (o2 != null && o1 != null
				&& (o2.precedence > o1.precedence
				|| ((o2.precedence == o1.precedence)
				&& o2.association == OperatorAssociations.left)))
			return true;
		return false;
	}

	private void handleClosingBrace(LinkedList<TokenInfo> output, LinkedList<TokenInfo> operatorStack,
			Scanner scan, Token CBToken) throws ParseTimeException
	{
		// An operator must not occur in front of a closing brace
		Token prev = scan.lookbehind(2);
		// Example: "(a +)" is rejected here; the two rewinds move the scanner back onto the
		// operator so the error position points at it.
		if (this.isOperatorToken(prev))
		{
			scan.rewindOneToken();
			scan.rewindOneToken();
			throw new ParseTimeException(scan, "Operator followed by closing brace.");
		}

		try
		{
			// While there is not an opening brace at the top of the operator
			// stack: pop operators from the operator stack onto the output
			// queue.
			TokenInfo s = operatorStack.pop();
			// Null-token entries are unary markers and are moved to the output like operators.
			while (s.token == null || !s.token.getType().equals(OBType))
			{
				output.addFirst(s);
				s = operatorStack.pop();
			}

			// The opening brace has been removed from the operator stack.
			// Add closing brace to the output since we must reconstruct
			// non-functional braces, too.
			output.push(new TokenInfo(CBToken, null));

			// We found an opening brace, so we check whether there is a
			// functional term on the operator stack now
			if (operatorStack.size() > 0 && operatorStack.peek().token != null
					&& !this.isOperatorToken(operatorStack.peek().token)
					&& !operatorStack.peek().token.getType().equals(OBType))
				// If there is now a functional term, we move it to the output
				// queue
				output.addFirst(operatorStack.pop());
		}
		catch (NoSuchElementException exc)
		{
			throw new ParseTimeException(scan, "Mismatched closing brace.");
		}
	}

	public static TermParser getArithmeticTermParser()
	{
		// Constants may carry a leading minus, so "-3" scans as one constant, while "x + -y" uses
		// the unary path because "-y" is not a constant.
		TermParser p = new TermParser("\\(", "\\)", "\\,", "[a-zA-Z][a-zA-Z0-9]*", "(\\-)?[0-9]+(\\.[0-9]+)?");
		p.addOperator("\\-", 50, OperatorAssociations.left);
		p.addOperator("\\+", 50, OperatorAssociations.left);
		p.addOperator("\\*", 100, OperatorAssociations.left);
		p.addOperator("\\/", 150, OperatorAssociations.left);
		p.addOperator("\\%", 150, OperatorAssociations.left);
		p.addOperator("\\^", 200, OperatorAssociations.right);

		p.finalizeOperatorDefinition();
		return p;
	}

	public static TermParser getPredicateTermParser()
	{
		TermParser p = new TermParser("\\(", "\\)", "\\,", "[a-zA-Z][a-zA-Z0-9]*", "(\\-)?[0-9]+(\\.[0-9]+)?");
		p.addOperator("\\-", 50, OperatorAssociations.left);
		p.addOperator("\\+", 50, OperatorAssociations.left);
		p.addOperator("\\*", 100, OperatorAssociations.left);
		p.addOperator("\\/", 150, OperatorAssociations.left);
		p.addOperator("\\%", 150, OperatorAssociations.left);
		p.addOperator("\\^", 200, OperatorAssociations.right);

		p.addOperator("\\=", 30, OperatorAssociations.left);
		p.addOperator("\\>", 30, OperatorAssociations.left);
		// ">=" and ">" are both added; which one the scanner prefers for ">=" depends on the
		// Scanner, not on order here.
		p.addOperator("\\>\\=", 30, OperatorAssociations.left);
		p.addOperator("\\<", 30, OperatorAssociations.left);
		p.addOperator("\\<\\=", 30, OperatorAssociations.left);

		p.addOperator("\\~", 20, OperatorAssociations.left);

		p.addOperator("\\&", 17, OperatorAssociations.left);

		p.addOperator("\\|", 14, OperatorAssociations.left);

		p.addOperator("\\-\\>", 11, OperatorAssociations.left);

		p.addOperator("\\<\\-\\>", 7, OperatorAssociations.left);

		p.finalizeOperatorDefinition();
		return p;
	}

	public static void main(String[] args)
	{
		String h = "x + -y";
		TermParser p = TermParser.getArithmeticTermParser();
		try
		{
			Term t = p.parse(new ParameterizedString("test", h));
			System.out.println(t);
		}
		catch (Exception exc)
		{
			exc.printStackTrace(System.err);
		}
	}
}
