/*
 * Represents a bracketed group of comma-separated terms with its own opening and closing strings.
 * Because it prints those strings itself, FunctionTerm drops its parentheses around a single
 * braced argument, and OperatorTerm drops its parentheses when its parent is a BracedTerm.
 */
package de.telratro.abstracttools.parser.termparser;

import de.telratro.abstracttools.xml.XmlElement;

public class BracedTerm extends ArgumentedTerm
{
	protected String leftBrace;
	protected String rightBrace;

	public static final String BRACED_XML_MARKUP = "braced";
	public static final String OPENING_XML_MARKUP = "opening";
	public static final String CLOSING_XML_MARKUP = "closing";
	
	public BracedTerm(String opening, String closing)
	{
		this.leftBrace = opening;
		this.rightBrace = closing;
	}
	
	/**
	 * Leaves both braces null until the setters are called.
	 */
	public BracedTerm()
	{
	}

	public String getLeftBrace()
	{
		return leftBrace;
	}

	public void setLeftBrace(String leftBrace)
	{
		this.leftBrace = leftBrace;
	}

	public String getRightBrace()
	{
		return rightBrace;
	}

	public void setRightBrace(String rightBrace)
	{
		this.rightBrace = rightBrace;
	}

	/**
	 * Passes itself as parent, so an OperatorTerm child is not wrapped in a second pair of
	 * parentheses: braces ( and ) around a + b give (a + b), not ((a + b)).
	 */
	@Override
	protected void buildOperatorInfixTermString(Term parent, StringBuilder sb) 
	{
		sb.append(this.leftBrace);
		for (Term t : this.arguments)
		{
			t.buildOperatorInfixTermString(this, sb);
			sb.append(", ");
		}
		// Drops the separator after the last argument. With no arguments nothing was appended, so
		// empty braces print as just the two brace strings, for example ().
		if (this.arguments.size() > 0)
		{
			sb.delete(sb.length()-2, sb.length());
		}
		sb.append(this.rightBrace);
	}

	@Override
	protected void buildTermString(StringBuilder sb) 
	{
		sb.append(this.leftBrace);
		for (Term t : this.arguments)
		{
			t.buildTermString(sb);
			sb.append(", ");
		}
		if (this.arguments.size() > 0)
		{
			sb.delete(sb.length()-2, sb.length());
		}
		sb.append(this.rightBrace);
	}
	
	@Override
	public XmlElement toXml(String constantXmlMarkup, String functionXmlMarkup) 
	{
		// The brace strings go into child elements named opening and closing, which termFromXml
		// looks up by name and keeps out of the argument list.
		XmlElement t = new XmlElement(BRACED_XML_MARKUP);
		
		XmlElement oe = new XmlElement(OPENING_XML_MARKUP);
		XmlElement ce = new XmlElement(CLOSING_XML_MARKUP);
		ce.setPCDATA(this.rightBrace);
		oe.setPCDATA(this.leftBrace);
		
		t.addChild(oe);
		t.addChild(ce);
		for (Term c : this.arguments)
		{
			t.addChild(c.toXml(constantXmlMarkup, functionXmlMarkup));
		}
		t.addChild(ce);
		
		return t;
	}

	/**
	 * Unwraps a group with exactly one argument recursively, so ((x)) becomes x. Groups with zero
	 * or several arguments, such as (a, b), are returned as they are.
	 */
	@Override
	public Term removeBraces() 
	{
		if (this.arguments.size() == 1)
		{
			return this.arguments.getFirst().removeBraces();
		}
		else
		{
			return this;
		}
	}



}
