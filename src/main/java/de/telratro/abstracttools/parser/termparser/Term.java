/*
 * Forms the base of a parsed term tree. Each node keeps the source span it came from and can
 * render itself as prefix text, as infix text with operators between their operands, or as an XML
 * element. Text rendering works by each node appending to one shared StringBuilder and recursing
 * into its children. termFromXml reverses toXml: it picks the node class from the element name and
 * the operator attribute, and recovers node kinds, symbols and argument order, but not source
 * positions.
 */
package de.telratro.abstracttools.parser.termparser;

import de.telratro.abstracttools.parser.TextPosition;
import de.telratro.abstracttools.xml.XmlElement;

public abstract class Term
{
	/**
	 * Source span set by whoever builds the term; it stays null otherwise and is not written to
	 * XML.
	 */
	private TextPosition from;
	private TextPosition to;

	public TextPosition getFrom()
	{
		return from;
	}

	public void setFrom(TextPosition from)
	{
		this.from = from;
	}

	public TextPosition getTo()
	{
		return to;
	}

	public void setTo(TextPosition to)
	{
		this.to = to;
	}

	/**
	 * Returns the term with single-argument braces unwrapped. Among the classes here, only
	 * BracedTerm changes anything; the others return themselves.
	 */
	public abstract Term removeBraces();
	
	public static Term termFromXml(XmlElement code, String constantMarkup, String functionMarkup)
	{
		String type = code.getQName();
		
		if (constantMarkup.equals(type))
		{
			return new ConstantTerm(code.getPCDATA());
		}
		else if (functionMarkup.equals(type))
		{
			// The operator attribute written by OperatorTerm.toXml decides between OperatorTerm
			// and FunctionTerm; a missing attribute means a plain function.
			String isOperator = code.getAttribute(OperatorTerm.OPERATOR_ATTRIBUTE_XML_MARKUP);
			String functionSymbol = code.getPCDATA();
			FunctionTerm ft = null;
			if (isOperator != null && isOperator.equals("true"))
			{
				ft = new OperatorTerm(functionSymbol);
			}
			else
			{
				ft = new FunctionTerm(functionSymbol);
			}
			for (XmlElement c : code.getChildren())
			{
				Term tc = termFromXml(c, constantMarkup, functionMarkup);
				ft.addLastArgument(tc);
			}
			return ft;
		}
		else if (BracedTerm.BRACED_XML_MARKUP.equals(type))
		{
			XmlElement oe = code.getChildWithQName(BracedTerm.OPENING_XML_MARKUP);
			XmlElement ce = code.getChildWithQName(BracedTerm.CLOSING_XML_MARKUP);
			
			BracedTerm bt = new BracedTerm(oe.getPCDATA(), ce.getPCDATA());
			for (XmlElement c : code.getChildren())
			{
				// Skips the two brace elements by identity, so every other child becomes an
				// argument in document order.
				if (c != oe && c != ce)
				{
					Term tc = termFromXml(c, constantMarkup, functionMarkup);
					bt.addLastArgument(tc);
				}
			}
			
			return bt;
		}
		else
		{
			// Rejects any element name other than the two markups passed in and the braced tag.
			throw new RuntimeException("Unknown term type.");
		}
	}
	
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		this.buildTermString(sb);
		return sb.toString();
	}

	/**
	 * Passes itself as parent, so a top-level operator gets parentheses: an OperatorTerm for a + b
	 * gives (a + b) here but +(a, b) from toString.
	 */
	public String toOperatorInfixString()
	{
		StringBuilder sb = new StringBuilder();
		this.buildOperatorInfixTermString(this, sb);
		return sb.toString();
	}

	protected abstract void buildOperatorInfixTermString(Term parent, StringBuilder sb);
	
	protected abstract void buildTermString(StringBuilder sb);
	
	public XmlElement toXml()
	{
		return this.toXml(ConstantTerm.CONSTANT_XML_MARKUP, FunctionTerm.FUNCTION_XML_MARKUP);
	}
	
	public abstract XmlElement toXml(String constantXmlMarkup, String functionXmlMarkup);
	
}
