/*
 * A single shared parser turns expression text into Function trees. Its constructor sets up the
 * regex patterns for braces, argument separators, identifiers and integer literals, then registers
 * five binary operators with precedence and associativity. compile parses the text into a Term
 * tree, and compileToFunction walks that tree recursively. Integer literals become Constants and
 * other names become Variables. Operator and function symbols are mapped to operation singletons
 * by getOperation, and the argument count is checked against each operation's arity. The
 * constructor can use the String fields declared below instance because they are compile-time
 * constants, which Java inlines.
 */
package de.telratro.abstracttools.formalFunctions.parser;

import de.telratro.abstracttools.formalFunctions.Operations.AddOp;
import de.telratro.abstracttools.formalFunctions.Operations.CosOp;
import de.telratro.abstracttools.formalFunctions.Operations.DivOp;
import de.telratro.abstracttools.formalFunctions.Operations.ExpOp;
import de.telratro.abstracttools.formalFunctions.Operations.IntPow;
import de.telratro.abstracttools.formalFunctions.Operations.LnOp;
import de.telratro.abstracttools.formalFunctions.Operations.MultOp;
import de.telratro.abstracttools.formalFunctions.Operations.SinOp;
import de.telratro.abstracttools.formalFunctions.Operations.SubOp;
import de.telratro.abstracttools.formalFunctions.framework.Constant;
import de.telratro.abstracttools.formalFunctions.framework.Function;
import de.telratro.abstracttools.formalFunctions.framework.Operation;
import de.telratro.abstracttools.formalFunctions.framework.Variable;
import de.telratro.abstracttools.parser.ParameterizedString;
import de.telratro.abstracttools.parser.ParseTimeException;
import de.telratro.abstracttools.parser.termparser.ArgumentedTerm;
import de.telratro.abstracttools.parser.termparser.BracedTerm;
import de.telratro.abstracttools.parser.termparser.ConstantTerm;
import de.telratro.abstracttools.parser.termparser.FunctionTerm;
import de.telratro.abstracttools.parser.termparser.OperatorTerm;
import de.telratro.abstracttools.parser.termparser.Term;
import de.telratro.abstracttools.parser.termparser.TermParser;

public class FunctionParser extends TermParser
{
    /**
     * The one parser that compile uses; the constructor is private, so no other instance can be
     * made.
     */
    public static final FunctionParser instance = new FunctionParser();

    private FunctionParser()
    {
        // These are regex patterns, not literal text, so braces and the comma are escaped.
        super(openingBrace, closingBrace,
              argSeparator, identifier, constants);

        // The additive operators get 100/101, multiplicative 200/201 and power 300. Only ^ is
        // right-associative, so 2^3^2 groups as 2^(3^2).
        addOperator(addOperator, 100, TermParser.OperatorAssociations.left);
        addOperator(subOperator, 101, TermParser.OperatorAssociations.left);
        addOperator(multOperator, 200, TermParser.OperatorAssociations.left);
        addOperator(divOperator, 201, TermParser.OperatorAssociations.left);
        addOperator(powOperator, 300, TermParser.OperatorAssociations.right);

        //TODO: exp, sin, cos, tan, ln

        try
        {
            // This must run after every addOperator call. A failure is only printed, so the
            // singleton is still created even when the operator setup is broken.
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

    /**
     * These plain symbols are compared with getFunctionSymbol in getOperation, unlike the escaped
     * patterns below, which are handed to the parser.
     */
    private static final String addSymbol = "+";
    private static final String subSymbol = "-";
    private static final String multSymbol = "*";
    private static final String divSymbol = "/";
    private static final String powSymbol = "^";

    private static final String sinSymbol = "sin";
    private static final String cosSymbol = "cos";
    private static final String lnSymbol  = "ln";
    private static final String tanSymbol = "tan";
    private static final String expSymbol = "exp";

    /**
     * These are the regex-escaped forms of the operator symbols, used only when registering
     * operators.
     */
    private static final String addOperator = "\\+";
    private static final String subOperator = "\\-";
    private static final String multOperator = "\\*";
    private static final String divOperator = "\\/";
    private static final String powOperator = "\\^";

    public static Function compile(String expr) throws ParseTimeException
    {
        // Parsing errors surface as ParseTimeException. Compile errors such as an unknown symbol
        // or a wrong arity are thrown as IllegalArgumentException from compileToFunction.
        Term t = instance.parse(new ParameterizedString(expr));
        return compileToFunction(t);
    }

    /**
     * Numbers become constants, other identifiers variables; operators and named functions become
     * composites of their operation. A unary minus becomes -1 * f.
     */
    private static Function compileToFunction(Term term)
    {
        // Stripping braces first lets "(x)" and "((3))" compile just like x and 3.
        Term t = term.removeBraces();
        if (t instanceof ConstantTerm)
        {
            String s = ((ConstantTerm) t).getConstantSymbol();
            // The same constants pattern tells literals from identifiers, so "42" becomes
            // Constant(42) while "k1" becomes a Variable. A digit string too large for an int
            // makes parseInt throw NumberFormatException.
            if (s.matches(constants))
                return new Constant(Integer.parseInt(s));
            return Variable.generate(s);
        }
        if (t instanceof FunctionTerm)
        {
            FunctionTerm ft = (FunctionTerm) t;
            String symbol = ft.getFunctionSymbol();
            // A function call holds its arguments in one braced term.
            ArgumentedTerm at = ft;
            // For a call such as sin(x), argument 0 is the braced list, and its entries are the
            // real arguments. Operator terms hold their operands directly, so they skip this step.
            if (!(ft instanceof OperatorTerm) && ft.hasSingleBracedArgument())
                at = (BracedTerm) ft.getArgument(0);
            Function[] args = new Function[at.getNumberOfArguments()];
            for (int i = 0; i < args.length; i++)
                args[i] = compileToFunction(at.getArgument(i));

            // This is tested before getOperation, so a one-argument minus never reaches the arity
            // check against the subtraction operation.
            if (symbol.equals(subSymbol) && args.length == 1)
                return MultOp.inst.initComposite(new Constant(-1), args[0]);
            Operation op = getOperation(symbol);
            // For example, "sin(x, y)" yields two arguments against the arity of sin and is
            // rejected here.
            if (op.getArity() != args.length)
                throw new IllegalArgumentException("Operation " + symbol + " has arity " + op.getArity()
                        + ". Got " + args.length + " arguments.");
            return op.initComposite(args);
        }
        // This is reached by any term that is neither a constant nor a function or operator term.
        throw new IllegalArgumentException("Cannot compile term: " + term);
    }

    /**
     * A plain equality chain over the known symbols; any other symbol name throws.
     */
    private static Operation getOperation(String symbol)
    {
        if (symbol.equals(addSymbol))
            return AddOp.inst;
        if (symbol.equals(subSymbol))
            return SubOp.inst;
        if (symbol.equals(multSymbol))
            return MultOp.inst;
        if (symbol.equals(divSymbol))
            return DivOp.inst;
        if (symbol.equals(powSymbol))
            return IntPow.inst;
        if (symbol.equals(sinSymbol))
            return SinOp.inst;
        if (symbol.equals(cosSymbol))
            return CosOp.inst;
        if (symbol.equals(lnSymbol))
            return LnOp.inst;
        if (symbol.equals(expSymbol))
            return ExpOp.inst;
        throw new IllegalArgumentException("Unknown operation: " + symbol);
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
