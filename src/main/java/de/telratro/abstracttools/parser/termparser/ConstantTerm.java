/*
 * Represents a leaf term holding one constant symbol, printed unchanged in both text forms and
 * stored as the text content of an XML element.
 */
package de.telratro.abstracttools.parser.termparser;

import de.telratro.abstracttools.xml.XmlElement;

public class ConstantTerm extends Term
{
	public final static String CONSTANT_XML_MARKUP = "constant";
	
	protected String constantSymbol;
	
	public ConstantTerm(String constant)
	{
		this.constantSymbol = constant;
	}
	
	@Override
	public XmlElement toXml(String constantXmlMarkup, String functionXmlMarkup)
	{
		// Uses the caller's tag name, not CONSTANT_XML_MARKUP; that constant is the default
		// Term.toXml() passes in.
		XmlElement t = new XmlElement(constantXmlMarkup);
		t.setPCDATA(this.constantSymbol);
		return t;
	}

	@Override
	protected void buildTermString(StringBuilder sb) 
	{
		sb.append(this.constantSymbol);
	}
	
	@Override
	protected void buildOperatorInfixTermString(Term parent, StringBuilder sb) 
	{
		sb.append(this.constantSymbol);
	}

	public String getConstantSymbol()
	{
		return constantSymbol;
	}

	public void setConstantSymbol(String constantSymbol)
	{
		this.constantSymbol = constantSymbol;
	}

	/**
	 * A constant has no braces to remove, so it is its own result.
	 */
	@Override
	public Term removeBraces() 
	{
		return this;
	}	
}
