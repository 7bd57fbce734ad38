package de.telratro.abstracttools.formalFunctions.parser;

import de.telratro.abstracttools.formalFunctions.framework.Function;
import de.telratro.abstracttools.parser.ParameterizedString;
import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.termparser.Term;
import de.telratro.abstracttools.parser.termparser.TermParser;

public class FunctionParser extends TermParser
{
    /**
     * The constructor reads the pattern fields declared further down. This works because they are
     * compile-time constant strings, so they are inlined rather than read from still-null statics.
     */
    public static final FunctionParser instance = new FunctionParser();

    private FunctionParser()
    {
        super(openingBrace, closingBrace,
              argSeparator, identifier, constants);

        // All patterns are regular expressions, so the operator symbols are escaped. Levels are
        // set 100 apart per family, with subtraction and division one step above their partners.
        addOperator(addOperator, 100, TermParser.OperatorAssociations.left);
        addOperator(subOperator, 101, TermParser.OperatorAssociations.left);
        addOperator(multOperator, 200, TermParser.OperatorAssociations.left);
        addOperator(divOperator, 201, TermParser.OperatorAssociations.left);
        // Right-associative, so "2^3^2" groups as 2^(3^2) = 512, not (2^3)^2 = 64.
        addOperator(powOperator, 300, TermParser.OperatorAssociations.right);

        //TODO: exp, sin, cos, tan, ln

        try
        {
            // Must run after every addOperator call. A failure here is only printed, so the shared
            // instance still gets published.
            finalizeOperatorDefinition();
        }
        catch (Throwable e)
        {
            e.printStackTrace(System.err);
        }
    }

    private static final String openingBrace = "\\(";
    private static final String closingBrace = "\\)";
    private static final String argSeparator = "\\,";
    private static final String identifier = "[a-zA-Z][a-zA-Z0-9]*";
    private static final String constants = "[0-9]+";

    private static final String addSymbol = "+";
    private static final String subSymbol = "-";
    private static final String multSymbol = "*";
    private static final String divSymbol = "/";
    private static final String powSymbol = "^";

    private static final String sinSymbol = "sin";
    private static final String cosSymbol = "cos";
    private static final String lnSymbol  = "ln";
    private static final String tanSymbol = "tan";

    private static final String addOperator = "\\+";
    private static final String subOperator = "\\-";
    private static final String multOperator = "\\*";
    private static final String divOperator = "\\/";
    private static final String powOperator = "\\^";

    /**
     * Parses with the shared singleton, then turns the term tree into a Function. Malformed input
     * surfaces as ParseTimeException.
     */
    public static Function compile(String expr) throws ParseTimeException
    {
        Term t = instance.parse(new ParameterizedString(expr));
        return compileToFunction(t);
    }

    private static Function compileToFunction(Term term)
    {
        //TODO
        throw new Error("Unresolved compilation problem: \n\tThe method getFunctionSymbol() is undefined for the type FunctionTerm\n");
    }

    public static void main(String[] rawArgs)
    {
        try
        {
            Function f = FunctionParser.compile("3 + 4 + 5");
            System.out.println(f);
        }
        catch (ParseTimeException e)
        {
            e.printStackTrace(System.err);
        }
    }
}
