/*
 * Represents a named function applied to its arguments. buildTermString gives a prefix form such
 * as f(a, b), while the infix form passes itself as parent so operator children format themselves.
 * Its XML element carries the name as text content and one child element per argument, in argument
 * order.
 */
package de.telratro.abstracttools.parser.termparser;

import de.telratro.abstracttools.xml.XmlElement;

public class FunctionTerm extends ArgumentedTerm
{
	public final static String FUNCTION_XML_MARKUP = "function";
	
	protected String functionConstruct;

	public FunctionTerm(String functionName)
	{
		this.functionConstruct = functionName;
	}
	
	@Override
	public XmlElement toXml(String constantXmlMarkup, String functionXmlMarkup) 
	{
		XmlElement t = new XmlElement(functionXmlMarkup);
		t.setPCDATA(this.functionConstruct);
		for (Term c : this.arguments)
		{
			t.addChild(c.toXml(constantXmlMarkup, functionXmlMarkup));
		}
		return t;
	}

	@Override
	protected void buildTermString(StringBuilder sb) 
	{
		sb.append(this.functionConstruct + "(");
		for (Term arg : this.arguments)
		{
			arg.buildTermString(sb);
			sb.append(", ");
		}
		if (this.arguments.size() > 0)
		{
			sb.delete(sb.length()-2, sb.length());
		}
		sb.append(")");
	}

	/**
	 * Omits its own parentheses when the only argument is a BracedTerm, since that prints its own
	 * braces: f applied to [x] prints f[x] instead of f([x]).
	 */
	@Override
	protected void buildOperatorInfixTermString(Term parent, StringBuilder sb) 
	{
		sb.append(this.functionConstruct);
		
		if (!this.hasSingleBracedArgument())
		{
			sb.append("(");
		}
				
		for (Term arg : this.arguments)
		{
			arg.buildOperatorInfixTermString(this, sb);
			sb.append(", ");
		}
		// Removes the trailing comma and space; with no arguments nothing is removed, so f()
		// prints as f().
		if (this.arguments.size() > 0)
		{
			sb.delete(sb.length()-2, sb.length());
		}
		
		if (!this.hasSingleBracedArgument())
		{
			sb.append(")");
		}	
	}

	public String getFunctionConstruct()
	{
		return functionConstruct;
	}

	public String getFunctionSymbol()
	{
		return functionConstruct;
	}

	public void setFunctionConstruct(String functionSymbol)
	{
		this.functionConstruct = functionSymbol;
	}

	/**
	 * Returns itself without descending into its arguments, so braces inside them stay.
	 */
	@Override
	public Term removeBraces() 
	{
		return this;
	}
}
