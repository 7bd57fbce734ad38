package de.telratro.abstracttools.linearequations;

import de.telratro.abstracttools.parser.ParameterizedString;
import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.termparser.Term;
import de.telratro.abstracttools.parser.termparser.TermParser;

public class EquationParser extends TermParser {


	private EquationParser() {
		// androg is a pattern that is passed in the place of a further token kind.
		super(openingBrace, closingBrace, androg, identifier, constant);
		// Ranks: '=' 50 binds loosest, then '+' 100, '-' 105, '*' 400, '/' 405.
		addOperator(eqOperator, 50, OperatorAssociations.left);
		addOperator(plusSymbol, 100, OperatorAssociations.left);
		addOperator(minusSymbol, 105, OperatorAssociations.left);
		addOperator(divSymbol, 405, OperatorAssociations.left);
		addOperator(prodSymbol, 400, OperatorAssociations.left);
		// A failure here is only printed, so the static instance can still be built with an
		// incomplete operator table.
		try {
			finalizeOperatorDefinition();
		} catch (Throwable t) {
			t.printStackTrace(System.err);
		}
	}

	/**
	 * Declared after the constructor, but the pattern strings it uses are compile-time constants,
	 * so they are already set when this runs.
	 */
	private final static EquationParser instance = new EquationParser();

	private static final String openingBrace = "\\(";
	private static final String closingBrace = "\\)";
	private static final String identifier = "[a-zA-Z][a-zA-Z0-9]*";
	/**
	 * Numbers have no leading zeros and no sign: "0", "0.5" and "12.75" match, "007" and ".5" do
	 * not.
	 */
	private static final String constant = "(0\\.[0-9]+)|([1-9][0-9]*(\\.[0-9]+)?)|0";

	private static final String plusSymbol = "\\+";
	private static final String minusSymbol = "\\-";
	private static final String prodSymbol = "\\*";
	private static final String divSymbol = "\\/";
	private static final String eqOperator = "\\=";

	private static final String androg = "@@@";



	public static EquationSet compileEquationSet(String eq) throws ParseTimeException {
		// split drops trailing empty pieces, so "a=1;b=2;" yields two equations.
		String[] eqs = eq.split(";");
		EquationSet es = new EquationSet();
		int i=1;
		for (String s : eqs) {
			try {
				es.addEquation(compileEquation(s));
			} catch (ParseTimeException pte) {
				// Counts from 1, so the first equation is reported as equation 1.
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
		throw new Error("Unresolved compilation problem: \n\tThe method getFunctionSymbol() is undefined for the type FunctionTerm\n");
	}

	private static EquationTerm compileToFunction(Term term) throws ParseTimeException {
		throw new Error("Unresolved compilation problems: \n\tThe method getFunctionSymbol() is undefined for the type FunctionTerm\n\tThe method getFunctionSymbol() is undefined for the type FunctionTerm\n");
	}
}
