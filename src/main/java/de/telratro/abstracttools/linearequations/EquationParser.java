/*
 * Turns text such as "x+2=y;y=3" into Equation objects. A single parser instance, set up with
 * braces, identifiers, decimal constants and the operators = + - * /, parses each equation. The
 * resulting term tree is then translated into EquationTerm nodes built from the arithmetic
 * Connector constants. compileEquationSet splits the input on semicolons, and compileEquation
 * requires a top-level two-argument "=".
 */
package de.telratro.abstracttools.linearequations;

import de.telratro.abstracttools.parser.ParameterizedString;
import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.termparser.BracedTerm;
import de.telratro.abstracttools.parser.termparser.ConstantTerm;
import de.telratro.abstracttools.parser.termparser.FunctionTerm;
import de.telratro.abstracttools.parser.termparser.OperatorTerm;
import de.telratro.abstracttools.parser.termparser.Term;
import de.telratro.abstracttools.parser.termparser.TermParser;

public class EquationParser extends TermParser {


	private EquationParser() {
		super(openingBrace, closingBrace, androg, identifier, constant);
		addOperator(eqOperator, 50, OperatorAssociations.left);
		addOperator(plusSymbol, 100, OperatorAssociations.left);
		addOperator(minusSymbol, 105, OperatorAssociations.left);
		addOperator(divSymbol, 405, OperatorAssociations.left);
		addOperator(prodSymbol, 400, OperatorAssociations.left);
		try {
			// Errors in the operator setup are only printed, so the class still loads and the
			// instance exists.
			finalizeOperatorDefinition();
		} catch (Throwable t) {
			t.printStackTrace(System.err);
		}
	}

	/**
	 * The constructor reads the pattern fields declared below. This works despite their textual
	 * order because they are compile-time constant strings.
	 */
	private final static EquationParser instance = new EquationParser();

	private static final String openingBrace = "\\(";
	private static final String closingBrace = "\\)";
	private static final String identifier = "[a-zA-Z][a-zA-Z0-9]*";
	/**
	 * Accepts "0", "0.5", "12" and "12.5", but not "01" or ".5".
	 */
	private static final String constant = "(0\\.[0-9]+)|([1-9][0-9]*(\\.[0-9]+)?)|0";

	private static final String plusSymbol = "\\+";
	private static final String minusSymbol = "\\-";
	private static final String prodSymbol = "\\*";
	private static final String divSymbol = "\\/";
	private static final String eqOperator = "\\=";

	private static final String androg = "@@@";



	public static EquationSet compileEquationSet(String eq) throws ParseTimeException {
		// String.split drops trailing empty strings, so "a=b;" yields a single equation.
		String[] eqs = eq.split(";");
		EquationSet es = new EquationSet();
		int i=1;
		for (String s : eqs) {
			try {
				es.addEquation(compileEquation(s));
			} catch (ParseTimeException pte) {
				// Only the message is kept, with the equation counted from 1: a failure in the
				// second part reads "Error in equation 2: ...".
				throw new ParseTimeException("Error in equation " + i + ": " + pte.getMessage());
			}
			i++;
		}
		return es;
	}

	public static Equation compileEquation(String equation) throws ParseTimeException {
		Term t = instance.parse(new ParameterizedString(equation));
		return compileEquation(t);
	}

	private static Equation compileEquation(Term term) throws ParseTimeException {
		// Outer braces are removed first, so "(x=1)" is accepted as an equation.
		Term t = term.removeBraces();
		if (t instanceof OperatorTerm) {
			OperatorTerm ot = (OperatorTerm) t;
			if (ot.getFunctionSymbol().equals("=") && ot.getNumberOfArguments() == 2) {
				return new Equation(compileToFunction(ot.getArgument(0)), compileToFunction(ot.getArgument(1)));
			}
		}
		throw new ParseTimeException("No equation: " + term, term.getFrom());
	}

	/**
	 * Identifiers become variables, numbers constants; the operators + - * / and the unary minus
	 * become the connectors of the same symbol.
	 */
	private static EquationTerm compileToFunction(Term term) throws ParseTimeException {
		if (term instanceof BracedTerm) {
			BracedTerm bt = (BracedTerm) term;
			if (bt.getNumberOfArguments() != 1) {
				throw new ParseTimeException("One term expected in braces: " + term, term.getFrom());
			}
			// Recursion strips nested braces such as "((x))" one level at a time.
			return compileToFunction(bt.removeBraces());
		}
		if (term instanceof ConstantTerm) {
			String sym = ((ConstantTerm) term).getConstantSymbol();
			// Constants matching the number pattern become numeric terms; any other constant
			// symbol, such as an identifier, becomes a variable of that name.
			if (sym.matches(constant)) {
				return new EquationTerm(Double.parseDouble(sym));
			}
			return new EquationTerm(sym);
		}
		if (term instanceof FunctionTerm) {
			FunctionTerm ft = (FunctionTerm) term;
			String sym = ft.getFunctionSymbol();
			if (ft.getNumberOfArguments() == 1 && sym.equals("-")) {
				// Unary minus is stored as MINUS with a null second operand.
				return new EquationTerm(Connector.MINUS, compileToFunction(ft.getArgument(0)), null);
			}
			// Only binary operator terms get a connector. An "=" nested inside either side, and
			// any other function, ends in "Unknown operator".
			if (ft instanceof OperatorTerm && ft.getNumberOfArguments() == 2) {
				Connector c = null;
				if (sym.equals("+")) c = Connector.PLUS;
				else if (sym.equals("-")) c = Connector.MINUS;
				else if (sym.equals("*")) c = Connector.PROD;
				else if (sym.equals("/")) c = Connector.DIV;
				if (c != null) {
					return new EquationTerm(c, compileToFunction(ft.getArgument(0)), compileToFunction(ft.getArgument(1)));
				}
			}
			throw new ParseTimeException("Unknown operator: " + sym, term.getFrom());
		}
		throw new ParseTimeException("Cannot compile term: " + term, term.getFrom());
	}
}
