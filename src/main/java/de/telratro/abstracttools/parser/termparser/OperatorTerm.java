/*
 * Represents an operator application that reuses FunctionTerm's storage and prefix printing but
 * prints infix. It marks its XML with operator="true" so that Term.termFromXml rebuilds an
 * OperatorTerm.
 */
package de.telratro.abstracttools.parser.termparser;

import de.telratro.abstracttools.xml.XmlElement;

public class OperatorTerm extends FunctionTerm
{
	public final static String OPERATOR_ATTRIBUTE_XML_MARKUP = "operator";
	
	public OperatorTerm(String operator, Term leftArg, Term rightArg)
	{
		super(operator);
		// Adding first and then last keeps the order [leftArg, rightArg].
		this.addFirstArgument(leftArg);
		this.addLastArgument(rightArg);
	}
	
	/**
	 * Creates an operator with no arguments; callers add them afterwards, as termFromXml does.
	 */
	public OperatorTerm(String operator)
	{
		super(operator);
	}

	@Override
	public XmlElement toXml(String constantXmlMarkup, String functionXmlMarkup)
	{
		XmlElement t = super.toXml(constantXmlMarkup, functionXmlMarkup);
		t.addAttribute(OPERATOR_ATTRIBUTE_XML_MARKUP, "true");
		return t;
	}


	@Override
	protected void buildOperatorInfixTermString(Term parent, StringBuilder sb) 
	{
		// Parenthesizes unless directly inside a BracedTerm, which already supplies brackets. With
		// a + b as the left argument of *, the output is ((a + b) * c).
		if (!(parent instanceof BracedTerm))
		{
			sb.append("(");
		}
		
		// Written for two arguments: prints the first argument, the symbol, then the last
		// argument.
		this.arguments.getFirst().buildOperatorInfixTermString(this, sb);
		sb.append(" ");
		sb.append(this.functionConstruct);
		sb.append(" ");
		this.arguments.getLast().buildOperatorInfixTermString(this, sb);
		
		if (!(parent instanceof BracedTerm))
		{
			sb.append(")");
		}
	}
	
}
