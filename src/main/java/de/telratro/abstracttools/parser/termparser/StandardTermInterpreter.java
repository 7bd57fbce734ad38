/*
 * Builds one shared parser for a small expression language of numbers, single-quoted strings,
 * identifiers, comparisons, arithmetic and and/or/not, and evaluates each operator through a
 * public method of this class. All values travel as strings. Arithmetic parses its operands as
 * float and formats the result back, while comparisons and logic answer with the literal texts
 * true or false. A null operand, or a non-numeric operand where a number is needed, yields null.
 * The parser is static and built once when the class loads; each instance only registers its
 * methods.
 */
package de.telratro.abstracttools.parser.termparser;

import java.math.BigDecimal;
import java.util.regex.Pattern;

public class StandardTermInterpreter  extends TermInterpreter 
{
	private static final String ORB_MARKUP = "\\(";
	private static final String CRB_MARKUP = "\\)";
	private static final String COMMA_MARKUP = ",";
	/**
	 * Starts with an ASCII letter, a German umlaut or ß, then letters, digits, those characters or
	 * underscores: x_1 matches, while _x and 1x do not.
	 */
	public static final String IDENTIFIER_MARKUP = "([a-zA-Z]|[äöüÄÖÜß])([a-zA-Z0-9]|[äöüÄÖÜß]|(\\_))*";
	/**
	 * Optional minus, digits, and an optional fraction with at least one digit: -3.25 matches,
	 * while .5 and 3. do not.
	 */
	public static final String NUMBER_MARKUP = "(\\-)?[0-9]+(\\.[0-9]+)?";
	public static final Pattern NUMBER_PATTERN = Pattern.compile(NUMBER_MARKUP);
	/**
	 * Same as NUMBER_MARKUP without the fractional part; used by integerArgs.
	 */
	public static final String INTEGER_MARKUP = "(\\-)?[0-9]+"; 
	public static final Pattern INTEGER_PATTERN = Pattern.compile(INTEGER_MARKUP);
	/**
	 * Matches text in single quotes with no quote inside, for example 'abc'.
	 */
	private static final String STRING_MARKUP = "\\'[^\\']*\\'"; 
	private static final Pattern STRING_PATTERN = Pattern.compile(STRING_MARKUP);
	/**
	 * A constant is either a number or a quoted string; the words true and false are not part of
	 * this pattern.
	 */
	private static final String CONSTANT_MARKUP = "(" + NUMBER_MARKUP + ")|(" + STRING_MARKUP + ")"; 

	/**
	 * These operator markups are regular expressions with special characters escaped, while the
	 * constructor registers the same operators under their plain symbols such as !=.
	 */
	public static final String EQ_MARKUP = "\\=";
	public static final String NEQ_MARKUP = "\\!\\=";
	public static final String LTE_MARKUP = "\\<\\=";
	public static final String GTE_MARKUP = "\\>\\=";
	public static final String GT_MARKUP = "\\>";
	public static final String LT_MARKUP = "\\<";
	public static final String PLUS_MARKUP = "\\+";
	public static final String MINUS_MARKUP = "\\-";
	public static final String MULT_MARKUP = "\\*";
	public static final String DIVISION_MARKUP = "\\/";
	public static final String AND_MARKUP = "and";
	public static final String OR_MARKUP = "or";
	public static final String NOT_MARKUP = "not";
	public static final String TRUE_MARKUP = "true";
	public static final String FALSE_MARKUP = "false";
		
	/**
	 * Shared by all instances and set up once in the static block below.
	 */
	public static TermParser parser;
	
	static
	{
		parser = new TermParser(ORB_MARKUP, CRB_MARKUP, COMMA_MARKUP, 
				IDENTIFIER_MARKUP, CONSTANT_MARKUP);
		
		try
		{
			// Higher numbers bind tighter: logic 100, comparisons 500, then plus and minus 700,
			// multiplication 750 and division 780.
			parser.addOperator(AND_MARKUP, 100, TermParser.OperatorAssociations.left);
			parser.addOperator(OR_MARKUP, 100, TermParser.OperatorAssociations.left);
			parser.addOperator(NOT_MARKUP, 100, TermParser.OperatorAssociations.left);
			
			parser.addOperator(EQ_MARKUP, 500, TermParser.OperatorAssociations.left);
			parser.addOperator(NEQ_MARKUP, 500, TermParser.OperatorAssociations.left);
			parser.addOperator(LTE_MARKUP, 500, TermParser.OperatorAssociations.left);
			parser.addOperator(GTE_MARKUP, 500, TermParser.OperatorAssociations.left);
			parser.addOperator(GT_MARKUP, 500, TermParser.OperatorAssociations.left);
			parser.addOperator(LT_MARKUP, 500, TermParser.OperatorAssociations.left);
			
			parser.addOperator(PLUS_MARKUP, 700, TermParser.OperatorAssociations.left);
			parser.addOperator(MINUS_MARKUP, 700, TermParser.OperatorAssociations.left);
			parser.addOperator(MULT_MARKUP, 750, TermParser.OperatorAssociations.left);
			parser.addOperator(DIVISION_MARKUP, 780, TermParser.OperatorAssociations.left);
			
			parser.finalizeOperatorDefinition();
		}
		catch (Exception exc)
		{
			// Rethrowing unchecked from a static initializer makes class loading fail with
			// ExceptionInInitializerError, so a bad operator definition stops all use of this
			// class.
			throw new RuntimeException(exc);
		}
	}
	
	public StandardTermInterpreter() 
	{
		try
		{
			// Method names must match the public methods below. registerMethodAs declares
			// NoSuchMethodException, which the catch turns into an unchecked failure of
			// construction.
			this.registerMethodAs("and", this, "andMethod", 2);
			this.registerMethodAs("or", this, "orMethod", 2);
			// not is the only symbol here registered with one argument.
			this.registerMethodAs("not", this, "notMethod", 1);
			
			this.registerMethodAs("=", this, "equalsMethod", 2);
			this.registerMethodAs("!=", this, "noEqualsMethod", 2);
			
			this.registerMethodAs("<=", this, "lteMethod", 2);
			this.registerMethodAs(">=", this, "gteMethod", 2);
			this.registerMethodAs(">", this, "gtMethod", 2);
			this.registerMethodAs("<", this, "ltMethod", 2);
			
			this.registerMethodAs("+", this, "plusMethod", 2);
			this.registerMethodAs("-", this, "minusMethod", 2);
			this.registerMethodAs("*", this, "multMethod", 2);
			this.registerMethodAs("/", this, "divMethod", 2);
		}
		catch (SecurityException e)
		{
			throw new RuntimeException(e);
		}
		catch (NoSuchMethodException e)
		{
			throw new RuntimeException(e);
		}
	}
	
	// quoted string constants are returned without their surrounding quotes
	@Override
	protected String evalConstant(String s) 
	{
		// Other constants, such as the number -2.5, come back exactly as written.
		if (STRING_PATTERN.matcher(s).matches())
		{
			return s.substring(1, s.length() - 1);
		}
		else
		{
			return s;
		}
	}
	
	/**
	 * Lets each operator method return null for a null operand, so one null operand makes a nested
	 * expression built from these methods null as well.
	 */
	public static boolean containsNullArgs(String ... args)
	{
		for (String s : args)
		{
			if (s == null)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * True when every argument is a whole number such as -12; 3.0 fails. An empty argument list
	 * gives true.
	 */
	public static boolean integerArgs(String ... args)
	{
		for (String s : args)
		{
			if (!INTEGER_PATTERN.matcher(s).matches())
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Accepts only plain decimal forms: 1e5, +3 and NaN are rejected, so arithmetic on them
	 * returns null instead of throwing from Float.parseFloat.
	 */
	public static boolean numberArgs(String ... args)
	{
		for (String s : args)
		{
			if (!NUMBER_PATTERN.matcher(s).matches())
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Formats a float without exponent notation and drops a trailing .0: 3.0 becomes 3, and 1.0E10
	 * becomes 10000000000.
	 */
	private String niceToString(float x)
	{
		// BigDecimal cannot parse NaN or Infinity, so those keep Float.toString's text; for
		// example, dividing by zero gives Infinity.
		String s = (Float.isNaN(x) || Float.isInfinite(x)) ? Float.toString(x)
				: new BigDecimal(Float.toString(x)).toPlainString();
		if (s.endsWith(".0"))
		{
			return s.substring(0, s.length()-2);
		}
		else
		{
			return s;
		}
	}
	
	/**
	 * Adds the first two operands as float, so 0.5 + 2.5 gives 3.
	 */
	public String plusMethod(String ... args)
	{
		if (containsNullArgs(args))
		{
			return null;
		}
		
		if (!numberArgs(args))
		{
			return null;
		}
		
		String first = args[0];
		String second = args[1];
		
		float x = Float.parseFloat(first);
		float y = Float.parseFloat(second);
		
		return niceToString(x+y);
	}
	
	public String minusMethod(String ... args)
	{
		if (containsNullArgs(args))
		{
			return null;
		}

		if (!numberArgs(args))
		{
			return null;
		}
		
		// Two operands subtract; any other count is treated as negating the first, so a single 4
		// gives -4.
		if (args.length == 2)
		{
			String first = args[0];
			String second = args[1];
			
			float x = Float.parseFloat(first);
			float y = Float.parseFloat(second);
			
			return niceToString(x- y);
		}
		else
		{
			String first = args[0];
			float x = Float.parseFloat(first);
			return niceToString(-1 * x);
		}
	}

	/**
	 * Multiplies the first two operands as float, so 2 * 1.5 gives 3.
	 */
	public String multMethod(String ... args)
	{
		if (containsNullArgs(args))
		{
			return null;
		}
		
		if (!numberArgs(args))
		{
			return null;
		}
		
		String first = args[0];
		String second = args[1];
		
		float x = Float.parseFloat(first);
		float y = Float.parseFloat(second);
		
		return niceToString(x* y);
	}

	/**
	 * Float division by zero does not throw: 1 / 0 yields Infinity and 0 / 0 yields NaN, as text.
	 */
	public String divMethod(String ... args)
	{
		if (containsNullArgs(args))
		{
			return null;
		}
		
		if (!numberArgs(args))
		{
			return null;
		}
		
		String first = args[0];
		String second = args[1];
		
		float x = Float.parseFloat(first);
		float y = Float.parseFloat(second);
		
		return niceToString(x/ y);
	}
	
	/**
	 * Compares trimmed texts, not numeric values, so 1 = 1.0 gives false, and non-numeric operands
	 * are accepted.
	 */
	public String equalsMethod(String ... args)
	{
		if (containsNullArgs(args))
		{
			return null;
		}
		
		String first = args[0].trim();
		String second = args[1].trim();
		
		if (first.equals(second))
		{
			return TRUE_MARKUP;
		}
		else
		{
			return FALSE_MARKUP;
		}
	}
	
	/**
	 * Gives the opposite answer to equalsMethod and likewise compares text.
	 */
	public String noEqualsMethod(String ... args)
	{
		if (containsNullArgs(args))
		{
			return null;
		}
		
		String first = args[0].trim();
		String second = args[1].trim();
		
		if (first.equals(second))
		{
			return FALSE_MARKUP;
		}
		else
		{
			return TRUE_MARKUP;
		}
	}
	
	/**
	 * Each of the four comparisons parses both operands as float and returns null, not false, when
	 * either operand is not a number.
	 */
	public String lteMethod(String ... args)
	{
		if (containsNullArgs(args))
		{
			return null;
		}

		if (!numberArgs(args))
		{
			return null;
		}
		
		String first = args[0];
		String second = args[1];
		
		float x = Float.parseFloat(first);
		float y = Float.parseFloat(second);
		
		if (x <= y)
		{
			return TRUE_MARKUP;
		}
		else
		{
			return FALSE_MARKUP;
		}
	}
	
	public String ltMethod(String ... args)
	{
		if (containsNullArgs(args))
		{
			return null;
		}

		if (!numberArgs(args))
		{
			return null;
		}
		
		String first = args[0];
		String second = args[1];
		
		float x = Float.parseFloat(first);
		float y = Float.parseFloat(second);
		
		if (x < y)
		{
			return TRUE_MARKUP;
		}
		else
		{
			return FALSE_MARKUP;
		}
	}
	
	public String gteMethod(String ... args)
	{
		if (containsNullArgs(args))
		{
			return null;
		}

		if (!numberArgs(args))
		{
			return null;
		}
		
		String first = args[0];
		String second = args[1];
		
		float x = Float.parseFloat(first);
		float y = Float.parseFloat(second);
		
		if (x >= y)
		{
			return TRUE_MARKUP;
		}
		else
		{
			return FALSE_MARKUP;
		}
	}

	public String gtMethod(String ... args)
	{
		if (containsNullArgs(args))
		{
			return null;
		}
		
		if (!numberArgs(args))
		{
			return null;
		}
		
		String first = args[0];
		String second = args[1];
		
		float x = Float.parseFloat(first);
		float y = Float.parseFloat(second);
		
		if (x > y)
		{
			return TRUE_MARKUP;
		}
		else
		{
			return FALSE_MARKUP;
		}
	}

	/**
	 * Only the exact text true counts as true, so any other value, such as 1 or TRUE, makes the
	 * result false.
	 */
	public String andMethod(String ... args)
	{
		if (containsNullArgs(args))
		{
			return null;
		}
		
		String first = args[0].trim();
		String second = args[1].trim();
		
		if (TRUE_MARKUP.equals(first) && TRUE_MARKUP.equals(second))
		{
			return TRUE_MARKUP;
		}
		else
		{
			return FALSE_MARKUP;
		}		
	}

	/**
	 * The result is true if either trimmed operand is exactly the text true.
	 */
	public String orMethod(String ... args)
	{
		if (containsNullArgs(args))
		{
			return null;
		}
		
		String first = args[0].trim();
		String second = args[1].trim();
		
		if (TRUE_MARKUP.equals(first) || TRUE_MARKUP.equals(second))
		{
			return TRUE_MARKUP;
		}
		else
		{
			return FALSE_MARKUP;
		}		
	}

	/**
	 * Any value other than exactly true, including false and numbers, yields true.
	 */
	public String notMethod(String ... args)
	{
		if (containsNullArgs(args))
		{
			return null;
		}
		
		String first = args[0].trim();
		
		if (TRUE_MARKUP.equals(first))
		{
			return FALSE_MARKUP;
		}
		else
		{
			return TRUE_MARKUP;
		}		
	}

	
}
